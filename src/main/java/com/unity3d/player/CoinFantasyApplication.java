/*
 * An Application subclass whose onCreate only logs. It also holds a routine that fully starts the
 * Facebook SDK, turns on SDK debug logging and requests deferred app link data, logging every
 * field of the result. A last method reports whether the installed build is flagged debuggable.
 */
package com.unity3d.player;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.applinks.AppLinkData;
import com.miverio.proxylib.util.Debug;

public class CoinFantasyApplication  extends Application {
    @Override
    public void onCreate() {

        super.onCreate();
        Debug.Log("Application onCreate");
    }

    private void testFacebookDeferred() {
        Log.d("Application", "Application FacebookPlugin onCreate:AppLinkData.fetchDeferredAppLinkData");


        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        // fullyInitialize comes after the three setters, so the SDK starts with auto init,
        // advertiser ID collection and automatic app-event logging already on.
        FacebookSdk.fullyInitialize();

        // 手动开启Facebook日志，可以看到关于deferred link的更多信息。
        FacebookSdk.setIsDebugEnabled(true);
        // The APP_EVENTS logging behavior adds app-event traffic to the SDK's debug output.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // The fetch is asynchronous and the result arrives in the handler, so the log line after
        // this call can print before any handler output.
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null){//进入这里表示从Facebook上获取的数据是成功的
                    Log.d("Application", "CoinFantasyApplication FacebookPlugin onDeferredAppLinkDataFetched: appLinkData != null");
                    Log.d("Application", "Application FacebookPlugin onDeferredAppLinkDataFetched appLinkData.toString():" + appLinkData.toString());
                    Log.d("Application", "CoinFantasyApplication FacebookPlugin onDeferredAppLinkDataFetched appLinkData.getTargetUri():" + appLinkData.getTargetUri().toString());
                    Log.d("Application", "Application FacebookPlugin onDeferredAppLinkDataFetched appLinkData.getRefererData():" + appLinkData.getRefererData().toString());
                    Log.d("Application", "Application FacebookPlugin onDeferredAppLinkDataFetched appLinkData.getAppLinkData():" + appLinkData.getAppLinkData().toString());
                    Log.d("Application", "Application FacebookPlugin onDeferredAppLinkDataFetched appLinkData.getRef():" + appLinkData.getRef());
                    Log.d("Application", "Application FacebookPlugin onDeferredAppLinkDataFetched appLinkData.isAutoAppLink():" + appLinkData.isAutoAppLink());
                } else {
                    // The null branch logs only a marker line and reads no fields.
                    Log.d("Application", "CoinFantasyApplication FacebookPlugin onDeferredAppLinkDataFetched: appLinkData == null");
                }
            }
        });

        Log.d("Application", "CoinFantasyApplication FacebookPlugin onCreate:AppLinkData.fetchDeferredAppLinkData::2");
    }
    /**
     * Tests the FLAG_DEBUGGABLE bit (value 2) in the application flags. For example, flags 0x3
     * contain that bit and give true, while flags 0x1 give false. If the lookup throws, the error
     * is logged and the default false is returned.
     */
    public boolean isApkInDebug() {
        boolean ret = false;
        try {
            ApplicationInfo info = getApplicationContext().getApplicationInfo();
            Debug.Log("init info flags:"+ info.flags);
            ret = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            Debug.Log("init info.flags:error" + e.getMessage());
        }
        return ret;
    }
}
