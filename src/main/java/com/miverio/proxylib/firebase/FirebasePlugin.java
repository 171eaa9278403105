/*
 * Wraps the Firebase SDKs: Analytics for events, Remote Config for settings, Messaging for the
 * push token and Crashlytics for the consent switch. initialize must run first; it creates the
 * analytics and remote config objects and sets _isInit, and until then register, loadRemoteConfig,
 * levelUp and logEvent only log and return. Results flow back asynchronously through
 * FirebaseBridge: the token through callbackRegister, the fetched config as a JSON string through
 * callbackRemoteConfig or callbackRemoteConfigFailed. While config is read, five will_ keys whose
 * value is "1" each trigger a matching prediction_ analytics event.
 */
package com.miverio.proxylib.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.miverio.proxylib.adjust.AdjustBridge;
import com.miverio.proxylib.garrimex.GarriMexBridge;
import com.miverio.proxylib.util.Debug;
import com.miverio.proxylib.util.UtilsFunction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebasePlugin {
    /**
     * Assigned only in initialize; onPrivacyPolicyConfirm uses it without a null check, so that
     * call needs initialize first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Set at the end of initialize; register, loadRemoteConfig, levelUp and logEvent check it and
     * return early while false.
     */
    private boolean _isInit = false;

    public void initialize(Activity context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 14400 seconds is four hours, so fetches within that window after a successful one are
        // served from the cached config instead of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(14400)
                .build();
        // Applied asynchronously and not awaited, so _isInit becomes true before the settings take
        // effect.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        _isInit = true;
        Debug.Log("FirebasePlugin Initialize Success");
    }

    /**
     * Turns on FCM auto-init, Crashlytics collection and Analytics collection together once
     * consent is given.
     */
    public void onPrivacyPolicyConfirm() {
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Without initialize it only logs and returns, so no token callback is made and a
     * FirebaseBridge.register caller gets no reply.
     */
    public void register(){
        if(!_isInit) {
            Debug.Log("FirebasePlugin register error: _isInit=false");
            return;
        }
        Debug.Log("FirebasePlugin register");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    // A failed task is reported through both UtilsFunction log calls with its
                    // exception text and produces no token callback.
                    if (!task.isSuccessful()) {
                        String errorFCM = "FirebasePlugin register task.isSuccessful is failed:" + task.getException();
                        UtilsFunction.getInstance().callJavascriptReportLog(errorFCM);
                        UtilsFunction.getInstance().callJavascriptPrintLog(errorFCM);

                        return;
                    }

                    // Get FCM registration token
                    String token = task.getResult();
                     Debug.Log("FirebasePlugin register FirebasePlugin token::" + token);

                    // Only a non-empty token is cached and passed on; an empty result is reported
                    // instead, callbackRegister is not reached and the bridge's cached token stays
                    // unset.
                    if (!TextUtils.isEmpty(token)) {
                        // Same fan-out as onNewToken in the messaging service: cache and notify
                        // the bridge first, then Adjust and GarriMex.
                        FirebaseBridge.getInstance().callbackRegister(token);
                        // -- Adjust
                        AdjustBridge.getInstance().setPushToken(token);
                        GarriMexBridge.getInstance().setPushToken(token);
                    } else {

                        String tokenEmpty = "FirebasePlugin register FirebasePlugin token isEmpty::";
                        UtilsFunction.getInstance().callJavascriptReportLog(tokenEmpty);
                        UtilsFunction.getInstance().callJavascriptPrintLog(tokenEmpty);

                    }
                } catch (Exception e) {

                    // Any exception while handling the result, including one thrown by the three
                    // token consumers, ends here and is reported the same way as a failed task.
                    String err = "FirebasePlugin register FirebasePlugin register::" + e.getMessage();
                    UtilsFunction.getInstance().callJavascriptReportLog(err);
                    UtilsFunction.getInstance().callJavascriptPrintLog(err);
                }
            }
        });
    }

    /**
     * The context must be an Activity: it is cast to one so the completion listener is tied to
     * that Activity.
     */
    public void loadRemoteConfig(final Context context){
        if(!_isInit) {
            Debug.Log("FirebasePlugin loadRemoteConfig error: _isInit=false");
            return;
        }
        Debug.Log("FirebasePlugin loadRemoteConfig");
        //loading
        if (mFirebaseRemoteConfig != null){
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener((Activity) context, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // On success all active values, including defaults, are read with
                            // getAll, flattened to strings and sent on, not only the keys just
                            // fetched.
                            if (task.isSuccessful()) {
                                Debug.Log("FirebasePlugin Fetch and activate succeeded");
                                Map<String, FirebaseRemoteConfigValue> remoteConfigMap = mFirebaseRemoteConfig.getAll();
                                Map<String, String> configValues = new HashMap<String, String>();

                                Debug.Log("FirebasePlugin remote->");
                                try {
                                    // Each entry is copied as a string and offered to every will_
                                    // helper; each helper checks the key itself, so at most one of
                                    // them acts per entry.
                                    for(Map.Entry<String, FirebaseRemoteConfigValue> entry : remoteConfigMap.entrySet()) {
                                        if (entry.getValue() != null) {
                                            String keyStr = entry.getKey();
                                            String valueStr = entry.getValue().asString();
                                            Debug.Log("FirebasePlugin remote->key:" + keyStr + "  value:" + valueStr);

                                            configValues.put(entry.getKey(), entry.getValue().asString());
                                            willPayLogEvent(entry, context);
                                            willInitialLogEvent(entry, context);
                                            willPassFiveLogEvent(entry, context);
                                            willConsumeTwoSpinsLogEvent(entry, context);
                                            willDayTwoRetLogEvent(entry, context);
                                        }
                                    }

                                    // Example: entries will_pay=1 and theme=dark become
                                    // {"will_pay":"1","theme":"dark"} in no fixed key order, since
                                    // the source is a HashMap, and will_pay=1 has already logged
                                    // prediction_payer.
                                    JSONObject objJson = new JSONObject(configValues);
                                    String jsonStr = objJson.toString();
                                    FirebaseBridge.getInstance().callbackRemoteConfig(jsonStr);
                                } catch (Exception e) {
                                    Debug.Log("FirebasePlugin remote->Fetch error");
                                    FirebaseBridge.getInstance().callbackRemoteConfigFailed();
                                }
                            } else {
                                // A failed fetchAndActivate ends in the same "failed" reply as an
                                // exception while reading.
                                Debug.Log("FirebasePlugin remote->Fetch failed");
                                FirebaseBridge.getInstance().callbackRemoteConfigFailed();
                            }
                        }
                    });
        }
    }

    private void appOpenEvent() {
        if(!_isInit) {
            Debug.Log("FirebasePlugin appOpenEvent error: _isInit=false");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("origin", "AppActivity");
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent("app_open", bundle);
            Debug.Log("2 FirebasePlugin appOpenEvent::");
        }
    }

    /**
     * The level goes in as a long under the standard LEVEL param, with the character string, on
     * the standard LEVEL_UP event.
     */
    public void levelUp(int level, String character){
        if(!_isInit) {
            Debug.Log("FirebasePlugin levelUp error: _isInit=false");
            return;
        }

        Debug.Log("FirebasePlugin levelUp::" + level);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHARACTER, character);
        bundle.putLong(FirebaseAnalytics.Param.LEVEL, level);
        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        }
    }

    /**
     * params is a JSON object string; one of two characters or fewer, such as "{}" or "", skips
     * parsing and the event is logged with an empty bundle.
     */
    public void logEvent(String evtName, String params){
        if(!_isInit) {
            Debug.Log("FirebasePlugin logEvent error: _isInit=false");
            return;
        }

        Debug.Log("FirebasePlugin logEventExt0 evtName::" + evtName + ",logEventExt params::" + params);

        Bundle bundle = new Bundle();
        // Example: {"score":5,"mode":"easy","ratio":0.5,"vip":true} gives putInt score 5,
        // putString mode easy and putDouble ratio 0.5, while vip is left out.
        if(params.length() > 2) {
            try {
                JSONObject json = new JSONObject(params);
                Iterator<String> iterator = json.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    // JSONObject yields Integer for small whole numbers, Double for decimals and
                    // Long for larger whole numbers; only String, Integer and Double are copied,
                    // so Long, Boolean, null and nested values are dropped without a log.
                    Object value = json.get(key);

                    if(value instanceof String) {
                        bundle.putString(key, String.valueOf(value));
                        Debug.Log("FirebasePlugin logEventExt1 String key::" + key + " value:"  + value);
                    } else if(value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                        Debug.Log("FirebasePlugin logEventExt2 Integer key::" + key + " value:"  + value);
                    } else if(value instanceof Double) {
                        bundle.putDouble(key, (Double) value);
                        Debug.Log("FirebasePlugin logEventExt3 Double key::" + key + " value:"  + value);
                    }
                }
            } catch(Exception e) {
                // A parse error keeps the keys already copied, and the event is still logged
                // below.
                Debug.Log(e.getMessage());
                Debug.Log("FirebasePlugin logEvent error::" + e.getMessage());
            }
        }

        if(mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(evtName, bundle);
            Debug.Log("FirebasePlugin logEvent OK::>>" + evtName);
        }
        else{
            Debug.Log("FirebasePlugin logEvent fail::>>" + evtName);
        }
    }

    /**
     * Logs prediction_payer only when will_pay is exactly the text "1"; "0", "true", " 1" or any
     * other text takes the else branch.
     */
    private void willPayLogEvent(Map.Entry<String, FirebaseRemoteConfigValue> entry, Context context) {
        if (entry.getKey() != null && entry.getKey().equals("will_pay")) {
            String valueStr = entry.getValue().asString();
            Debug.Log("FirebasePlugin will_pay:" + valueStr);

            // A text comparison, so a config value such as 1.0 does not match.
            if(valueStr.equals(Integer.toString(1))) {
                Debug.Log("will_pay == 1");
                if(mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("prediction_payer", new Bundle());
            } else {
                Debug.Log("FirebasePlugin will_pay == 0");
            }
        }
    }

    /**
     * Same rule for will_initial, logging prediction_initial.
     */
    private void willInitialLogEvent(Map.Entry<String, FirebaseRemoteConfigValue> entry, Context context) {
        if (entry.getKey() != null && entry.getKey().equals("will_initial")) {
            String valueStr = entry.getValue().asString();
            Debug.Log("FirebasePlugin will_initial:" + valueStr);

            if(valueStr.equals(Integer.toString(1))) {
                Debug.Log("FirebasePlugin will_initial == 1");
                if(mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("prediction_initial", new Bundle());
            } else {
                Debug.Log("FirebasePlugin will_initial == 0");
            }
        }
    }

    /**
     * Same rule for will_passfive, logging prediction_passfive.
     */
    private void willPassFiveLogEvent(Map.Entry<String, FirebaseRemoteConfigValue> entry, Context context) {
        if (entry.getKey() != null && entry.getKey().equals("will_passfive")) {
            String valueStr = entry.getValue().asString();
            Debug.Log("FirebasePlugin will_passfive:" + valueStr);

            if(valueStr.equals(Integer.toString(1))) {
                Debug.Log("FirebasePlugin will_passfive == 1");

                if(mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("prediction_passfive", new Bundle());
            } else {
                Debug.Log("FirebasePlugin will_passfive == 0");
            }
        }
    }

    /**
     * Same rule for will_comsumetwospins as spelled here, logging prediction_spintwo.
     */
    private void willConsumeTwoSpinsLogEvent(Map.Entry<String, FirebaseRemoteConfigValue> entry, Context context) {
        if (entry.getKey() != null && entry.getKey().equals("will_comsumetwospins")) {
            String valueStr = entry.getValue().asString();

            if(valueStr.equals(Integer.toString(1))) {
                Debug.Log("FirebasePlugin will_comsumetwospins == 1:" + valueStr);

                if(mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("prediction_spintwo", new Bundle());
            } else {
                Debug.Log("FirebasePlugin will_comsumetwospins == 0 :" + valueStr);
            }
        }
    }

    /**
     * Same rule for will_daytworet, logging prediction_daytwo.
     */
    private void willDayTwoRetLogEvent(Map.Entry<String, FirebaseRemoteConfigValue> entry, Context context) {
        if (entry.getKey() != null && entry.getKey().equals("will_daytworet")) {
            String valueStr = entry.getValue().asString();

            if(valueStr.equals(Integer.toString(1))) {
                Debug.Log("FirebasePlugin will_daytworet == 1 :" + valueStr);

                if(mFirebaseAnalytics != null)
                    mFirebaseAnalytics.logEvent("prediction_daytwo", new Bundle());
            } else {
                Debug.Log("FirebasePlugin will_daytworet == 0 : " + valueStr);
            }
        }
    }
}
