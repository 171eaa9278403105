/*
 * Single shared object that the host activity drives through its life-cycle calls, handing each
 * call on to the helper singletons and bridges. onCreate must run first: it gives every helper the
 * activity as context, registers the network receiver with one observer, initializes the bridges
 * and reads the launching intent last. onNewIntent reads later intents without clearing what the
 * launch stored. onResume and onActivityResult reach only the billing and Facebook bridges, and
 * onDestroy undoes the registrations made in onCreate.
 */
package com.miverio.proxylib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.miverio.proxylib.adjust.AdjustBridge;
import com.miverio.proxylib.core.NativeTool;
import com.miverio.proxylib.core.NetStateChangeImpl;
import com.miverio.proxylib.core.NetworkChangeReceiver;
import com.miverio.proxylib.core.NotchScreenFunction;
import com.miverio.proxylib.facebook.FacebookBridge;
import com.miverio.proxylib.firebase.FirebaseBridge;
import com.miverio.proxylib.garrimex.GarriMexBridge;
import com.miverio.proxylib.iab.InAppBillingBridge;
import com.miverio.proxylib.util.Debug;
import com.miverio.proxylib.util.LocalAlarmManager;
import com.miverio.proxylib.util.UtilsFunction;

import org.json.JSONObject;

/**
 * Joins the parts: the activity's life cycle arrives here and is handed to each bridge. It also
 * keeps what the launching intent brought: its extras as one JSON object (pushData) and its data
 * URI (deeplinkData).
 */
public class BaseJavaWrapper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to an
     * object whose construction another thread can't yet see.
     */
    private static volatile BaseJavaWrapper instance;

    /**
     * Both start as empty strings, never null; readIntent clears them on each launch and otherwise
     * only overwrites them.
     */
    public String pushData = "";
    public String deeplinkData = "";

    /**
     * Held so onDestroy can unregister the receiver from the same activity it was registered on;
     * null before onCreate and after onDestroy.
     */
    private Activity _activity = null;
    /**
     * One instance for the object's whole life, so the observer removed in onDestroy is the same
     * one added in onCreate.
     */
    private final NetStateChangeImpl netStateChangeObserver = new NetStateChangeImpl();

    private BaseJavaWrapper() {
    }

    public static BaseJavaWrapper getInstance() {
        if (instance == null) {
            synchronized (BaseJavaWrapper.class) {
                // Checked again under the lock: two threads that both saw null at the first check
                // would otherwise each create an instance.
                if (instance == null) {
                    instance = new BaseJavaWrapper();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Debug.Log("[BaseJavaWrapper] onCreate");
        _activity = activity;
        UtilsFunction.getInstance().setContext(activity);
        NativeTool.getInstance().setContext(activity);
        LocalAlarmManager.getInstance().setContext(activity);
        NotchScreenFunction.checkNotchScreen(activity);

        NetworkChangeReceiver.getInstance().registerReceiver(activity);
        NetworkChangeReceiver.getInstance().registerObserver(netStateChangeObserver);

        FacebookBridge.getInstance().initialize(activity, savedInstanceState);
        FirebaseBridge.getInstance().initialize(activity);
        InAppBillingBridge.getInstance().initialize(activity);
        AdjustBridge.getInstance().setContext(activity);
        GarriMexBridge.getInstance().setContext(activity);

        // Read last, after the helpers have their context; false clears pushData and deeplinkData
        // left over from an earlier launch before anything is read.
        readIntent(activity.getIntent(), false);
    }

    public void onNewIntent(Intent intent) {
        Debug.Log("[BaseJavaWrapper] onNewIntent");
        // True keeps the stored values unless this intent replaces them, and passes any data URI
        // on as a halfway link.
        readIntent(intent, true);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        FacebookBridge.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onPause() {
        Debug.Log("[BaseJavaWrapper] onPause");
    }

    public void onResume() {
        Debug.Log("[BaseJavaWrapper] onResume");
        InAppBillingBridge.getInstance().onResume();
    }

    public void onRestart() {
        Debug.Log("[BaseJavaWrapper] onRestart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FacebookBridge.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onDestroy() {
        Debug.Log("[BaseJavaWrapper] onDestroy");
        FacebookBridge.getInstance().onDestroy();
        InAppBillingBridge.getInstance().onDestroy();
        UtilsFunction.getInstance().onDestroy();
        NetworkChangeReceiver.getInstance().unRegisterObserver(netStateChangeObserver);
        // Skipped when onCreate never ran or onDestroy already ran, so a second onDestroy doesn't
        // unregister the receiver twice.
        if (_activity != null) {
            NetworkChangeReceiver.getInstance().unRegisterReceiver(_activity);
            _activity = null;
        }
    }

    /**
     * Extras (a tapped notification's data, or the message of the app that launched this one) go
     * to pushData and to the listener; the data URI is the deep link. A link that arrives while
     * the game runs is also handed on as a halfway link. A launch starts from empty values.
     */
    private void readIntent(Intent intent, boolean isRunning) {
        if (!isRunning) {
            pushData = "";
            deeplinkData = "";
        }
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        // A missing or empty bundle leaves pushData as it was (empty right after a launch) and
        // fires no callback.
        if (extras != null && !extras.isEmpty()) {
            JSONObject json = new JSONObject();
            for (String key : extras.keySet()) {
                try {
                    // JSONObject.wrap turns bundle values into JSON-ready ones; a key whose put
                    // fails is logged and dropped while the others stay, so extras campaign=winter
                    // and reward=50 give an object with just those two keys.
                    json.put(key, JSONObject.wrap(extras.get(key)));
                } catch (Exception e) {
                    Debug.Log("[BaseJavaWrapper] extras error:" + e.getMessage());
                }
            }
            pushData = json.toString();
            Debug.Log("[BaseJavaWrapper] pushData:" + pushData);
            UtilsFunction.getInstance().intentExtrasMessageCallback(pushData);
        }
        Uri uri = intent.getData();
        if (uri != null) {
            deeplinkData = uri.toString();
            Debug.Log("[BaseJavaWrapper] deeplinkData:" + deeplinkData);
            // At launch the link is only stored; the listener is told of it only when it arrives
            // while the game is running.
            if (isRunning) {
                UtilsFunction.getInstance().halfwayLink(deeplinkData);
            }
        }
    }
}
