package com.miverio.proxylib.firebase;

import android.text.TextUtils;

import com.adjust.sdk.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.miverio.proxylib.adjust.AdjustBridge;
import com.miverio.proxylib.garrimex.GarriMexBridge;
import com.miverio.proxylib.util.Debug;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives FCM messages and token changes and passes them to FirebaseBridge, which delivers them
 * to the listener on the main thread.
 */
public class CoinFantasyFirebaseMessagingService extends FirebaseMessagingService {
    public CoinFantasyFirebaseMessagingService() {
        super();
    }

        /**
     * Firebase 推送消息
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Debug.Log("From: " + remoteMessage.getFrom());
        
        // Notification fields and data pairs go into one flat object. Data is copied second, so a
        // data key matching a "Data_" name replaces that field.
        JSONObject paramJson = new JSONObject();
        try {
            // Copy the notification payload, if any.
            if (remoteMessage.getNotification() != null) {
                // JSONObject.put with a null value removes the key, so unset notification fields
                // are left out rather than sent as null.
                paramJson.put("Data_link", remoteMessage.getNotification().getLink());
                paramJson.put("Data_count", remoteMessage.getNotification().getNotificationCount());
                paramJson.put("Data_priority", remoteMessage.getNotification().getNotificationPriority());
                paramJson.put("Data_eventTime", remoteMessage.getNotification().getEventTime());
                paramJson.put("Data_body", remoteMessage.getNotification().getBody());
                paramJson.put("Data_bodyLocKey", remoteMessage.getNotification().getBodyLocalizationKey());
                paramJson.put("Data_channelId", remoteMessage.getNotification().getChannelId());
                paramJson.put("Data_clickAction", remoteMessage.getNotification().getClickAction());
                paramJson.put("Data_color", remoteMessage.getNotification().getColor());
                paramJson.put("Data_icon", remoteMessage.getNotification().getIcon());
                paramJson.put("Data_sound", remoteMessage.getNotification().getSound());
                paramJson.put("Data_tag", remoteMessage.getNotification().getTag());
                paramJson.put("Data_ticker", remoteMessage.getNotification().getTicker());
                paramJson.put("Data_title", remoteMessage.getNotification().getTitle());
                paramJson.put("Data_titleLocKey", remoteMessage.getNotification().getTitleLocalizationKey());
                paramJson.put("Data_defaultLightSettings", remoteMessage.getNotification().getDefaultLightSettings());
                paramJson.put("Data_defaultSound", remoteMessage.getNotification().getDefaultSound());
                paramJson.put("Data_defaultVibrateTimings", remoteMessage.getNotification().getDefaultVibrateSettings());
                paramJson.put("Data_localOnly", remoteMessage.getNotification().getLocalOnly());
                paramJson.put("Data_sticky", remoteMessage.getNotification().getSticky());
                paramJson.put("Data_imageUrl", remoteMessage.getNotification().getImageUrl());
            }

            Map<String, String> data = remoteMessage.getData();
            if(!data.isEmpty()) {
                // 收到亚当卸载触发回传的信息，不需要进入推送处理
                if (isAdjustUninstallDetectionPayload(data)) {
                    // An Adjust uninstall-detection ping stops here: nothing is logged and the
                    // listener gets no callback for it.
                    return;
                }
                for (String key: data.keySet()) {
                    Debug.Log("CoinFantasyFirebaseMessagingService" + " key:" + key + "  value:" + data.get(key));
                    // Data values are always strings, so numbers reach the listener as strings,
                    // e.g. "3" rather than 3.
                    paramJson.put(key, data.get(key));
                }
                if ("yes".equals(remoteMessage.getData().get("elva")))
                {
                }
            }

            // If the message has neither a notification nor data, the listener still receives
            // "{}".
            String paramStr = paramJson.toString();
            Debug.Log("CoinFantasyFirebaseMessagingService onMessageReceived remoteMessage.getNotification() result:" + paramStr);
            // The bridge posts this to the main thread. It is dropped if no listener is set when
            // the runnable runs.
            FirebaseBridge.getInstance().callbackFirebaseRemoteMessage(paramStr);

        } catch (JSONException e) {

            // A JSONException drops the whole message, and the listener is not called.
            Debug.Log("CoinFantasyFirebaseMessagingService onMessageReceived remoteMessage.getNotification() error:" + e.getMessage());
        }
    }

    private boolean isAdjustUninstallDetectionPayload(Map<String, String> data) {
        return Util.isAdjustUninstallDetectionPayload(data);
    }

    /**
     * There are two scenarios when onNewToken is called:
     * 1) When a new token is generated on initial app startup
     * 2) Whenever an existing token is changed
     * Under #2, there are three scenarios when the existing token is changed:
     * A) App is restored to a new device
     * B) User uninstalls/reinstalls the app
     * C) User clears app data
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Debug.Log("CoinFantasyFirebaseMessagingService:onNewToken:" + token);
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    /**
     * Null or empty tokens are ignored. The bridge is called first so it caches the token before
     * Adjust and GarriMex get it. This matches the success path of FirebasePlugin.register.
     */
    private void sendRegistrationToServer(String token) {
        if (!TextUtils.isEmpty(token)) {
            FirebaseBridge.getInstance().callbackRegister(token);
            // -- Adjust
            AdjustBridge.getInstance().setPushToken(token);
            GarriMexBridge.getInstance().setPushToken(token);
        }
    }
}
