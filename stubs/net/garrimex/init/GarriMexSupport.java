/*
 * Stand-in for the GarriMex customer-support SDK's entry point. Its back end can't be had, so it
 * keeps and logs (tag "GarriMex") what it is given and reports its events to the registered
 * listeners on the main looper.
 */
package net.garrimex.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.garrimex.config.ApiConfig;
import net.garrimex.config.LoginConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.config.enums.PushPlatform;
import net.garrimex.event.Acknowledgment;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GarriMexSupport {
    private static final String TAG = "GarriMex";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<EventType, List<AsyncEventListener>> listeners = new EnumMap<>(EventType.class);

    private static String language;
    private static String userId;
    private static String pushToken;
    private static boolean sessionOpen;

    /** Keeps the language and reports INITIALIZATION (on the main looper) to the listeners registered by then. */
    public static void initialize(Context ctx, String domainName, String applicationId, String languageCode) {
        language = languageCode;
        boolean isSuccess = ctx != null && domainName != null && !domainName.isEmpty()
                && applicationId != null && !applicationId.isEmpty();
        Log.i(TAG, "initialize domain=" + domainName + " appId=" + applicationId
                + " language=" + languageCode + " isSuccess=" + isSuccess);
        report(EventType.INITIALIZATION, isSuccess);
    }

    public static void registerAsyncEventListener(EventType type, AsyncEventListener listener) {
        List<AsyncEventListener> list = listeners.computeIfAbsent(type, t -> new ArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void updateSDKLanguage(String languageCode) {
        language = languageCode;
        Log.i(TAG, "updateSDKLanguage " + languageCode);
    }

    public static void login(LoginConfig loginConfig) {
        userId = loginConfig.getUserId();
        UserConfig user = loginConfig.getUserConfig();
        Log.i(TAG, "login userId=" + userId
                + (user == null ? "" : " userName=" + user.getUserName() + " userTags=" + user.getUserTags()
                        + " customData=" + user.getCustomData()));
    }

    public static void logout() {
        Log.i(TAG, "logout userId=" + userId);
        userId = null;
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        Log.i(TAG, "setPushTokenAndPlatform token=" + token + " platform=" + platform);
    }

    /** Opens the support screen at this entrance; SESSION_OPEN goes to its listeners. */
    public static void show(String entranceId) {
        openSession(entranceId, null);
    }

    public static void show(ApiConfig apiConfig) {
        openSession(apiConfig.getEntranceId(), apiConfig.getWelcomeMessage());
    }

    /**
     * Hook for tests: stands for the user closing the support screen. Sends SESSION_CLOSE when a
     * session is open and returns whether one was.
     */
    public static boolean closeSession() {
        if (!sessionOpen) {
            return false;
        }
        sessionOpen = false;
        Log.i(TAG, "session closed");
        report(EventType.SESSION_CLOSE, null);
        return true;
    }

    /** Hook for tests: the language the SDK currently uses. */
    public static String getLanguage() {
        return language;
    }

    /** Hook for tests: the logged-in user's id, or null when nobody is logged in. */
    public static String getUserId() {
        return userId;
    }

    /** Hook for tests: the last push token given to the SDK. */
    public static String getPushToken() {
        return pushToken;
    }

    private static void openSession(String entranceId, String welcomeMessage) {
        sessionOpen = true;
        Log.i(TAG, "show entranceId=" + entranceId
                + (welcomeMessage == null ? "" : " welcomeMessage=" + welcomeMessage)
                + " language=" + language + " userId=" + userId);
        report(EventType.SESSION_OPEN, null);
    }

    /** Builds the event JSON now and delivers it on the main looper to the listeners registered then. */
    private static void report(EventType type, Boolean isSuccess) {
        String json;
        try {
            JSONObject event = new JSONObject().put("eventType", type.getValue());
            if (isSuccess != null) {
                event.put("isSuccess", isSuccess.booleanValue());
            }
            json = event.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MAIN.post(() -> {
            List<AsyncEventListener> list = listeners.get(type);
            if (list == null) {
                return;
            }
            for (AsyncEventListener listener : new ArrayList<>(list)) {
                listener.onAsyncEventReceived(json, new Acknowledgment(type));
            }
        });
    }
}
