/*
 * Connects the host app to one lazily created FacebookPlugin and passes results back to a single
 * FacebookListener, all through the one process-wide instance returned by getInstance. Lifecycle,
 * privacy, store and login-state calls reach the plugin on the caller's thread. Login, logout,
 * share, request-ID and deep-link calls are posted to the main thread through one Handler and
 * return at once. track parses a JSON string on its own thread, fills missing fields with defaults
 * and calls the plugin method chosen by the key. The callback methods post results to the listener
 * on the main thread, and a result that arrives with no listener set is only logged.
 */
package com.miverio.proxylib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.miverio.proxylib.util.Debug;

import org.json.JSONObject;

public class FacebookBridge {

    // 单例对象
    private volatile static FacebookBridge instance = null;
    /**
     * Set on the first getPlugin call and kept for the life of the singleton; every forwarding
     * method, track included, reaches it through getPlugin rather than reading the field directly.
     */
    FacebookPlugin plugin = null;
    /**
     * Written once by setFacebookListener and read inside the posted callback runnables, so the
     * listener methods run on the main thread.
     */
    private FacebookListener facebookListener = null;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, in posting
     * order, after the posting method has already returned.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keys accepted by track, each matched by one branch of its if-else chain. A key that matches
     * no branch is still parsed as JSON but reaches no plugin method.
     */
    public static final String logEvent = "logEvent";
    public static final String logAchieveLevelEvent = "logAchieveLevelEvent";
    public static final String logAdClickEvent = "logAdClickEvent";
    public static final String logCompleteTutorialEvent = "logCompleteTutorialEvent";
    public static final String logInitiateCheckoutEvent = "logInitiateCheckoutEvent";
    public static final String purchaseEvent = "purchaseEvent";
    public static final String logSubscribeEvent = "logSubscribeEvent";
    public static final String logStartTrialEvent = "logStartTrialEvent";
    public static final String logSpendCreditsEvent = "logSpendCreditsEvent";
    public static final String logSearchEvent = "logSearchEvent";
    public static final String logRateEvent = "logRateEvent";
    public static final String logCompleteRegistrationEvent = "logCompleteRegistrationEvent";
    public static final String logViewContentEvent = "logViewContentEvent";
    public static final String logAddToWishlistEvent = "logAddToWishlistEvent";
    public static final String logAddToCartEvent = "logAddToCartEvent";
    public static final String logAddPaymentInfoEvent = "logAddPaymentInfoEvent";
    public static final String logUnlockAchievementEvent = "logUnlockAchievementEvent";

    /**
     * Private so that getInstance is the only way to get a bridge.
     */
    private FacebookBridge() {}

    //单例模式
    public static FacebookBridge getInstance() {
        // The unlocked check keeps later calls cheap; the second check inside the lock stops two
        // threads that both saw null from each creating a bridge.
        if (instance == null) {
            synchronized (FacebookBridge.class) {
                if (instance == null) {
                    instance = new FacebookBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the plugin on first use and returns that same object on every later call.
     */
    private FacebookPlugin getPlugin(){
        if(plugin == null){
            plugin = new FacebookPlugin();
        }
        return plugin;
    }

    // 初始化Facebook插件
    public void initialize(final Activity activity,final Bundle savedInstanceState) {
        // Runs on the caller's thread, unlike the posted methods below; savedInstanceState is
        // passed through as received, which Android gives as null on a first launch.
        if(getPlugin() != null){
            getPlugin().initialize(activity,savedInstanceState);
        }
    }

    // 保存待登录的Facebook操作
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // Forwarded synchronously so the plugin can write into outState before the activity's
        // state is saved.
        if(getPlugin() != null){
            getPlugin().onSaveInstanceState(activity, outState);
        }
    }

    //释放Facebook插件资源
    public void onDestroy(){
        // Forwarded synchronously; the plugin stays referenced by the singleton afterwards, so
        // later calls through getPlugin reuse the same object rather than creating a new one.
        if(getPlugin() != null) {
            getPlugin().onDestroy();
        }
    }

    // Facebook插件回调处理
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Forwarded on the caller's thread with the codes and intent unchanged, so the plugin
        // handles the result within the same call the activity received.
        if(getPlugin() != null){
            getPlugin().onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    // 设置Facebook回调监听器（仅首次设置生效）
    public void setFacebookListener(FacebookListener facebooklistener) {
        // Only the first non-null listener is kept: a second call is ignored, and a null argument
        // while none is set leaves the slot open for a later call. There is no way to clear or
        // replace it.
        if (facebookListener == null) {
            facebookListener = facebooklistener;
        }
    }
    //判断是否设置了Facebook回调监听器
    public boolean isSetFacebookListener() {
        // True once a non-null listener has been stored, and it stays true for the life of the
        // bridge.
        return facebookListener != null;
    }

    //平台SDK-隐私政策确认
    public void onPrivacyPolicyConfirm(){
        // Runs synchronously on the caller's thread, not through the handler.
        if(getPlugin() != null) {
            getPlugin().onPrivacyPolicyConfirm();
        }
    }

    //平台SDK-获取请求ID
    public void getRequestId(final Context context){
        // Posted to the main thread, so the plugin call happens after this method has returned;
        // the context is held by the runnable until then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().getRequestId(context);
                }
            }
        });
    }
    //平台SDK-Facebook登录功能
    public void login(final Context context) {
        // Returns at once; the plugin's login runs later on the main thread, and this method
        // reports nothing back itself.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().login(context);
                }
            }
        });
    }

    //平台SDK-退出Facebook登录
    public void logout(){
        // Posted like login, so a logout right after a login runs after it on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().logout();
                }
            }
        });
    }
    //平台SDK-有界面分享
    public void share(final Context context,final String param){
        // param is handed to the plugin as an unparsed string; the bridge does not check its
        // format.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().share(context,param);
                }
            }
        });
    }
    // 平台SDK-FacebookMessager分享
    public void shareByMessenger(final Context context,final String param){
        // Same posting pattern as share; the Messenger variant gets the same unchecked param.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().shareByMessenger(context,param);
                }
            }
        });
    }
    //平台SDK-Facebook分享
    public void shareByFacebook(final Context context,final String param){
        // Posted to the main thread with param passed through unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().shareByFacebook(context,param);
                }
            }
        });
    }
    //平台SDK-系统分享
    public void shareBySystem(final Context context,final  String param){
        // Posted to the main thread with param passed through unchanged.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().shareBySystem(context,param);
                }
            }
        });
    }
    //平台SDK-Facebook Messager分享图片
    public void shareImageByMessenger(final Context context){
        // Takes no param; only the context is passed on when the runnable runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().shareImageByMessenger(context);
                }
            }
        });
    }
    //平台SDK-删除请求ID
    public void deleteRequestId(final String param){
        // Posted to the main thread; param is passed to the plugin without checking.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().deleteRequestId(param);
                }
            }
        });
    }
    //平台SDK-判断是否登录Facebook
    public boolean isFacebookLogined() {
        // Runs synchronously on the caller's thread, unlike login and logout, so a check made
        // right after calling login may run before the posted login has executed.
        FacebookPlugin facebookPlugin = getPlugin();
        return (facebookPlugin != null) && (facebookPlugin.isFacebookLogined());
    }

    //平台SDK-FacebookDeepLink
    public void fbAdsDeepLink(){
        Debug.Log("[FacebookBridge] onDeferredAppLinkDataFetched fbAdsDeepLink:");
        // The log line above is written at once on the caller's thread, while the plugin call
        // itself waits for the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getPlugin() != null) {
                    getPlugin().fbAdsDeepLink();
                }
            }
        });
    }

    //事件上报：按key解析json参数后在带Looper的新线程中调用插件
    public void track(String key, String json){
        Debug.Log("track start");
        // A null or empty key returns before any thread starts, so no JSON is parsed and no event
        // is logged to the plugin.
        if (key == null || key.isEmpty()) {
            Debug.Log("track key=null");
            return;
        }

        FacebookPlugin plugin = getPlugin();
        if (plugin == null) {
            Debug.Log("track getPlugin()=null");
            return;
        }

        // Parsing and the plugin call run on a fresh thread per call, so track returns at once and
        // events from separate calls can reach the plugin in any order.
        new Thread(() -> {
                // Gives this thread a message queue so anything posted to it during the plugin
                // call has a looper; it has to come before the plugin is called.
                Looper.prepare();
                try {

                    Debug.Log("track key " + key);
                    Debug.Log("track json " + json);

                    // A json string that is not a JSON object makes this throw; the exception is
                    // caught below and no plugin method runs for this call.
                    JSONObject object = new JSONObject(json);

                    // Only logged; no plugin method is called for this key.
                    if (key.equals(logEvent)) {
                        Debug.Log("============>" + key );
                    }
                    else if (key.equals(logAchieveLevelEvent)) {
                        Debug.Log("============>" + key );
                        // Each field falls back to a default when absent; a field that is present
                        // but cannot be read as the requested type throws and drops the whole
                        // event.
                        String level = object.has("level")
                                ? object.getString("level")
                                : "";
                        plugin.logAchieveLevelEvent(level);
                    }
                    else if (key.equals(logAdClickEvent)) {
                        Debug.Log("============>" + key );
                        String adType = object.has("adType")
                                ? object.getString("adType")
                                : "";
                        plugin.logAdClickEvent(adType);
                    }
                    else if (key.equals(logCompleteTutorialEvent)) {
                        Debug.Log("============>" + key );
                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        // success is read as an int, so {"success":1} passes 1 and a missing field
                        // passes 0.
                        int success = object.has("success")
                                ? object.getInt("success")
                                : 0;

                        plugin.logCompleteTutorialEvent(contentData,contentId,success);

                    }

                    else if (key.equals(logInitiateCheckoutEvent)) {
                        Debug.Log("============>" + key );

                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "";

                        // Example: {"contentId":"sword"} calls the plugin with ("", "sword", "",
                        // 1, 1, "USD", "0.039"), since numItems and paymentInfoAvailable default
                        // to 1 and the price to the string "0.039".
                        int numItems = object.has("numItems")
                                ? object.getInt("numItems")
                                : 1;

                        int  paymentInfoAvailable = object.has("paymentInfoAvailable")
                                ? object.getInt("paymentInfoAvailable")
                                : 1;

                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "USD";

                        String totalPrice = object.has("totalPrice")
                                ? object.getString("totalPrice")
                                : "0.039";

                        plugin.logInitiateCheckoutEvent(
                                contentData,
                                contentId,
                                contentType,
                                numItems,
                                paymentInfoAvailable,
                                currency,
                                totalPrice
                        );

                    }
                    else if (key.equals(purchaseEvent)) {
                        Debug.Log("============>" + key );

                        // Example: {"sku":"gem_pack","totalPrice":"4.99"} passes ("USD", "4.99",
                        // "gem_pack"); prices stay strings and are not parsed here.
                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "USD";
                        String totalPrice = object.has("totalPrice")
                                ? object.getString("totalPrice")
                                : "0.0";
                        String sku = object.has("sku")
                                ? object.getString("sku")
                                : "";
                        plugin.purchaseEvent(currency,totalPrice,sku);
                    }

                    else if (key.equals(logSubscribeEvent)) {
                        Debug.Log("============>" + key );

                        // Same defaults as the trial branch below: empty orderId, currency "USD"
                        // and price "0.0".
                        String orderId = object.has("orderId")
                                ? object.getString("orderId")
                                : "";

                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "USD";

                        String price = object.has("price")
                                ? object.getString("price")
                                : "0.0";
                        plugin.logSubscribeEvent(orderId,currency,price);

                    }
                    else  if(key.equals(logStartTrialEvent)) {
                        Debug.Log("============>" + key);

                        String orderId = object.has("orderId")
                                ? object.getString("orderId")
                                : "";
                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "USD";

                        String price = object.has("price")
                                ? object.getString("price")
                                : "0.0";
                        plugin.logStartTrialEvent(orderId,currency,price);

                    }

                    else if (key.equals(logSpendCreditsEvent)) {
                        Debug.Log("============>" + key );

                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "";

                        // totalValue is kept as a string, defaulting to "0.0".
                        String totalValue = object.has("totalValue")
                                ? object.getString("totalValue")
                                : "0.0";

                        plugin.logSpendCreditsEvent(contentData,contentId,contentType,totalValue);
                    }

                    else if (key.equals(logSearchEvent)) {
                        Debug.Log("============>" + key );
                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "";

                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        // searchString defaults to the text "0.0", not to an empty string like the
                        // other text fields in this branch.
                        String searchString = object.has("searchString")
                                ? object.getString("searchString")
                                : "0.0";

                        // success defaults to 1 here, while the tutorial and payment-info branches
                        // default it to 0.
                        int success = object.has("success")
                                ? object.getInt("success")
                                : 1;
                        plugin.logSearchEvent(contentType,contentData,contentId,searchString,success);
                    }
                    else if(key.equals(logRateEvent)) {
                        Debug.Log("============>" + key );
                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "" ;

                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        // maxRatingValue is read as an int defaulting to 0, while ratingGiven
                        // stays a string defaulting to "0.0".
                        int  maxRatingValue = object.has("maxRatingValue")
                                ? object.getInt("maxRatingValue")
                                : 0;

                        String ratingGiven =  object.has("ratingGiven")
                                ? object.getString("ratingGiven")
                                : "0.0";
                        plugin.logRateEvent(contentType,contentData,contentId, maxRatingValue, ratingGiven);

                    }
                    else if (key.equals(logViewContentEvent)) {
                        Debug.Log("============>" + key );

                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "" ;

                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "" ;

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "" ;

                        // Unlike the purchase, subscribe and trial events, currency here defaults to
                        // an empty string, not "USD".
                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "" ;

                        String price  = object.has("price")
                                ? object.getString("price")
                                : "0.0";
                        plugin.logViewContentEvent(contentType,contentData,contentId,currency,price);
                    }

                    else  if (key.equals(logCompleteRegistrationEvent)) {
                        Debug.Log("============>" + key);

                        // An empty method name is sent when registrationMethod is absent.
                        String registrationMethod = object.has("registrationMethod")
                                ? object.getString("registrationMethod")
                                : "";
                        plugin.logCompleteRegistrationEvent(registrationMethod);
                    }

                    else if(key.equals(logAddToWishlistEvent)) {
                        Debug.Log("============>" + key);
                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "";

                        // currency defaults to an empty string here, as it does in the add-to-cart
                        // and view-content branches.
                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "";

                        String price = object.has("price")
                                ? object.getString("price")
                                : "0.0";

                        plugin.logAddToWishlistEvent(contentData,contentId,contentType,currency,price);
                    }
                    else if(key.equals(logAddToCartEvent)){
                        Debug.Log("============>" + key );

                        String contentData = object.has("contentData")
                                ? object.getString("contentData")
                                : "";

                        String contentId = object.has("contentId")
                                ? object.getString("contentId")
                                : "";

                        String contentType = object.has("contentType")
                                ? object.getString("contentType")
                                : "";

                        String currency = object.has("currency")
                                ? object.getString("currency")
                                : "";

                        String price = object.has("price")
                                ? object.getString("price")
                                : "0.0";

                        plugin.logAddToCartEvent(contentData,contentId,contentType,currency,price);
                    }

                    else if(key.equals(logAddPaymentInfoEvent)){
                        Debug.Log("============>" + key );

                        // A missing success field passes 0.
                        int  success = object.has("success")
                                ? object.getInt("success")
                                : 0;

                        plugin.logAddPaymentInfoEvent(success);
                    }
                    else  if(key.equals(logUnlockAchievementEvent)){
                        Debug.Log("============>" + key );

                        // An empty description is sent when the field is absent.
                        String description = object.has("description")
                                ? object.getString("description")
                                : "";
                        plugin.logUnlockAchievementEvent(description);
                    }
                }catch (Exception e) {
                    // Any exception, from parsing or from the plugin, ends up only in the log; the
                    // event is dropped without retry.
                    Debug.Log("FacebookBridge track error:"+ e.getMessage());
                }
                // Runs after both success and error. It handles what the plugin posted to this
                // thread's queue, then returns, as the looper is already quitting.
                Looper.myLooper().quitSafely();
                // quitSafely lets loop deliver messages already due, while messages posted with a
                // future delay are dropped rather than waited for.
                Looper.loop();
        }).start();
    }

    //通过Messenger跳转至Google Play
    public void GotoPlayStoreByMessenger(Context context) {
        // Runs synchronously on the caller's thread.
        if(getPlugin() != null) {
            getPlugin().GotoPlayStoreByMessenger(context);
        }
    }

    public void callbackFBAdsDeepLink(final String result){
        //回调
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(facebookListener != null) {
                    Debug.Log("onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink1: " + result);
                    facebookListener.fbAdsDeepLinkCallback(result);
                    Debug.Log("onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink2: " + result);
                }
                else{
                    Debug.Log("onDeferredAppLinkDataFetched callbackToUnityFBAdsDeepLink3: " + result);
                }
            }
        });
    }

    public void callbackLogin(final String accessToken, final boolean result){
        //回调
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("loginCallback: " + accessToken);
                if(facebookListener != null) {
                    if((accessToken != null) && (!accessToken.equals(""))){
                        facebookListener.loginCallback(accessToken);
                    }
                }
            }
        });
    }

    public void callbackInvite(final String result, final boolean flag){
        //回调
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("sendInvitesCallback: " + result);

            }
        });
    }

    public void callbackGetRequestId(final String result, final boolean flag){
        //回调
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("getRequestIdCallback: " + result);
                if(facebookListener != null) {
                    facebookListener.getRequestIdCallback(result);
                }
            }
        });
    }

    public void callbackShare(final String result, final boolean flag){
        //回调
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("shareCallback: " + result);
                if(facebookListener != null) {
                    facebookListener.shareCallback(result);
                }
            }
        });
    }

    public void callbackMessengerShare(final boolean flag){
        //回调
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("messengerShareCallback:");
            }
        });

    }
}
