/*
 * Gives the app one entry point to the support SDK wrapper. The four show methods differ only in
 * their log text, and all pass the same JSON to the plugin, which reads the entrance from it.
 * Calls must go setContext, then initGarriMex. User, show and push-token requests take effect only
 * once the plugin has seen a successful initialization event, and this is judged when the posted
 * task runs, not when it is posted.
 */
package com.miverio.proxylib.garrimex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miverio.proxylib.util.Debug;

/**
 * Process-wide facade over one lazily created GarriMexPlugin. Language, user, logout, push-token and
 * show calls are posted to the main thread. setContext, initGarriMex and isInGarriMex run on the
 * caller's thread.
 */
public class GarriMexBridge {
    /**
     * Volatile, with the double-checked lock in getInstance, so a thread that skips the lock still
     * sees a fully built bridge.
     */
    private static volatile GarriMexBridge instance = null;

    private GarriMexPlugin plugin = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private GarriMexBridge() {
    }

    public static GarriMexBridge getInstance() {
        if (instance == null) {
            synchronized (GarriMexBridge.class) {
                if (instance == null) {
                    instance = new GarriMexBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized because it is reached both from the caller's thread and from tasks on the main
     * thread; without the lock two plugins could be created, splitting the context and init state.
     */
    private synchronized GarriMexPlugin getPlugin() {
        if (plugin == null) {
            plugin = new GarriMexPlugin();
        }
        return plugin;
    }

    public void setContext(Context context) {
        if (getPlugin() != null) {
            getPlugin().setContext(context);
        }
    }

    /**
     * Runs on the caller's thread; initialization completes asynchronously and is reported through
     * the plugin's event listener.
     */
    public void initGarriMex() {
        GarriMexPlugin p = getPlugin();
        if (p != null) {
            p.initGarriMex();
        }
    }

    /**
     * Works before initialization finishes: the plugin sends the language at once and stores it to
     * re-apply on success.
     */
    public void updateLanguage(final String language) {
        Debug.Log("GarriMexBridge updateLanguage::" + language);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GarriMexPlugin p = getPlugin();
                if (p != null) {
                    p.updateLanguage(language);
                }
            }
        });
    }

    public void updateUserInfo(final String userInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GarriMexPlugin p = getPlugin();
                if (p != null) {
                    p.updateUserInfo(userInfo);
                }
            }
        });
    }

    public void logout() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GarriMexPlugin p = getPlugin();
                if (p != null) {
                    p.logout();
                }
            }
        });
    }

    /**
     * The plugin filters out empty tokens and the text "null".
     */
    public void setPushToken(final String token) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GarriMexPlugin p = getPlugin();
                if (getPlugin() != null) {
                    p.setPushToken(token);
                }
            }
        });
    }

    /**
     * Unlike the posted calls, this reads the session flag on the caller's thread; it is false
     * until a session-open event arrives.
     */
    public boolean isInGarriMex() {
        GarriMexPlugin p = getPlugin();
        if (p != null) {
            return p.isInGarriMex();
        }
        return false;
    }

    /**
     * Every show request funnels through here, so entrance and welcome-message handling lives in
     * one place in the plugin.
     */
    private void showGarriMex(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GarriMexPlugin p = getPlugin();
                if (p != null) {
                    p.showGarriMex(json);
                }
            }
        });
    }

    public void showConversation(String json) {
        Debug.Log("GarriMexBridge showConversation params: " + json);
        showGarriMex(json);
    }

    public void showFAQSection(String json) {
        Debug.Log("GarriMexBridge showFAQSection params: " + json);
        showGarriMex(json);
    }

    public void showAllFAQSections(String json) {
        Debug.Log("GarriMexBridge showAllFAQSections params: " + json);
        showGarriMex(json);
    }

    public void showOperation(String json) {
        Debug.Log("GarriMexBridge showOperation::" + json);
        showGarriMex(json);
    }
}
