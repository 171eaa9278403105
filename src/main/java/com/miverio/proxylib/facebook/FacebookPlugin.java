/*
 * Wraps the Facebook SDK for a host app: login, game requests, link and app shares, app request
 * lookup and deletion, deferred app-link data and event logging. Results go to FacebookBridge as
 * status words or JSON text. initialize stores the activity, computes the key hash and runs
 * initFacebookSdk, which binds the login, game request and share callbacks to one CallbackManager
 * that onActivityResult must feed. Actions that need a token use the one-slot pendingAction: the
 * public call records it, checkPendingAction runs it or starts a login, and handlePendingAction
 * clears and dispatches it. Login, share and request entry points do nothing until _isInit is
 * true.
 */
package com.miverio.proxylib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.internal.BundleJSONConverter;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.miverio.proxylib.util.Debug;
import com.miverio.proxylib.util.UtilsFunction;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc Facebook SDK
 */

public class FacebookPlugin {
    /**
     * Bundle key under which onSaveInstanceState stores the enum name of pendingAction, so that
     * initialize can restore an action that was still waiting for login when the activity was
     * recreated.
     */
    private static final String PENDING_ACTION_BUNDLE_KEY =
            "com.superant.lib.facebook:PendingAction";

    /**
     * Static, so it is shared by every instance and replaced each time initFacebookSdk runs. Every
     * log method below dereferences it, so none of them may be called before initFacebookSdk has
     * created it.
     */
    private static AppEventsLogger appEventsLogger;
    /**
     * One manager for all three SDK callbacks (login, game request dialog, share dialog). It only
     * reports results that onActivityResult passes into it.
     */
    private CallbackManager callbackManager;
    /**
     * Set only inside initFacebookSdk; onDestroy stops it, so onDestroy relies on initialization
     * having reached startProfileTracker.
     */
    private ProfileTracker profileTracker;
    private GameRequestDialog gameRequestDialog;
    private ShareDialog shareDialog;

    /**
     * Raw JSON text from the last share call. It is kept here because doShare may only run later,
     * after a login finishes, and it reads the value then rather than taking it as an argument.
     */
    private String shareData;

    /**
     * Request code for the Messenger and Facebook app text shares and for
     * MessengerUtils.shareToMessenger. onActivityResult matches on it to decide whether to report
     * a Messenger share.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final int REQUEST_CODE_SHARE_TO_MESSENGER = 2105345;
    private Activity _activity;
    /**
     * Time in milliseconds of the last share launch or successful screenshot result. Zero means
     * nothing has been recorded yet, and onActivityResult then sends no Messenger callback.
     */
    private long mShareTime = 0;

    /**
     * Set true by a successful login and recomputed from the current token by each
     * isFacebookLogined call; a cancelled or failed login leaves it unchanged.
     */
    private boolean isLoggedIn = false;

    /**
     * Base64 hash of the app signature from getKeyHash, sent with the login result. It stays empty
     * if the package lookup or digest fails.
     */
    private String _keyHash = "";
    /**
     * True only when every step of initFacebookSdk completed without throwing; the login, share
     * and request entry points check it first.
     */
    private boolean _isInit = false;
    /**
     * Makes the deferred app-link fetch start at most once per instance, even if
     * manualFetchDeferredAppLinkData is reached again.
     */
    private boolean _isDeferredAppLinkData = false;

    /**
     * Delivery needs both the caller's request and fetched data; whichever arrives second triggers
     * the callback. Both are set and read under this plugin's lock.
     */
    private boolean _isFBAdsDeepLink = false;
    /**
     * After the fetch handler runs this holds jsonObject.toString(), which is at least "{}", so an
     * empty value here means the fetch has not completed yet.
     */
    private String _fbAdsDeepLink = "";

    /**
     * Does no setup; initialize must be called with an activity before any other method is useful.
     */
    public FacebookPlugin() {
    }

    /**
     * Single slot: a new share, login or request call overwrites an action that is still
     * unfinished, and only the last one runs when login completes.
     */
    private PendingAction pendingAction = PendingAction.NONE;

    /**
     * Entry point from the host activity's creation. The order matters: the activity must be
     * stored first, because getKeyHash, initFacebookSdk and the dialogs all use it.
     */
    public void initialize(Activity activity, Bundle savedInstanceState) {
        Debug.Log("FacebookPlugin onCreate start");
        _activity = activity;

        // Restores an action that was interrupted by recreation, so a login that finishes after
        // the restart still runs the share or request it was started for.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            if (name != null && !name.isEmpty()) {
                // valueOf throws IllegalArgumentException if the stored name is not one of the
                // five constants; names written by onSaveInstanceState always match.
                pendingAction = PendingAction.valueOf(name);
            }
        }

        // Runs before the SDK setup so that _keyHash is already filled in when backFBTokenToClient
        // builds the first login result.
        getKeyHash(_activity);

        initFacebookSdk();
    }

    /**
     * Builds everything the other methods depend on. If any step throws, the catch resets _isInit,
     * so later entry points return early instead of using half-built state.
     */
    private void initFacebookSdk() {
        try {
            FacebookSdk.setIsDebugEnabled(false);
            // The logger is created first, before anything else that could throw, so the event
            // methods may still work even if a later step fails.
            appEventsLogger = AppEventsLogger.newLogger(_activity);

            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            // 创建一个回调管理器来处理登录结果
            callbackManager = CallbackManager.Factory.create();

            // All three register calls bind to callbackManager, so they must follow its creation;
            // in the reverse order the first call would register against null.
            registerLoginCallback();

            registerGameRequestCallback();

            registerShareDialogCallback();

            startProfileTracker();

            // Called only for its side effect of refreshing isLoggedIn from a token the SDK may
            // have kept from an earlier session; the return value is ignored.
            isFacebookLogined();

            // Starts the one-time deferred app-link fetch. Its result is held in _fbAdsDeepLink
            // until fbAdsDeepLink asks for it.
            manualFetchDeferredAppLinkData();

            // Reached only after every step above returned normally.
            _isInit = true;

            Debug.Log("FacebookPlugin initFacebookSdk success");
        } catch (Exception e) {
            Debug.Log("FacebookPlugin initFacebookSdk error:" + e.getMessage());
            _isInit = false;
        }
    }

    /**
     * Turns on automatic event logging, advertiser ID collection and SDK auto-init together, for
     * the host to call once consent is given.
     */
    public void onPrivacyPolicyConfirm() {
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
    }

    /**
     * Routes every login outcome into handlePendingAction, so what happens next depends on the
     * action that started the login. Example: with pendingAction SHARE, a cancel reaches
     * doShare(false, "canceled") and then callbackShare("canceled").
     */
    private void registerLoginCallback() {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        // Stores the new token as the SDK's current one; backFBTokenToClient,
                        // isAccessTokenValid and the Graph requests all read it back from there.
                        AccessToken.setCurrentAccessToken(accessToken);
                        printLog("FacebookPlugin localStringBuilder->" + getAccessTokenMessage(accessToken));
                        String userID = AccessToken.getCurrentAccessToken().getUserId();
                        printLog("FacebookPlugin userID:" + userID);
                        // Only success changes the flag here; onCancel and onError leave it as it
                        // was.
                        isLoggedIn = true;
                        handlePendingAction(true, null);
                    }

                    @Override
                    public void onCancel() {
                        printLog("FacebookPlugin LoginManager onCancel");
                        // The strings "canceled" and "failed" become the des argument, which
                        // doLogin, doShare and doGetRequestId pass straight to the bridge.
                        handlePendingAction(false, "canceled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        printLog("FacebookPlugin LoginManager onError: " + error.toString());
                        handlePendingAction(false, "failed");
                    }
                });
    }

    /**
     * Reports game request results to callbackInvite: JSON with the request id and the recipients
     * on success, otherwise the words "canceled" or "failed".
     */
    private void registerGameRequestCallback() {
        FacebookCallback<GameRequestDialog.Result> callback =
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        Debug.Log("GameRequestDialog Success!");
                        String id = result.getRequestId();
                        // When the SDK returns no request id, no callback is sent at all.
                        if (id != null) {
                            StringBuilder recipient = new StringBuilder();
                            List<String> list = result.getRequestRecipients();
                            // Joins the recipient ids with commas and no trailing comma. Example:
                            // ["11","22","33"] gives "11,22,33", and a single id gives just that
                            // id.
                            for (int i = 0; i < list.size(); i++) {
                                String str = list.get(i);
                                recipient.append(str);
                                if (i < list.size() - 1) {
                                    recipient.append(",");
                                }
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("requestId", id);
                                jsonObject.put("toIds", recipient.toString());
                            } catch (Exception e) {
                                Debug.Log(e.getMessage());
                            }
                            // The JSON is sent even if one of the puts threw; in that case it
                            // holds only the fields added before the failure.
                            FacebookBridge.getInstance().callbackInvite(jsonObject.toString(), true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        printLog("GameRequestDialog Canceled");
                        FacebookBridge.getInstance().callbackInvite("canceled", true);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        printLog(String.format("GameRequestDialog Error: %s",
                                exception.toString()));
                        // A cancel that arrives as an exception is reported as "canceled", the
                        // same word onCancel sends, so the caller sees a single cancel result.
                        if (exception instanceof FacebookOperationCanceledException) {
                            FacebookBridge.getInstance().callbackInvite("canceled", true);
                        } else {
                            FacebookBridge.getInstance().callbackInvite("failed", true);
                        }
                    }
                };

        gameRequestDialog = new GameRequestDialog(_activity);
        gameRequestDialog.registerCallback(callbackManager, callback);
    }

    /**
     * Maps share dialog results to callbackShare with the words "success", "canceled" or "failed".
     * The dialog is created on _activity, so it must run after initialize has stored it.
     */
    public void registerShareDialogCallback() {
        FacebookCallback<Sharer.Result> shareDialogCallback =
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        FacebookBridge.getInstance().callbackShare("success", true);
                    }

                    @Override
                    public void onCancel() {
                        Debug.Log("shareDialogCallback onCancel");
                        FacebookBridge.getInstance().callbackShare("canceled", true);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        printLog("shareDialogCallback onError:" + error.toString());
                        FacebookBridge.getInstance().callbackShare("failed", true);
                    }
                };

        shareDialog = new ShareDialog(_activity);
        shareDialog.registerCallback(callbackManager, shareDialogCallback);
    }

    /**
     * The tracker keeps the SDK's current profile up to date while running; the override has no
     * body, so profile changes trigger nothing in this class.
     */
    private void startProfileTracker() {
        profileTracker = new ProfileTracker() {
            // 这里可以处理用户配置文件的各种操作和状态更新
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };
        //启动配置跟踪器
        if (!profileTracker.isTracking()) {
            // Guarded so a tracker that is already running is not started twice.
            profileTracker.startTracking();
        }
    }

    /**
     * 保存状态
     *
     * @param activity
     * @param outState
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // The enum name is stored, including NONE; initialize turns it back into the constant with
        // valueOf.
        if (outState != null && pendingAction != null) {
            outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
        }
    }

    /**
     * Must be called from the host activity for every result. The first line drives the login,
     * game request and share callbacks, and the rest handles the screenshot and Messenger request
     * codes.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Runs before the request code checks, and runs for every code, because the SDK's own
        // request codes would not match either branch below.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        Debug.Log("FacebookPlugin onActivityResult:requestCode " + requestCode);
        Debug.Log("FacebookPlugin onActivityResult:resultCode " + resultCode);
        // A successful screenshot result only records the time; the later Messenger result is
        // measured from it.
        if (requestCode == UtilsFunction.REQUEST_MEDIA_SCREENSHOT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mShareTime = System.currentTimeMillis();
            }
        } else if (requestCode == REQUEST_CODE_SHARE_TO_MESSENGER) {
            // The resultCode is not consulted; only the time since mShareTime counts. Example: a
            // share launched at 10000 ms with its result at 12500 ms gives 2500, less than 3000,
            // so nothing is sent; a result at 13200 ms gives 3200, so callbackMessengerShare(true)
            // fires.
            if (mShareTime != 0 && System.currentTimeMillis() - mShareTime >= 3 * 1000) {
                FacebookBridge.getInstance().callbackMessengerShare(true);
            }
        }
    }

    /**
     * Stops profile tracking so the tracker stops receiving profile updates after the activity is
     * gone.
     */
    public void onDestroy() {
        profileTracker.stopTracking();
    }

    /**
     * 完成登录操作
     *
     * @param success 是否成功
     * @param des     结果描述
     */
    private void doLogin(boolean success, String des) {
        // On success the token details go back as JSON through backFBTokenToClient; otherwise the
        // des word ("canceled" or "failed") is sent as the login result.
        if (success) {
            printLog("[FacebookPlugin] doLogin:isPermissionUpdated");
            backFBTokenToClient();
        } else {
            FacebookBridge.getInstance().callbackLogin(des, true);
        }
    }

    /**
     * Builds a game request limited to people who do not use the app yet and opens the dialog. The
     * outcome arrives later through the callback from registerGameRequestCallback;
     * handlePendingAction calls this without passing its success flag.
     */
    private void doInvite() {
        GameRequestContent content = null;
        try {
            JSONObject jsonObject = new JSONObject();
            String title = jsonObject.optString("title");
            String message = jsonObject.optString("message");
            String data = jsonObject.optString("data");
            content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .setTitle(title)
                    .setData(data)
                    .setFilters(GameRequestContent.Filters.APP_NON_USERS)
                    .build();
        } catch (Exception e) {
            Debug.Log(e.getMessage());
        }
        // If the dialog cannot be shown or the content could not be built, failure is reported at
        // once, since no dialog callback will ever come.
        if (GameRequestDialog.canShow() && content != null) {
            gameRequestDialog.show(content);
        } else {
            FacebookBridge.getInstance().callbackInvite("failed", true);
        }
    }

    /**
     * Runs after checkPendingAction has found a valid token or after a login finished. The share
     * text comes from shareData, not from the arguments.
     */
    private void doShare(boolean success, String des) {
        if (success) {
            try {
                // Expected fields are title, desc, link and mode; optString returns an empty
                // string for any that are absent.
                JSONObject jsonObject = new JSONObject(shareData);
                String title = jsonObject.optString("title");
                String desc = jsonObject.optString("desc");
                String link = jsonObject.optString("link");
                String strMode = jsonObject.optString("mode");

                Debug.Log("FacebookPlugin doShare title:" + title);
                Debug.Log("FacebookPlugin doShare desc:" + desc);
                Debug.Log("FacebookPlugin doShare link:" + link);
                Debug.Log("FacebookPlugin doShare mode:" + strMode);

                // The title becomes the post's hashtag and desc becomes the quote, while link is
                // the content URL.
                ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(title).build();
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link)).setShareHashtag(shareHashtag)
                        .setQuote(desc)
                        .build();
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    // The mode string picks the dialog mode: "1" is NATIVE, "5" is WEB and "6" is
                    // FEED. Any other value, including an empty or missing mode, uses AUTOMATIC.
                    if (strMode.equals("1")) {
                        shareDialog.show(linkContent, ShareDialog.Mode.NATIVE);
                    } else if (strMode.equals("5")) {
                        shareDialog.show(linkContent, ShareDialog.Mode.WEB);
                    } else if (strMode.equals("6")) {
                        shareDialog.show(linkContent, ShareDialog.Mode.FEED);
                    } else {
                        // AUTOMATIC
                        shareDialog.show(linkContent, ShareDialog.Mode.AUTOMATIC);
                    }

                } else {
                    // When link content cannot be shown, failure is reported at once, because the
                    // share callback will not fire.
                    FacebookBridge.getInstance().callbackShare("failed", true);
                }
            } catch (Exception e) {
                Debug.Log(e.getMessage());
            }
        } else {
            FacebookBridge.getInstance().callbackShare(des, true);
        }
    }

    /**
     * Reads the user's pending app requests through the Graph API with the current token and
     * returns the first one; a failed login passes its des word straight through.
     */
    private void doGetRequestId(boolean success, String des) {
        if (success) {
            GraphRequest getAppRequests = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "me/apprequests",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(
                                GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                Debug.Log("FacebookPlugin get apprequests error" + error.toString());
                                FacebookBridge.getInstance().callbackGetRequestId("failed", true);
                            } else {
                                String rsp = response.getRawResponse();
                                Debug.Log("FacebookPlugin get apprequests ret->" + rsp);
                                try {
                                    JSONObject jsonObject = new JSONObject(rsp);
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    JSONObject retJsonObj = new JSONObject();
                                    // Only the first entry is used. Example: data
                                    // [{"id":"A","data":"x"},{"id":"B"}] returns
                                    // {"requestId":"A","requestData":"x"}, and an empty data array
                                    // returns "{}".
                                    if (dataArray.length() > 0) {
                                        JSONObject dataObj = dataArray.getJSONObject(0);
                                        String id = dataObj.optString("id");
                                        String reqData = dataObj.optString("data");
                                        retJsonObj.putOpt("requestId", id);
                                        retJsonObj.putOpt("requestData", reqData);
                                    }
                                    // Runs on the Graph callback, after executeAsync has returned,
                                    // so the result reaches the bridge later than the original
                                    // call.
                                    FacebookBridge.getInstance().callbackGetRequestId(
                                            retJsonObj.toString(), true);
                                } catch (Exception e) {
                                    Debug.Log(e.getMessage());
                                    FacebookBridge.getInstance().callbackGetRequestId(
                                            "failed", true);
                                }
                            }
                        }
                    });
            getAppRequests.executeAsync();
        } else {
            FacebookBridge.getInstance().callbackGetRequestId(des, true);
        }
    }

    /**
     * Decides whether the stored action can run now. With a current token that passes
     * isAllPermissionGranted it runs at once; otherwise a login is started, and the login callback
     * runs the action later.
     */
    private void checkPendingAction(Context context) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Because every constant has no extra permissions, this reduces to a non-null token that
        // has not expired.
        boolean isPermissionUpdated = accessToken != null
                && pendingAction.isAllPermissionGranted(accessToken);
        if (isPermissionUpdated) {
            handlePendingAction(true, null);
        } else {
            requestPermission(context, accessToken, this.pendingAction);
        }
    }

    /**
     * Takes the stored action and clears the slot before dispatching, so an action runs once per
     * login result and a new action set during dispatch is not wiped afterwards.
     */
    private void handlePendingAction(boolean success, String des) {
        Debug.Log("FacebookPlugin handlePendingAction " + success + " " + des);
        PendingAction previouslyPendingAction = this.pendingAction;
        this.pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case NONE:
                break;
            case LOGIN:
                doLogin(success, des);
                break;
            case INVITE:
                doInvite();
                break;
            case SHARE:
                doShare(success, des);
                break;
            case GET_REQUEST_ID:
                doGetRequestId(success, des);
                break;
        }
    }

    /**
     * Starts a read-permission login for whatever the action still lacks. context is cast to
     * Activity, so callers must pass an activity or a ClassCastException is thrown.
     */
    private void requestPermission(Context context, AccessToken accessToken, PendingAction action) {
        Debug.Log("FacebookPlugin requestPermission");
        List<String> pendingPermission = action.getPendingPermissions(accessToken);
        if (!pendingPermission.isEmpty()) {
            Debug.Log("request read permission" + Arrays.toString(pendingPermission.toArray()));
            // The login result comes back through onActivityResult into registerLoginCallback,
            // which then calls handlePendingAction.
            LoginManager.getInstance()
                    .logInWithReadPermissions(
                            (Activity) context,
                            pendingPermission
                    );
        } else {
            pendingPermission = action.getPendingPermissions(accessToken);
            // 判断 权限列表是否为空, 不为空地话则请求 分享 权限
            if (!pendingPermission.isEmpty()) {
                Debug.Log("request publish permission" + Arrays.toString(pendingPermission.toArray()));
                LoginManager.getInstance()
                        .logInWithPublishPermissions(
                                (Activity) context,
                                pendingPermission
                        );
            }
        }
    }

    /**
     * The actions that can wait for a login. Each takes a comma-separated permission string, and
     * the constructor splits it into the list.
     */
    private enum PendingAction {
        // 如果是 多权限同时请求，需要将多个权限拼接起来，然后用逗号隔开
        NONE(null),
        //  登录所需权限
        LOGIN(null),
        //  邀请好友
        INVITE(null),
        //  获取requestId
        GET_REQUEST_ID(null),
        //  分享内容
        SHARE(null);

        /**
         * Stays null when the constant is built with an empty or null string, which is the case
         * for all five constants here.
         */
        private List<String> permissions;

        /**
         * Example: "a,b" becomes the list [a, b]. TextUtils.isEmpty is true for null and for "",
         * so both leave the list null.
         */
        PendingAction(String permissions) {
            if (!TextUtils.isEmpty(permissions)) {
                this.permissions = new ArrayList<String>();
                this.permissions.addAll(Arrays.asList(permissions.split(",")));
            }
        }

        /**
         * Requires a non-null token. It returns false as soon as one required permission is
         * missing; otherwise the result depends only on the token not being expired.
         */
        public boolean isAllPermissionGranted(AccessToken accessToken) {
            if (this.permissions != null) {
                for (String permission : this.permissions) {
                    if (!accessToken.getPermissions().contains(permission)) {
                        return false;
                    }
                }
            }
            return !accessToken.isExpired();

        }

        private boolean hasPublishPermission(AccessToken accessToken) {
            return accessToken.getPermissions().contains("publish_actions");
        }

        /**
         * Lists the required permissions the token lacks; with a null token all of them are
         * listed.
         */
        public List<String> getPendingPermissions(AccessToken accessToken) {
            List<String> pendingPermission = new ArrayList<String>();

            if (this.permissions != null) {
                for (String permission : this.permissions) {
                    if (accessToken != null) {
                        if (!accessToken.getPermissions().contains(permission)) {
                            pendingPermission.add(permission);
                        }
                    } else {
                        pendingPermission.add(permission);
                    }
                }
            }

            Debug.Log("getPendingPermissions pendingPermission1:" + pendingPermission.toString());

            // When nothing is missing but the token is null or expired, it falls back to the same
            // three permissions that requestLogin asks for, so checkPendingAction still gets a
            // non-empty list to log in with.
            if (pendingPermission.isEmpty() && (accessToken == null || accessToken.isExpired())) {
                pendingPermission.add("user_friends");
                pendingPermission.add("gaming_profile");
                pendingPermission.add("gaming_user_picture");
                Debug.Log("getPendingPermissions pendingPermission2:" + pendingPermission.toString());
            }
            return pendingPermission;
        }
    }

    /**
     * Returns an existing valid token straight away, or starts a login whose success later reaches
     * doLogin. Either way the result comes back through callbackLogin.
     */
    public void login(Context context) {
        if (false == this._isInit) {
            printLog("[FacebookPlugin] false == this._isInit");
            return;
        }
        // Clears any waiting share or request so that it cannot run after this login; requestLogin
        // then sets LOGIN.
        this.pendingAction = PendingAction.NONE;
        if (this.isAccessTokenValid()) {
            //  当前access token 有效可以直接登录
            printLog("[FacebookPlugin] login isAccessTokenValid OK");
            this.backFBTokenToClient();

        } else {
            printLog("[FacebookPlugin] login isAccessTokenValid fail");
            this.requestLogin(context);
        }
    }

    /**
     * Sends the current token as JSON. Expires and LastRefresh are whole seconds: Date.getTime
     * gives milliseconds and integer division drops the remainder, so 86399999 ms becomes 86399.
     */
    private void backFBTokenToClient() {
        try {
            JSONObject res = new JSONObject();
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            res.put("Token", accessToken.getToken());
            res.put("UserId", accessToken.getUserId());
            res.put("ApplicationId", accessToken.getApplicationId());
            res.put("Expires", accessToken.getExpires().getTime() / 1000);
            res.put("LastRefresh", accessToken.getLastRefresh().getTime() / 1000);
            res.put("GraphDomain", accessToken.getGraphDomain());
            // The hash from getKeyHash; it is an empty string if that lookup failed.
            res.put("KeyHash", this._keyHash);
            // The permission sets are sent as comma-joined strings, for example
            // "email,user_friends", and an empty set becomes "".
            res.put("declined_permissions", TextUtils.join(",", accessToken.getDeclinedPermissions()));
            res.put("permissions", TextUtils.join(",", accessToken.getPermissions()));
            FacebookBridge.getInstance().callbackLogin(res.toString(), true);
        } catch (Exception e) {
            Debug.Log("[FacebookPlugin] doLogin Json error:" + e.getMessage());
            // If building the JSON throws, the bare token string is sent instead, so the receiver
            // has to accept either format.
            FacebookBridge.getInstance().callbackLogin(
                    AccessToken.getCurrentAccessToken().getToken(), true);
        }
    }

    /**
     * True for a non-null token that has not expired; unlike isFacebookLogined it does not check
     * for a blank token string.
     */
    private boolean isAccessTokenValid() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null && !accessToken.isExpired());
    }

    /**
     * Sets LOGIN before starting, so the login callback dispatches to doLogin. The dialog is
     * launched on the stored _activity, not on the context passed to login.
     */
    private void requestLogin(Context context) {
        this.pendingAction = PendingAction.LOGIN;

        printLog("[FacebookPlugin] requestLogin logInWithReadPermissions");
        LoginManager.getInstance()
                .logInWithReadPermissions(_activity, Arrays.asList(
                        "user_friends", "gaming_profile", "gaming_user_picture"));
    }

    /**
     * Recomputes the flag from scratch: it is true only for a non-null, unexpired token whose
     * string is not blank after trimming.
     */
    public boolean isFacebookLogined() {
        Profile profile = Profile.getCurrentProfile();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        this.isLoggedIn = false;
        if (accessToken != null) {
            if (accessToken.isExpired() == false) {
                // trim() makes a token made only of spaces count as logged out.
                if (accessToken.getToken().trim().isEmpty() == false) {
                    this.isLoggedIn = true;
                    Debug.Log("FacebookPlugin accessToken.getToken().trim().length() > 0:"
                            + accessToken.getToken().length());
                } else {
                    Debug.Log("FacebookPlugin accessToken.getToken().trim().length() == 0:"
                            + accessToken.getToken());
                }
            } else {
                Debug.Log("FacebookPlugin toJSONObject:" + accessToken.toString());
                Debug.Log("FacebookPlugin accessToken.isExpired() false  getExpires:"
                        + accessToken.getExpires().getTime()
                        + " accessToken.isExpired():" + accessToken.isExpired());
            }
        } else {
            Debug.Log("FacebookPlugin accessToken is null:");
        }

        Debug.Log("FacebookPlugin isLogin:" + this.isLoggedIn);

        return this.isLoggedIn;
    }

    /**
     * Clears the pending action so that nothing waiting for a login can run later; logOut is
     * called only when a token exists.
     */
    public void logout() {
        Debug.Log("FacebookPlugin logout");
        if (false == _isInit) {
            return;
        }

        this.pendingAction = PendingAction.NONE;
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }


    /**
     * Stores the share JSON and marks SHARE, then either shares at once or logs in first. The
     * result arrives through callbackShare.
     */
    public void share(Context context, String contents) {
        if (false == _isInit) {
            return;
        }

        Debug.Log("share:" + contents);
        // Both fields must be set before checkPendingAction, because doShare may run inside that
        // call when the token is already valid.
        pendingAction = PendingAction.SHARE;
        shareData = contents;
        checkPendingAction(context);
    }

    /**
     * Sends desc and link as plain text straight to the Messenger app. The result comes back to
     * onActivityResult under REQUEST_CODE_SHARE_TO_MESSENGER.
     */
    public void shareByMessenger(Context context, String contents) {
        if (false == _isInit) {
            return;
        }

        Debug.Log("shareByMessenger:" + contents);
        // When the package is missing, nothing is sent and the store page for Messenger is opened
        // instead.
        if (UtilsFunction.getInstance().checkPackageExist(context,
                "com.facebook.orca")) {
            try {
                JSONObject jsonObject = new JSONObject(contents);
                String desc = jsonObject.optString("desc");
                String link = jsonObject.optString("link");
                // Example: desc "Join me" and link "L" give the text "Join me", a line break, then
                // "L".
                String result = desc + "\n" + link;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, result);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.facebook.orca");
                // Set just before launch, so the 3-second check in onActivityResult measures from
                // this moment.
                mShareTime = System.currentTimeMillis();
                ((Activity) context).startActivityForResult(
                        intent, REQUEST_CODE_SHARE_TO_MESSENGER);
            } catch (Exception e) {
                Debug.Log(e.getMessage());
            }
        } else {
            GotoPlayStoreByMessenger(context);
        }
    }

    /**
     * Opens Messenger's store listing through the Messenger SDK; no callback is sent.
     */
    public void GotoPlayStoreByMessenger(Context context) {
        MessengerUtils.INSTANCE.openMessengerInPlayStore(context);
    }

    /**
     * Same text share as shareByMessenger but aimed at the Facebook app package. It reuses the
     * Messenger request code, so its result also goes through the Messenger check in
     * onActivityResult.
     */
    public void shareByFacebook(Context context, String contents) {
        if (false == _isInit) {
            return;
        }

        Debug.Log("shareByFacebook:" + contents);

        // Unlike shareByMessenger, a missing app leads to no store redirect and no callback.
        if (UtilsFunction.getInstance().checkPackageExist(context,
                "com.facebook.katana")) {
            try {
                JSONObject jsonObject = new JSONObject(contents);
                String desc = jsonObject.optString("desc");
                String link = jsonObject.optString("link");
                String result = desc + "\n" + link;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, result);
                intent.setType("text/plain");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.facebook.katana");
                mShareTime = System.currentTimeMillis();
                ((Activity) context).startActivityForResult(intent,
                        REQUEST_CODE_SHARE_TO_MESSENGER);
            } catch (Exception e) {
                Debug.Log(e.getMessage());
            }
        }
    }

    /**
     * Shares a PNG from the app's files directory through the Messenger SDK; the file must already
     * exist there.
     */
    public void shareImageByMessenger(Context context) {
        if (false == this._isInit) {
            return;
        }

        // The name is fixed, so each call shares whatever image was last written under it.
        File mediaFile = new File(context.getFilesDir(), "/screenshot_image.png");
        Uri uri = UtilsFunction.getFileUri(context, mediaFile);
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(uri, "image/png").build();
        //分享图片
        MessengerUtils.INSTANCE.shareToMessenger(
                (Activity) context,
                REQUEST_CODE_SHARE_TO_MESSENGER,
                shareToMessengerParams);
    }

    ///<summary>
    ///获取Requests
    ///</summary>
    public void getRequestId(Context context) {
        if (false == this._isInit) {
            return;
        }

        // Marks GET_REQUEST_ID, then either queries at once or logs in first; the result arrives
        // through callbackGetRequestId.
        this.pendingAction = PendingAction.GET_REQUEST_ID;
        this.checkPendingAction(context);
    }

    ///<summary>
    ///删除Requests
    ///</summary>
    public void deleteRequestId(String requestId) {
        if (false == this._isInit) {
            return;
        }

        // Deletes the given request object with the current token. The outcome is only logged; no
        // bridge callback is sent.
        GraphRequest deleteAppRequests = GraphRequest.newDeleteObjectRequest(
                AccessToken.getCurrentAccessToken(),
                requestId,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Debug.Log("deleteRequestId error" + error.toString());
                        } else {
                            String rsp = response.getRawResponse();
                            Debug.Log("deleteRequestId ret->" + rsp);
                        }
                    }
                });
        deleteAppRequests.executeAsync();
    }

    // Only used for logging, so the token itself is masked.
    private static String getAccessTokenMessage(AccessToken accessToken) {
        // Example: a token with permissions a and b gives
        // {"accessToken":"***","permissions":["a","b"]}.
        if (accessToken != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"accessToken\":\"");
            builder.append("***");
            builder.append("\"");
            builder.append(",\"permissions\":[");
            Set<String> permissions = accessToken.getPermissions();
            if (!permissions.isEmpty()) {
                boolean isFirst = true;
                Iterator<String> iterator = permissions.iterator();
                while (iterator.hasNext()) {
                    String perm = iterator.next();
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        builder.append(",");
                    }
                    builder.append("\"");
                    builder.append(perm);
                    builder.append("\"");
                }
                builder.append("]");
                builder.append("}");
                return builder.toString();
            }
        }
        return "null";
    }

    /**
     * Opens the system share chooser with text and an optional image; it uses startActivity, so no
     * result comes back and no bridge callback is sent.
     */
    public void shareBySystem(Context context, String contents) {
        if (false == _isInit) {
            return;
        }

        Debug.Log("shareBySystem: " + contents);

        try {
            JSONObject jsonObject = new JSONObject(contents);
            String desc = jsonObject.optString("desc");
            String title = jsonObject.optString("title");
            String link = jsonObject.optString("link");
            String picture = jsonObject.optString("picture");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // A non-empty picture is treated as a file path and attached as a stream with an image
            // type; without it the intent carries plain text only.
            if (false == picture.isEmpty()) {
                Uri imageUri = UtilsFunction.getFileUri(context, new File(picture));
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            // desc and link are joined with no separator; for example "Play " and "L" give "Play
            // L". The same text goes into sms_body for SMS apps.
            intent.putExtra(Intent.EXTRA_TEXT, desc + link);
            intent.putExtra("sms_body", desc + link);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            context.startActivity(Intent.createChooser(intent, "Share to"));
        } catch (Exception e) {
            Debug.Log(e.getMessage());
        }
    }

    /**
     * Computes the Base64 SHA-1 hash of the app's signing certificate. MessageDigest name "SHA" is
     * SHA-1, so each digest is 20 bytes.
     */
    public void getKeyHash(Context context) {
        try {
            Debug.Log("getPackageName:" + context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature overwrites _keyHash, so with several signatures only the last one's
            // hash is kept.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // 20 bytes encode to 28 Base64 characters; Base64.DEFAULT also appends a line
                // break, because NO_WRAP is not set.
                this._keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("FacebookPlugin", "KeyHash:" + this._keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Debug.Log("name not found:" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Debug.Log("no such an algorithm::" + e.toString());
        }
    }

    /**
     * Records that the caller wants the deep link and delivers it now if the fetch already
     * finished. Each call after that sends it again.
     */
    public synchronized void fbAdsDeepLink() {
        _isFBAdsDeepLink = true;
        callbackFBAdsDeeplink();
    }

    /**
     * Starts the SDK's deferred app-link fetch once and turns the outcome into JSON for
     * callbackFBAdsDeeplink.
     */
    private void manualFetchDeferredAppLinkData() {
        if (null == _activity) {
            Log.w("FaceBookPlugin",
                "FacebookPlugin manualFetchDeferredAppLinkData null == _application");
            return;
        }
        // Later calls return here, so the handler is registered only once per instance.
        if (_isDeferredAppLinkData) {
            Log.w("FaceBookPlugin",
                "FacebookPlugin manualFetchDeferredAppLinkData _isDeferredAppLinkData == true");
            return;
        }

        // Set before the fetch starts, so a second call is refused even while the first fetch is
        // still running.
        _isDeferredAppLinkData = true;
        AppLinkData.fetchDeferredAppLinkData(
                _activity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(
                            AppLinkData appLinkData) {
                        // Result shape: code 0 with ref, targetUri, isAutoAppLink, promotionCode
                        // and optional extras when data exists, or just code 1 when there is none.
                        JSONObject jsonObject = new JSONObject();
                        if (null != appLinkData) {
                            try {
                                // If a later put throws, the outer catch keeps the object with
                                // code 0 and the fields added before the failure.
                                jsonObject.put("code", 0);
                                jsonObject.put("ref", appLinkData.getRef());
                                jsonObject.put("targetUri",
                                    appLinkData.getTargetUri().toString());
                                jsonObject.put("isAutoAppLink", appLinkData.isAutoAppLink());
                                // A missing promotion code is sent as an empty string, so the
                                // receiver always finds the key when code is 0.
                                if (appLinkData.getPromotionCode() != null) {
                                    jsonObject.put("promotionCode",
                                        appLinkData.getPromotionCode());
                                } else {
                                    jsonObject.put("promotionCode", "");
                                }
                                try {
                                    // The argument bundle is stored as JSON text inside a string
                                    // field, not as a nested object, and a conversion error only
                                    // drops extras.
                                    if (appLinkData.getArgumentBundle() != null) {
                                        jsonObject.put("extras", BundleJSONConverter.convertToJSON(
                                            appLinkData.getArgumentBundle()).toString());
                                    }
                                } catch (JSONException jsonException) {
                                    printLog("FacebookPlugin onDeferredAppLinkDataFetched: "
                                        + "BundleJSONConverter.convertToJSON(appLinkData"
                                        + ".getArgumentBundle()) error:"
                                        + jsonException.getLocalizedMessage());
                                }
                            } catch (Exception e) {
                                printLog("FacebookPlugin onDeferredAppLinkDataFetched error1:"
                                    + e.getMessage());
                            }
                        } else {
                            Debug.Log("FacebookPlugin onDeferredAppLinkDataFetched: "
                                + "appLinkData == null");
                            try {
                                // Code 1 means the fetch completed but found no deferred link.
                                jsonObject.put("code", 1);
                            } catch (Exception e) {
                                printLog("FacebookPlugin onDeferredAppLinkDataFetched error2:"
                                    + e.getMessage());
                            }
                        }

                        // The handler may run on another thread. Storing the text and checking for
                        // delivery under the same lock as fbAdsDeepLink means the delivery is not
                        // missed when both happen at the same time.
                        synchronized (FacebookPlugin.this) {
                            _fbAdsDeepLink = jsonObject.toString();
                            Log.d("FacebookPlugin",
                                "FacebookPlugin onDeferredAppLinkDataFetched: "
                                + "_fbAdsDeepLink:" + _fbAdsDeepLink);
                            callbackFBAdsDeeplink();
                        }
                    }
                }
        );
        Log.d("FacebookPlugin", "FacebookPlugin fetchDeferredAppLinkData::succ");
    }

    /**
     * Sends only when the caller has asked and the fetch has stored a result; both callers hold
     * the plugin's lock when they reach this.
     */
    private void callbackFBAdsDeeplink() {
        if (_isFBAdsDeepLink && !_fbAdsDeepLink.isEmpty()) {
            Debug.Log("FacebookPlugin onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink1 "
                + "_isFBAdsDeepLink:" + _isFBAdsDeepLink
                + " _fbAdsDeepLink:" + _fbAdsDeepLink);
            FacebookBridge.getInstance().callbackFBAdsDeepLink(_fbAdsDeepLink);
        } else {
            Debug.Log("FacebookPlugin onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink2 "
                + "_isFBAdsDeepLink:" + _isFBAdsDeepLink
                + " _fbAdsDeepLink:" + _fbAdsDeepLink);
        }
    }

    /**
     * Logs a custom event with parameters taken from a flat JSON object.
     */
    public void logEvent(String evtName, String evtParams) {
        Debug.Log("FacebookPlugin logEventExt evtName::" + evtName);
        Debug.Log("FacebookPlugin logEventExt params::" + evtParams);

        Bundle params = new Bundle();
        // Texts of two characters or fewer, such as "{}" or "", skip parsing and log the event
        // with an empty bundle.
        if (evtParams.length() > 2) {
            try {
                JSONObject json = new JSONObject(evtParams);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    // Only String, Integer and Double values are copied. Example:
                    // {"lvl":3,"name":"a","score":2.5,"ok":true} gives lvl as int 3, name as
                    // string, score as double 2.5, and ok is left out.
                    if (value instanceof String) {
                        params.putString(key, String.valueOf(value));
                        Debug.Log("logEventExt String key::" + key + " value:" + value);
                    } else if (value instanceof Integer) {
                        params.putInt(key, (int) value);
                        Debug.Log("logEventExt Integer key::" + key + " value:" + value);
                    } else if (value instanceof Double) {
                        params.putDouble(key, (double) value);
                        Debug.Log("logEventExt Double key::" + key + " value:" + value);
                    }
                }
            } catch (Exception e) {
                // A parse error is logged, and the event below is still sent with whatever
                // parameters were copied before it.
                e.printStackTrace();
                Debug.Log(e.getMessage());
            }
        }
        // Reached on every path, so the event is logged even when the parameters could not be
        // read.
        appEventsLogger.logEvent(evtName, params);
    }

    /**
     * Logs the standard achieved-level event with the level as a string parameter.
     */
    public void logAchieveLevelEvent(String level) {
        Debug.Log("FacebookPlugin logAchieveLevelEvent level:" + level);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
    }

    /**
     * Logs the standard ad-click event with the ad type as its parameter.
     */
    public void logAdClickEvent(String adType) {
        Debug.Log("FacebookPlugin logAdClickEvent adType:" + adType);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_AD_TYPE, adType);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_AD_CLICK, params);
    }

    /**
     * success goes in as an int parameter, so the caller chooses the encoding, for example 1 and
     * 0.
     */
    public void logCompleteTutorialEvent(String contentData, String contentId, int success) {
        Debug.Log("FacebookPlugin logCompleteTutorialEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logCompleteTutorialEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logCompleteTutorialEvent success:" + success);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    /**
     * contentType goes into the bundle while numItems and paymentInfoAvailable go in as int
     * parameters; totalPrice is parsed separately as the event's value.
     */
    public void logInitiateCheckoutEvent(String contentData, String contentId, String contentType,
                                         int numItems, int paymentInfoAvailable, String currencyCode, String totalPrice) {
        Debug.Log("FacebookPlugin logInitiateCheckoutEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logInitiateCheckoutEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logInitiateCheckoutEvent numItems:" + numItems);
        Debug.Log("FacebookPlugin logInitiateCheckoutEvent paymentInfoAvailable:" + paymentInfoAvailable);
        Debug.Log("FacebookPlugin logInitiateCheckoutEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin logInitiateCheckoutEvent totalPrice:" + totalPrice);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems);
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, paymentInfoAvailable);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        // totalPrice is the value to sum; a non-numeric string throws NumberFormatException before
        // anything is logged.
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, Double.valueOf(totalPrice), params);
    }

    /**
     * Example: totalPrice "4.99" is parsed to a double and then turned into BigDecimal 4.99 for
     * the purchase amount, while sku is sent as the order id.
     */
    public void purchaseEvent(String currencyCode, String totalPrice, String sku) {
        Debug.Log("FacebookPlugin purchaseEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin purchaseEvent totalPrice:" + totalPrice);
        Debug.Log("FacebookPlugin purchaseEvent sku:" + sku);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, sku);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, totalPrice);
        // currencyCode must be an ISO 4217 code, or Currency.getInstance throws. The price string
        // is also stored as the content parameter.
        appEventsLogger.logPurchase(BigDecimal.valueOf(Double.parseDouble(totalPrice)), Currency.getInstance(currencyCode), params);
    }

    /**
     * totalPrice becomes the event's value to sum; a string that is not a number throws
     * NumberFormatException before anything is logged.
     */
    public void logSubscribeEvent(String orderId, String currencyCode, String totalPrice) {
        Debug.Log("FacebookPlugin logSubscribeEvent orderId:" + orderId);
        Debug.Log("FacebookPlugin logSubscribeEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin logSubscribeEvent totalPrice:" + totalPrice);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_SUBSCRIBE, Double.parseDouble(totalPrice), params);
    }


    /**
     * The trial price is parsed as the value to sum and must be numeric, for example "0" or
     * "1.99".
     */
    public void logStartTrialEvent(String orderId, String currencyCode, String price) {
        Debug.Log("FacebookPlugin logStartTrialEvent orderId:" + orderId);
        Debug.Log("FacebookPlugin logStartTrialEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin logStartTrialEvent price:" + price);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_START_TRIAL, Double.parseDouble(price), params);
    }

    /**
     * The credits total is parsed as the value to sum; the content fields go into the bundle
     * unchanged.
     */
    public void logSpendCreditsEvent(String contentData, String contentId, String contentType, String totalValue) {
        Debug.Log("FacebookPlugin logSpendCreditsEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logSpendCreditsEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logSpendCreditsEvent contentType:" + contentType);
        Debug.Log("FacebookPlugin logSpendCreditsEvent totalValue:" + totalValue);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, Double.parseDouble(totalValue), params);
    }

    /**
     * Logs a search event with no value to sum; success is passed as an int parameter.
     */
    public void logSearchEvent(String contentType, String contentData, String contentId, String searchString, int success) {
        Debug.Log("FacebookPlugin logSearchEvent contentType:" + contentType);
        Debug.Log("FacebookPlugin logSearchEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logSearchEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logSearchEvent searchString:" + searchString);
        Debug.Log("FacebookPlugin logSearchEvent success:" + success);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_SEARCH_STRING, searchString);
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
    }

    /**
     * The given rating is parsed as the value to sum and the maximum rating goes in as an int
     * parameter. Example: ratingGiven "4" with maxRatingValue 5.
     */
    public void logRateEvent(String contentType, String contentData, String contentId, int maxRatingValue, String ratingGiven) {
        Debug.Log("FacebookPlugin logRateEvent contentType:" + contentType);
        Debug.Log("FacebookPlugin logRateEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logRateEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logRateEvent maxRatingValue:" + maxRatingValue);
        Debug.Log("FacebookPlugin logRateEvent ratingGiven:" + ratingGiven);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, maxRatingValue);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_RATED, Double.parseDouble(ratingGiven), params);
    }

    /**
     * The price is parsed as the value to sum; a non-numeric price throws before the event is
     * logged.
     */
    public void logViewContentEvent(String contentType, String contentData, String contentId, String currencyCode, String price) {
        Debug.Log("FacebookPlugin logViewContentEvent contentType:" + contentType);
        Debug.Log("FacebookPlugin logViewContentEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logViewContentEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logViewContentEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin logViewContentEvent price:" + price);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, Double.parseDouble(price), params);
    }

    /**
     * Currency "USD" and value 0.01 are fixed, so only the registration method varies between
     * calls.
     */
    public void logCompleteRegistrationEvent(String registrationMethod) {
        Debug.Log("FacebookPlugin logCompleteRegistrationEvent registrationMethod:" + registrationMethod);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, Double.parseDouble("0.01"), params);
    }

    /**
     * Same parameters as logAddToCartEvent, sent under the wishlist event name; price must parse
     * as a double.
     */
    public void logAddToWishlistEvent(String contentData, String contentId, String contentType, String currencyCode, String price) {
        Debug.Log("FacebookPlugin logAddToWishlistEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logAddToWishlistEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logAddToWishlistEvent contentType:" + contentType);
        Debug.Log("FacebookPlugin logAddToWishlistEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin logAddToWishlistEvent price:" + price);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, Double.parseDouble(price), params);
    }

    /**
     * The content fields and currency go into the bundle, and the parsed price is the value to
     * sum.
     */
    public void logAddToCartEvent(String contentData, String contentId, String contentType, String currencyCode, String price) {
        Debug.Log("FacebookPlugin logAddToCartEvent contentData:" + contentData);
        Debug.Log("FacebookPlugin logAddToCartEvent contentId:" + contentId);
        Debug.Log("FacebookPlugin logAddToCartEvent contentType:" + contentType);
        Debug.Log("FacebookPlugin logAddToCartEvent currencyCode:" + currencyCode);
        Debug.Log("FacebookPlugin logAddToCartEvent price:" + price);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currencyCode);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, Double.parseDouble(price), params);
    }

    /**
     * Logs the payment-info event with only the success flag as an int parameter.
     */
    public void logAddPaymentInfoEvent(int success) {
        Debug.Log("FacebookPlugin logAddPaymentInfoEvent success:" + success);

        Bundle params = new Bundle();
        params.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, success);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, params);
    }

    /**
     * Logs the achievement event with the description as its only parameter.
     */
    public void logUnlockAchievementEvent(String description) {
        Debug.Log("FacebookPlugin logUnlockAchievementEvent description:" + description);

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }

    /**
     * Writes the message to the debug log and also passes it to
     * UtilsFunction.callJavascriptPrintLog. It is static, so the SDK callbacks can use it.
     */
    public static void printLog(String message) {
        Debug.Log(message);
        UtilsFunction.getInstance().callJavascriptPrintLog(message);
    }
}
