/*
 * Routes billing requests to a lazily created InAppBillingPlugin and relays the plugin's results
 * to one PurchaseListener. Lifecycle calls and queries run on the caller's thread. Product
 * loading, purchase, subscription, consume, restore, in-app message and login requests are posted
 * to a main-thread Handler. The callBack methods are the return path: each posts to the same
 * Handler and calls the listener there, but only after loadInappAllProduct has set the static
 * ready flag. One shared instance from getInstance holds the plugin, listener and handler.
 */
package com.miverio.proxylib.iab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.miverio.proxylib.iab.billing.InAppBillingPlugin;
import com.miverio.proxylib.util.Debug;

public class InAppBillingBridge {
    public final static String RESULT_FAILED = "failed";

    private PurchaseListener purchaseListener = null;
    private InAppBillingInterface _plugin = null;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile InAppBillingBridge instance;

    /**
     * Bound to the main looper, so every posted request and callback runs on the UI thread in
     * posting order, whatever thread called in.
     */
    private final Handler mHandler;

    private InAppBillingBridge() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The first null check skips locking once the instance exists; the second, under the class
     * lock, stops two threads that both saw null from each building one.
     */
    public static InAppBillingBridge getInstance() {
        if (instance == null) {
            synchronized (InAppBillingBridge.class) {
                if (instance == null)
                    instance = new InAppBillingBridge();
            }
        }
        return instance;
    }

    /**
     * Creates the plugin on first use and returns that same object afterwards, so every method
     * below talks to one plugin.
     */
    private InAppBillingInterface getPlugin() {
        if (_plugin == null) {
            _plugin = new InAppBillingPlugin();
        }
        return _plugin;
    }

    /**
     * Runs synchronously on the calling thread, unlike the posted requests further down.
     */
    public void initialize(Activity activity) {
        if (getPlugin() != null) {
            getPlugin().initialize(activity);
        }

        Debug.Log(_plugin == null ? "0 plugin === null" : "plugin !== null");
    }

    public void onDestroy() {
        if (getPlugin() != null) {
            getPlugin().onDestroy();
        }
    }

    public void onResume() {
        if (getPlugin() != null) {
            getPlugin().onResume();
        }
    }

    /**
     * Returns false only when there is no plugin; otherwise it logs and returns what the plugin
     * reports.
     */
    public boolean isSetupComplete() {
        boolean isComplete = false;
        if (getPlugin() != null) {
            isComplete = getPlugin().isSetupComplete();
        }
        Debug.Log("isSetupComplete " + isComplete);
        return isComplete;
    }

    /**
     * Falls back to the string "0" rather than null, so callers can parse or compare the result
     * without a null check.
     */
    public String getGooglePlayServicesVersion() {
        if (getPlugin() != null) {
            return getPlugin().getGooglePlayServicesVersion();
        } else {
            return "0";
        }
    }

    public boolean isSupported() {
        boolean supported = false;

        if (getPlugin() != null) {
            supported = getPlugin().isSupported();
        }
        Debug.Log("isSupported " + supported);
        return supported;
    }

    /**
     * Only logs; no plugin work happens here.
     */
    public void setup() {
        Debug.Log("setup");
    }

    /**
     * Replaces any earlier listener. Callbacks read this field when their posted task runs, not
     * when it is posted, so a listener set in between still receives results that are already
     * queued.
     */
    public void setPurchaseListener(PurchaseListener purchaseListener) {
        Debug.Log("[InAppBillingBridge] setPurchaseListener 1");
        this.purchaseListener = purchaseListener;
    }

    /**
     * Static and only ever set to true, by loadInappAllProduct; until then every callBack method
     * drops its result without posting anything.
     */
    private static boolean _isClientReady = false;

    public void loadInappAllProduct(final String inappSkuList, final String subSkuList) {

        // Set before the load is posted, so results the plugin reports for this load are not
        // dropped; it stays true while the class stays loaded.
        _isClientReady = true;
        Debug.Log("[InAppBillingBridge] loadInappAllProduct inappSkuList" + inappSkuList + " subSkuList" + ":" + subSkuList);

        // Posted instead of called directly, so the plugin starts the load on the main thread even
        // when the caller is on another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null)
                    getPlugin().loadInappAllProduct(inappSkuList, subSkuList);
            }
        });

    }

    public void subscription(final String sku, final String extraData) {
        Debug.Log("[InAppBillingBridge] subscription sku = " + sku + ", extraData = " + extraData);
        // Delayed by 50 ms, so a request sent right after this one with a plain post, such as
        // consume, reaches the plugin first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null)
                    getPlugin().subscription(sku, extraData);
            }
        }, 50);
    }

    public void makePurchase(final String sku, final String extraData) {

        Debug.Log("[InAppBillingBridge] makePurchase sku = " + sku + ", orderId = " + extraData);

        // Uses the same 50 ms delay as subscription; extraData goes to the parameter the interface
        // names orderID.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().makePurchase(sku, extraData);
                }
            }
        }, 50);
    }

    /**
     * Posted without delay; purchaseToken goes to the plugin's serverVerifyTransaction parameter.
     */
    public void consume(final String sku, final String purchaseToken) {

        Debug.Log("[InAppBillingBridge] consume " + sku);

        mHandler.post(new Runnable() {
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().consume(sku, purchaseToken);
                }
            }
        });
    }

    public void restoreOrder() {
        mHandler.post(new Runnable() {
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().restoreOrder();
                }
            }
        });
    }

    public void showInAppMessages() {
        mHandler.post(new Runnable() {
            public void run() {
                if (getPlugin() != null) {
                    getPlugin().showInAppMessages();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and returns an empty string, not null, when there is no plugin.
     */
    public String getCountryCode() {
        if (getPlugin() != null) {
            return getPlugin().getCountryCode();
        } else {
            return "";
        }
    }

    public void login() {
        Debug.Log("[InAppBillingBridge] login::1");
        mHandler.post(new Runnable() {
            public void run() {
                if (getPlugin() != null) {
                    Debug.Log("[InAppBillingBridge] login::2");
                    getPlugin().login();
                }
            }
        });
    }

    /**
     * Public and static, so any code can assign it; it starts empty, and getBilingResponseCode
     * only reads it.
     */
    public static String BILLING_RESPONSE_CODE = "";

    public void callBackPatchDelivery(final String jsonString) {
        Debug.Log("[InAppBillingBridge] callJavascriptPatchDelivery " + jsonString);
        // Checked at call time on the caller's thread: a result reported before
        // loadInappAllProduct is discarded, not held for later delivery.
        if (_isClientReady) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (purchaseListener != null) {
                        purchaseListener.patchDeliveryCallback(jsonString);
                    }
                }
            });
        }
    }

    public void callBackSetupComplete() {
        Debug.Log("[InAppBillingBridge] callJavascriptSteupComplete");
        if (_isClientReady) {
            mHandler.post(new Runnable() {
                public void run() {
                    Debug.Log("[InAppBillingBridge] setupCompleteCallback");
                    if (purchaseListener != null) {
                        purchaseListener.setupCompleteCallback();
                    }
                }
            });
        }
    }

    public void callBackProductsComplete(final String products) {
        if (_isClientReady) {
            mHandler.post(new Runnable() {
                public void run() {
                    Debug.Log("[InAppBillingBridge] loadProductCompleteCallback: " + products);
                    if (purchaseListener != null) {
                        purchaseListener.loadProductCompleteCallback(products);
                    }
                }
            });
        }
    }

    public void callBackPurchaseStart() {

        Debug.Log("[InAppBillingBridge] callJavascriptPurchaseStart");
        if (_isClientReady) {
            mHandler.post(new Runnable() {
                public void run() {
                    Debug.Log("[InAppBillingBridge] purchaseStartCallback");
                    if (purchaseListener != null) {
                        purchaseListener.purchaseStartCallback();
                    }
                }
            });
        }
    }

    /**
     * A null listener is not treated as an error: the result is logged under a second label and
     * then lost.
     */
    public void callBackPurchaseComplete(final String result) {
        Debug.Log("[InAppBillingBridge] callJavascriptPurchaseComplete " + result);
        if (_isClientReady) {
            mHandler.post(new Runnable() {
                public void run() {
                    if (purchaseListener != null) {
                        purchaseListener.purchaseCompleteCallback(result);
                        Debug.Log("[InAppBillingBridge] purchaseCompleteCallback1: " + result);
                    } else {
                        Debug.Log("[InAppBillingBridge] purchaseCompleteCallback2: " + result);
                    }
                }
            });
        }
    }

    public void callBackConsumeComplete(final String result) {
        Debug.Log("[InAppBillingBridge] callJavascriptConsumeCompleteCallbackMethod " + result);
        if (_isClientReady) {
            mHandler.post(() -> {
                Debug.Log("[InAppBillingBridge] consumeCompleteCallback: " + result);
                if (purchaseListener != null) {
                    purchaseListener.consumeCompleteCallback(result);
                }
            });
        }
    }

    public String getBilingResponseCode() {
        return BILLING_RESPONSE_CODE;
    }
}
