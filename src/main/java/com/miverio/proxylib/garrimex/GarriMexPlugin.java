/*
 * Initializes the support SDK with the stored context and language, then registers itself for
 * initialization and session events. onAsyncEventReceived parses each event's JSON and dispatches
 * on its integer type. A successful initialization sets isInitialized and re-applies the language,
 * and session events toggle the dialog flag that isInGarriMex reads. updateUserInfo logs the user
 * in and forwards the push token, and showGarriMex opens an entrance with an optional welcome
 * message. The expected order is setContext, initGarriMex, then user and show calls.
 */
package com.miverio.proxylib.garrimex;

import android.content.Context;

import com.miverio.proxylib.util.Debug;

import net.garrimex.config.ApiConfig;
import net.garrimex.config.LoginConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.config.enums.PushPlatform;
import net.garrimex.event.Acknowledgment;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.EventType;
import net.garrimex.init.GarriMexSupport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the GarriMex SDK and listens for its initialization and session events. User updates and
 * show requests are dropped until initialization reports success.
 */
public class GarriMexPlugin implements AsyncEventListener {
    private Context context;
    /**
     * Set only by a successful INITIALIZATION event. Until then updateUserInfo and showGarriMex
     * return without doing anything.
     */
    private Boolean isInitialized = false;
    /**
     * Passed to initialize as the starting language; replaced only by a non-empty updateLanguage
     * value and sent again when initialization succeeds.
     */
    private String language = "en";
    /**
     * True between SESSION_OPEN and SESSION_CLOSE events, and false before any session has opened.
     */
    private Boolean _isInGarriMexDialog = false;

    public void setContext(Context context) {
        Debug.Log("GarriMexPlugin initialize");
        this.context = context;
    }

    /**
     * If initialize throws, no listener is registered, so no success event reaches this object and
     * user and show calls stay dropped; the exception is only logged.
     */
    public void initGarriMex() {
        Debug.Log("GarriMexPlugin initGarriMex");
        try {
            GarriMexSupport.initialize(context, "support.app.example",
                    "YOUR_GARRIMEX_APP_ID", language);
            GarriMexSupport.registerAsyncEventListener(EventType.INITIALIZATION, this);
            GarriMexSupport.registerAsyncEventListener(EventType.SESSION_OPEN, this);
            GarriMexSupport.registerAsyncEventListener(EventType.SESSION_CLOSE, this);
        } catch (Exception e) {
            Debug.Log("GarriMexPlugin initialize error:" + e.getMessage());
        }
    }

    /**
     * Sent to the SDK straight away, even before initialization, and also stored so onInitialize
     * re-applies it; a null or empty value leaves the previous language in place.
     */
    public void updateLanguage(String language) {
        Debug.Log("GarriMexPlugin updateLanguage:" + language);
        if (language != null && !language.isEmpty()) {
            GarriMexSupport.updateSDKLanguage(language);
            this.language = language;
        }
    }

    /**
     * "UserId", "UserName", "UserTags" and "FirebaseToken" must all be present; a missing key
     * throws, is logged, and no login happens. The whole JSON, token included, goes along as
     * custom data.
     */
    public void updateUserInfo(String jsonStr) {
        if (!isInitialized) {
            Debug.Log("GarriMexPlugin updateUserInfo GarriMexSupport is not initialized:" + jsonStr);
            return;
        }

        Debug.Log("GarriMexPlugin updateUserInfo params:" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            String userId = jsonObject.getString("UserId");
            String userName = jsonObject.getString("UserName");
            String userTag = jsonObject.getString("UserTags");
            String firebaseToken = jsonObject.getString("FirebaseToken");

            UserConfig userConfig = new UserConfig.Builder()
                    .setUserName(userName)
                    .setUserTags(userTag)
                    .setCustomData(jsonObject.toString())
                    .build();
            GarriMexSupport.login(new LoginConfig.Builder()
                    .setUserId(userId)
                    .setUserConfig(userConfig)
                    .build());

            // Sent after login, and the token filter in setPushToken applies here too.
            setPushToken(firebaseToken);
        } catch (Exception e) {
            Debug.Log("GarriMexPlugin updateUserInfo error::>>" + e.getMessage());
        }
    }

    public void logout() {
        Debug.Log("GarriMexPlugin logout");
        GarriMexSupport.logout();
    }

    /**
     * The entrance defaults to "E001" and the welcome message to "", and malformed JSON keeps both
     * defaults and still shows. Example: {"enterId":"E002"} shows entrance E002 directly, while
     * {"welcomeMsg":"Hi"} builds an ApiConfig for E001 with that message.
     */
    public void showGarriMex(String jsonStr) {
        if (!isInitialized) {
            Debug.Log("GarriMexPlugin showGarriMex is not initialized:" + jsonStr);
            return;
        }
        String entranceId = "E001";
        String welcomeMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("enterId"))
                entranceId = jsonObject.getString("enterId");
            if (jsonObject.has("welcomeMsg"))
                welcomeMessage = jsonObject.getString("welcomeMsg");
        } catch (Exception e) {
            Debug.Log("GarriMexPlugin showGarriMex error: " + e.getMessage());
        }
        Debug.Log("GarriMexPlugin showGarriMex params:" + jsonStr + ",enterId:" + entranceId + ",welcomeMsg:" + welcomeMessage);
        // An empty welcomeMsg counts as absent and takes the plain entrance call.
        if (!welcomeMessage.isEmpty())
            GarriMexSupport.show(new ApiConfig.Builder().setEntranceId(entranceId).setWelcomeMessage(welcomeMessage).build());
        else
            GarriMexSupport.show(entranceId);
    }

    public void setPushToken(String token) {
        // Skips null, empty and the literal text "null".
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            GarriMexSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);
            Debug.Log("[GarriMexPlugin] setPushTokenToGarriMex: " + token);
        }
    }

    public boolean isInGarriMex() {
        return _isInGarriMexDialog;
    }

    /**
     * Only the three registered types are handled, and any other type falls to default.
     * "isSuccess" is read only for INITIALIZATION events. A JSON error is logged and the event is
     * ignored.
     */
    @Override
    public void onAsyncEventReceived(String jsonEventData, Acknowledgment ack) {
        Debug.Log("GarriMexPlugin onAsyncEventReceived jsonEventData: " + jsonEventData + " ack: " + ack.toString());
        try {
            JSONObject jsonObject = new JSONObject(jsonEventData);
            EventType eventType = EventType.fromValue(jsonObject.getInt("eventType"));
            switch (eventType) {
                case INITIALIZATION:
                    boolean isSuccess = jsonObject.getBoolean("isSuccess");
                    onInitialize(isSuccess);
                    break;
                case SESSION_OPEN:
                    onSessionOpen();
                    break;
                case SESSION_CLOSE:
                    onSessionClose();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            Debug.Log("GarriMexPlugin onAsyncEventReceived error: " + e.getMessage());
        }
    }

    /**
     * A failed initialization is only logged: isInitialized stays false, so user and show calls
     * keep being dropped.
     */
    private void onInitialize(boolean isSuccess) {
        if (isSuccess) {
            isInitialized = true;
            if (language != null && !language.isEmpty()) {
                GarriMexSupport.updateSDKLanguage(language);
            }
            Debug.Log("GarriMexPlugin onAsyncEventReceived INITIALIZATION success");
        } else {
            Debug.Log("GarriMexPlugin onAsyncEventReceived INITIALIZATION failed!!!!");
        }
    }

    private void onSessionOpen() {
        _isInGarriMexDialog = true;
        Debug.Log("GarriMexPlugin onAsyncEventReceived SESSION_OPEN");
    }

    private void onSessionClose() {
        _isInGarriMexDialog = false;
        Debug.Log("GarriMexPlugin onAsyncEventReceived SESSION_CLOSE");
    }
}
