/*
 * Routes Firebase work between the game and FirebasePlugin through one process-wide instance.
 * Requests such as register, loadRemoteConfig, logEvent and levelUp are posted to the main looper
 * and forwarded to a lazily created plugin. Results come back through the callback methods, which
 * are also posted to the main thread and handed to the single FirebaseListener. The last token is
 * cached so later register calls answer without asking FCM again.
 */
package com.miverio.proxylib.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miverio.proxylib.BaseJavaWrapper;
import com.miverio.proxylib.util.Debug;

public class FirebaseBridge {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static FirebaseBridge instance;

    private FirebaseBridge(){}
    public static FirebaseBridge getInstance(){
        if (instance == null) {
            synchronized (FirebaseBridge.class) {
                if (instance == null) {
                    instance = new FirebaseBridge();
                }
            }
        }
        return instance;
    }

    private FirebasePlugin plugin = null;
    private FirebaseListener firebaseListener = null;
    /**
     * Bound to the main looper, so every posted runnable below runs on the main thread whatever
     * thread called in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FirebasePlugin getFirebasePlugin(){
        if(plugin == null)
            plugin = new FirebasePlugin();

        return plugin;
    }

    /**
     * Set by callbackRegister; once non-null, register replies with it instead of requesting a new
     * FCM token.
     */
    private String savedToken = null;
    /**
     * Runs on the caller's thread, unlike most calls here, and needs initialize first because the
     * plugin uses the analytics object created there.
     */
    public void onPrivacyPolicyConfirm() {
        if(getFirebasePlugin() != null)
            getFirebasePlugin().onPrivacyPolicyConfirm();
    }

    public boolean isSetFirebaseListener(){ return firebaseListener != null; }
    /**
     * Only the first listener is kept; once one is set, later calls are ignored.
     */
    public void setFirebaseListener(FirebaseListener listener){
        if(this.firebaseListener == null)
            this.firebaseListener = listener;
    }

    public void initialize(Activity context) {
        FirebasePlugin firebasePlugin = getFirebasePlugin();
        if(firebasePlugin != null)
            firebasePlugin.initialize(context);
    }

    /**
     * With a cached token the reply is posted through callbackRegister at once; otherwise the FCM
     * request starts on the main thread and its result arrives later through callbackRegister.
     */
    public void register(){
        if(savedToken != null) {
            callbackRegister(savedToken);
            return;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FirebasePlugin firebasePlugin = getFirebasePlugin();
                if(firebasePlugin != null){
                    Debug.Log("register begin");
                    firebasePlugin.register();
                }
            }
        });
    }

    public void loadRemoteConfig(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FirebasePlugin firebasePlugin = getFirebasePlugin();
                if(firebasePlugin != null){
                    Debug.Log("loadRemoteConfig begin");
                    firebasePlugin.loadRemoteConfig(context);
                    Debug.Log("loadRemoteConfig end");
                }
            }
        });
    }

    /**
     * Reads and clears the shared push payload, so each payload is returned once; a null field
     * comes back as an empty string, as does a repeat call before new data arrives.
     */
    public String getPushData(){
        String ret = BaseJavaWrapper.getInstance().pushData;
        if(ret == null) ret = "";
        BaseJavaWrapper.getInstance().pushData = "";
        return ret;
    }

    public void logEvent(final String evtName, final String params){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FirebasePlugin firebasePlugin = getFirebasePlugin();
                if(firebasePlugin != null)
                    firebasePlugin.logEvent(evtName, params);
            }
        }, 200);
    }

    public void levelUp(final int level, final String character){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FirebasePlugin firebasePlugin = getFirebasePlugin();
                if(firebasePlugin != null)
                    firebasePlugin.levelUp(level, character);
            }
        });
    }

    /**
     * The listener is read when the runnable runs, not when it is posted, so one set in between
     * still gets the message; with none set it is dropped.
     */
    public void callbackFirebaseRemoteMessage(final String remoteMessage) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(firebaseListener != null)
                    firebaseListener.remoteMessageCallback(remoteMessage);
            }
        });
    }

    public void callbackRegister(final String token){
        savedToken = token;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("FirebaseBridge callbackRegister save_token1: " + token);
                if(firebaseListener != null)
                    firebaseListener.registerCallback(token);
            }
        });
    }

    public void callbackRemoteConfig(final String remoteConfig){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("remoteConfigCallback: " + remoteConfig);
                if(firebaseListener != null)
                    firebaseListener.remoteConfigCallback(remoteConfig);
            }
        });
    }

    /**
     * Failure reuses the success method, passing the literal "failed" instead of a JSON string, so
     * the listener must tell them apart by content.
     */
    public void callbackRemoteConfigFailed(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(firebaseListener != null)
                    firebaseListener.remoteConfigCallback("failed");
            }
        });
    }
}
