/*
 * Listener for every bridge at once, storing each callback as a name and value pair in arrival
 * order. The storing, clearing and reading methods share this object's lock, so a callback from
 * another thread can't change the list while a test reads it. await itself holds no lock while it
 * waits, so those callbacks can still get in between its polls.
 */
package com.miverio.proxylib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miverio.proxylib.adjust.AdjustListener;
import com.miverio.proxylib.core.NativeToolListener;
import com.miverio.proxylib.facebook.FacebookListener;
import com.miverio.proxylib.firebase.FirebaseListener;
import com.miverio.proxylib.iab.PurchaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side: one listener for every bridge, recording each callback as it arrives. The
 * bridges keep the first listener they are given, so every test and the example share this one.
 */
public class Recorder implements NativeToolListener, FacebookListener, FirebaseListener,
        AdjustListener, PurchaseListener {
    /**
     * Single shared instance, since the bridges keep the first listener they are given.
     */
    public static final Recorder INSTANCE = new Recorder();

    /** The example sets this to print each callback. */
    public boolean print = false;
    /**
     * Pairs of callback name and value, oldest first; only touched under this object's lock.
     */
    private final List<String[]> calls = new ArrayList<>();

    /**
     * Synchronized alongside all and clear so that a callback arriving on a worker thread never
     * interleaves with a read or a clear.
     */
    private synchronized void add(String name, String value) {
        calls.add(new String[]{name, value});
        if (print) {
            System.out.println("callback " + name + ": " + value);
        }
    }

    public synchronized void clear() {
        calls.clear();
    }

    /** Every value the callback received since the last clear, oldest first. */
    public synchronized List<String> all(String name) {
        // Returns a copy, so the caller can iterate without holding the lock.
        List<String> values = new ArrayList<>();
        for (String[] call : calls) {
            if (call[0].equals(name)) {
                values.add(call[1]);
            }
        }
        return values;
    }

    /** Idles the main looper until the callback has arrived (5 s at most); null if it did not. */
    public String await(String name) {
        // 500 rounds of 10 ms sleep give the 5 s limit; each round idles the main looper first so
        // that posted callbacks can run, then returns the newest value. An interrupt ends the wait
        // with null.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> values = all(name);
            if (!values.isEmpty()) {
                return values.get(values.size() - 1);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The short names given to add are the names that all and await look up.
     */
    @Override public void printLogCallback(String logInfo) { add("printLog", logInfo); }
    @Override public void callbackToUnityVirtualKeyboardHeight(String height) { add("keyboardHeight", height); }
    @Override public void reportLogCallback(String errorMsg) { add("reportLog", errorMsg); }
    @Override public void netStateChange(String state) { add("netStateChange", state); }
    @Override public void intentExtrasMessageCallback(String message) { add("intentExtras", message); }
    @Override public void halfwayLink(String link) { add("halfwayLink", link); }
    @Override public void fbAdsDeepLinkCallback(String result) { add("fbAdsDeepLink", result); }
    @Override public void loginCallback(String callback) { add("login", callback); }
    @Override public void getRequestIdCallback(String result) { add("requestId", result); }
    @Override public void shareCallback(String result) { add("share", result); }
    @Override public void registerCallback(String token) { add("register", token); }
    @Override public void remoteConfigCallback(String remoteConfig) { add("remoteConfig", remoteConfig); }
    @Override public void remoteMessageCallback(String remoteMessage) { add("remoteMessage", remoteMessage); }
    @Override public void getAdjustAttributtionCallback(String jsonStr) { add("attribution", jsonStr); }
    @Override public void advertisingIdCallback(String adid) { add("adid", adid); }
    /**
     * Callbacks with no argument are recorded with "", so all still lists one entry per call.
     */
    @Override public void setupCompleteCallback() { add("setupComplete", ""); }
    @Override public void loadProductCompleteCallback(String result) { add("products", result); }
    @Override public void loginSuccCallback(String result) { add("billingLogin", result); }
    @Override public void purchaseStartCallback() { add("purchaseStart", ""); }
    @Override public void purchaseCompleteCallback(String result) { add("purchaseComplete", result); }
    @Override public void consumeCompleteCallback(String result) { add("consumeComplete", result); }
    @Override public void patchDeliveryCallback(String result) { add("patchDelivery", result); }
}
