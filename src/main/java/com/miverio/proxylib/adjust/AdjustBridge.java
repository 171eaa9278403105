/*
 * Process-wide singleton that forwards app calls to one lazily created AdjustPlugin and passes the
 * plugin's attribution and advertising-id results back to a single AdjustListener. Event, purchase
 * and push-token calls are posted to the main thread, and plain events are delayed by 100 ms.
 * Context, init, global parameters, DMA consent and getAdjustId run on the caller's thread.
 * setContext must come before initAdjust, because the plugin's init reads the stored context.
 */
package com.miverio.proxylib.adjust;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miverio.proxylib.util.Debug;

public class AdjustBridge {
    /**
     * Volatile, with the double-checked lock in getInstance, so a thread that skips the lock still
     * sees a fully built bridge.
     */
    private static volatile AdjustBridge instance = null;

    private AdjustPlugin plugin = null;
    private AdjustListener adjustListener = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AdjustBridge() {
    }

    public static AdjustBridge getInstance() {
        if (instance == null) {
            synchronized (AdjustBridge.class) {
                if (instance == null) {
                    instance = new AdjustBridge();
                }
            }
        }
        return instance;
    }

    public boolean isSetListener() {
        return adjustListener != null;
    }

    /**
     * Only the first non-null listener is kept and later calls are ignored, so a listener cannot
     * be replaced or cleared through here.
     */
    public void setListener(AdjustListener listener) {
        if (adjustListener == null) {
            adjustListener = listener;
        }
    }

    /**
     * Creates the plugin on first use without locking. Every forwarding method goes through here,
     * so they all share one plugin and its cached ids.
     */
    private AdjustPlugin getPlugin() {
        if (plugin == null) {
            plugin = new AdjustPlugin();
        }
        return plugin;
    }

    public void setContext(Context context) {
        if (getPlugin() != null) {
            getPlugin().setContext(context);
        }
    }

    public void addGlobalCallbackParameter(String key, String value) {
        if (getPlugin() != null) {
            getPlugin().addGlobalCallbackParameter(key, value);
        }
    }

    public void initAdjust(String environment) {
        if (getPlugin() != null) {
            getPlugin().initAdjust(environment);
        }
    }

    /**
     * Runs synchronously and returns whatever the plugin has cached at this moment, which may be
     * empty shortly after init.
     */
    public String getAdjustId() {
        return getPlugin() != null ? getPlugin().getAdjustId() : "";
    }

    public void setAdjustDigitalMarketsAct(boolean isEEA, boolean isPersonalizationEnabled, boolean isAdUserDataEnabled) {
        if (getPlugin() != null) {
            getPlugin().setAdjustDigitalMarketsAct(isEEA, isPersonalizationEnabled, isAdUserDataEnabled);
        }
    }

    /**
     * Logged at once but handed to the plugin at least 100 ms later on the main thread; purchases
     * and push tokens are posted without that delay.
     */
    public void trackEvent(final String key, final String jsonStr) {
        Debug.Log("Android:trackEvent:key = " + key + " jsonStr:" + jsonStr);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().trackEvent(key, jsonStr);
                }
            }
        }, 100);
    }

    public void trackPurchaseEvent(final String json) {
        Debug.Log("trackPurchaseEvent:" + json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().trackPurchaseEvent(json);
                }
            }
        });
    }

    /**
     * Hands the attribution JSON and the advertising id to the listener on the main thread, as
     * they arrive from AdjustPlugin.
     */
    public void callbackAttribution(final String jsonStr) {
        mHandler.post(() -> {
            if (adjustListener != null) {
                adjustListener.getAdjustAttributtionCallback(jsonStr);
            }
        });
    }

    /**
     * The listener is checked when the task runs on the main thread, so a listener set after
     * posting but before running still receives the id.
     */
    public void callbackAdvertisingId(final String adid) {
        mHandler.post(() -> {
            if (adjustListener != null) {
                adjustListener.advertisingIdCallback(adid);
            }
        });
    }

    public void setPushToken(final String notificationToken) {
        Debug.Log("Android:setPushNotification:" + notificationToken);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().setPushToken(notificationToken);
                }
            }
        });
    }
}
