/*
 * Exposes device utilities to a caller through one lazily created shared instance: vibration,
 * notch inset data, an in-app review prompt, opening an external link, notification permission
 * checks and settings, free disk space, a device info string and an asynchronously fetched app set
 * ID. Delayed or asynchronous work runs on a main-looper handler or finishes in Play services task
 * callbacks, so results such as the app set ID appear only after a later callback.
 * askNotificationPermission and test use the Activity stored by setContext, so setContext must run
 * first. The notch method reads the static cutout captured by
 * NotchScreenFunction.checkNotchScreen.
 */
package com.miverio.proxylib.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.Vibrator;
import android.view.DisplayCutout;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.miverio.proxylib.util.Debug;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief Native实用工具类 
 */
public class NativeTool {

    //请求权限码
    private static final int PERMISSION_REQUEST_CODE = 20240617;

    /**
     * Bound to the main looper, so the delayed review request runs on the UI thread whichever
     * thread called inAppReview.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    // 静态私有成员变量
    private static volatile NativeTool instance;

    //Activity
    private Activity activity = null;

    //AppSetId
    private String appSetId = "";

    // 私有化类的构造函数，防止外部实例化
    private NativeTool(){}

    // 公共静态方法获取单例实例
    public static NativeTool getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read skip the lock once the
        // instance is set, and the second check inside the lock stops two racing threads from each
        // creating an instance.
        if (instance == null) {
            synchronized (NativeTool.class) {
                if (instance == null) {
                    instance = new NativeTool();
                }
            }
        }
        return instance;
    }

    /**
     * @brief 设置NativeTool所需的Context变量
     * @param activity 上下文
     */
    public void setContext(Activity activity)
    {
        // Kept for later calls that take no Context; calling this again replaces the Activity used
        // by askNotificationPermission and test.
        this.activity = activity;
    }

    /**
     * @brief 振动1个指定的毫秒数
     * @param time 振动的毫秒数
     */
    public boolean vibrator(Context context, String time)
    {
        Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null && vibrator.hasVibrator())
        {
            // time must be a decimal string of milliseconds; a non-numeric value makes parseInt
            // throw NumberFormatException to the caller. When the service is missing or the device
            // has no vibrator, the method returns false without vibrating.
            vibrator.vibrate(Integer.parseInt(time));
            return true;
        }
        return false;
    }

    /**
     * @brief 获取刘海屏数据
     */
    public String getNotchScreenData() {
        // Stays empty when building the JSON throws, so callers get an empty string rather than
        // partial JSON.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();

            // displayCutout is filled only by the runnable posted in
            // NotchScreenFunction.checkNotchScreenAndroidP; while it is null the result carries
            // only isNotchScreen, taken from whatever the shared flag holds.
            if (NotchScreenFunction.displayCutout != null) {
                DisplayCutout displayCutout = NotchScreenFunction.displayCutout;

                jsonObject.put("safeInsetLeft", displayCutout.getSafeInsetLeft());
                jsonObject.put("safeInsetBottom", displayCutout.getSafeInsetBottom());
                jsonObject.put("safeInsetRight", displayCutout.getSafeInsetRight());
                jsonObject.put("safeInsetTop", displayCutout.getSafeInsetTop());

                List<Rect> rects = displayCutout.getBoundingRects();

                // This branch overwrites the shared mIsNotchScreen flag, so calling this method
                // also changes what later readers of the flag see.
                if (rects.isEmpty()) {
                    NotchScreenFunction.mIsNotchScreen = false;
                    Debug.Log("不是刘海屏");
                } else {
                    JSONArray jsonArray= new JSONArray();
                    NotchScreenFunction.mIsNotchScreen = true;
                    Debug.Log("刘海屏数量:" + rects.size());

                    // Each cutout rectangle becomes an object with its edges plus derived size;
                    // for example left 400, right 680, top 0, bottom 90 gives width 280 and height
                    // 90.
                    for (Rect rect : rects) {
                        JSONObject jsonRect = new JSONObject();

                        Debug.Log("刘海屏区域：" + rect);
                        jsonRect.put("left", rect.left);
                        jsonRect.put("bottom", rect.bottom);
                        jsonRect.put("right", rect.right);
                        jsonRect.put("top", rect.top);
                        jsonRect.put("width", rect.width());
                        jsonRect.put("height", rect.height());

                        jsonArray.put(jsonRect);
                    }

                    jsonObject.put("rects", jsonArray);
                }
            }

            // The flag is sent as the number 1 or 0 rather than a JSON boolean.
            jsonObject.put("isNotchScreen", NotchScreenFunction.mIsNotchScreen ? 1 : 0);
            data = jsonObject.toString();

        } catch (Exception e) {
            Debug.Log("getNotchScreenData Exception:" + e.getMessage());
        }

        return data;
    }

    /**
     * @brief 调起应用内评分功能
     */
    public void inAppReview(Context context)
    {
        Debug.Log("[inAppReview] start");

        //延迟500ms后触发应用内评分
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs 500 ms after the call on the main thread. launchReviewFlow needs an
                // Activity, so context must be one or the cast throws ClassCastException inside
                // the completion callback. Success and failure are only logged; nothing is
                // reported back to the caller.
                ReviewManager manager = ReviewManagerFactory.create(context);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Debug.Log("[inAppReview] task success");

                        // We got the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow((Activity)context, reviewInfo);
                        flow.addOnCompleteListener(task2 -> {
                            Debug.Log("[inAppReview] Review flow completed");
                        }).addOnFailureListener(e -> {
                            Debug.Log("[inAppReview] Review flow failed");
                        });

                    } else {
                        Debug.Log("[inAppReview] task failed");
                    }
                });
            }
        }, 500);

    }

    /**
     * @brief 调起粉丝官方链接
     * @param fansUrl 前端APP传过来的粉丝官方链接
     */
    public void openFansUrl(Context context, String fansUrl)
    {
        // Declared outside the try so the catch block can fall back to the web link, as long as it
        // was read before the failure.
        String webFansUrl = "";
        try{
            JSONObject fansUrlJson = new JSONObject(fansUrl);
            String appFansUrl = "";
            if(fansUrlJson.has("appFansUrl")){
                appFansUrl = fansUrlJson.getString("appFansUrl");
            }

            if(fansUrlJson.has("webFansUrl")){
                webFansUrl = fansUrlJson.getString("webFansUrl");
            }

            Debug.Log("openFansUrl:appFansUrl = " + appFansUrl);

            // The app link wins when present; the web link is used only when the app link is
            // absent or empty.
            if(!appFansUrl.isEmpty()){
                Intent openFansIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appFansUrl));
                context.startActivity(openFansIntent);
            }else if(!webFansUrl.isEmpty()){
                Intent openFansIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webFansUrl));
                context.startActivity(openFansIntent);
            }
        }
        catch (Exception e){

            // Reached when the JSON is malformed, in which case webFansUrl is still empty and
            // nothing opens, or when starting an activity throws, for example when no app handles
            // the app link; the web link is then tried once more.
            try{
                Debug.Log("openFansUrl:webFansUrl = " + webFansUrl);
                if(!webFansUrl.isEmpty()){
                    Intent openFansIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webFansUrl));
                    context.startActivity(openFansIntent);
                }
            }catch (Exception e1){
                Debug.Log("openFansUrl:" + e1.toString());
            }
        }


    }

    /**
     * @brief 检测通知权限是否开启
     * @return 返回true：开启了通知权限，返回false：关闭了通知权限
     */
    public boolean isNotificationEnabled(Context context)
    {
        // API 33+ checks the POST_NOTIFICATIONS runtime permission, API 26 to 32 ask the
        // notification manager whether the user turned notifications off, and older versions
        // always report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            return notificationManager.areNotificationsEnabled();
        } else {
            return true;
        }
    }

    /**
     * @brief 拉起申请通知权限
     */
    public void askNotificationPermission()
    {
        // This is only necessary for API level 33 (TIRAMISU) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Uses the stored Activity, so setContext must have been called. The user's answer
            // arrives in that Activity's permission result callback under PERMISSION_REQUEST_CODE,
            // not here. Below API 33 the method does nothing.
            if (activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Debug.Log("POST_NOTIFICATIONS permission not granted");
                activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
            } else {
                Debug.Log("POST_NOTIFICATIONS permission already granted");
            }
        }

    }

    /**
     * @brief 跳转到设置界面开启应用的通知权限
     */
    public void goSetNotification(Context context)
    {
        Intent localIntent = new Intent();
        // Both branches use the same action and differ only in the extras: API 26+ uses the
        // platform package extra, older versions use the app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        }
        else
        {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        }

        // NEW_TASK lets a non-Activity context, such as an application context, start the settings
        // screen.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    /**
     * @brief 获取指定磁盘的剩余空间， 单位字节
     * @param dirPath 指定磁盘的根目录路径
     */
    public long getAvailableSize(String dirPath)
    {
        StatFs statFs = new StatFs(dirPath);
        statFs.restat(dirPath);  //更新剩余空间信息
        // Free bytes equal the blocks available to the app times the block size, for example
        // 250000 blocks of 4096 bytes give 1024000000. Both factors are long, so large volumes do
        // not overflow int.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public void test()
    {
        // Logs the notification state for the stored Activity.
        Debug.Log("notification enable:" + this.isNotificationEnabled(this.activity));
    }

    /**
     * @brief 获取Android设备信息
     * @return 厂商名|Android设备名|版本号|区域|显示的版本号
     */
    public String getDeviceInfosAndroid(Context context)
    {
        // Builds five fields joined by "|": manufacturer, model, Android release, default locale
        // such as en_US, and "Build/" followed by the build ID.
        String deviceName = Build.MANUFACTURER; //厂商名
        String deviceModelName = Build.MODEL;   //Android设备名
        String releaseVersion = Build.VERSION.RELEASE;  //版本号
        String local = Locale.getDefault().toString();  //区域
        String versionName = "Build/" + Build.ID;  //显示的版本号

        StringBuilder sb = new StringBuilder();
        sb.append(deviceName).append("|")
                .append(deviceModelName).append("|")
                .append(releaseVersion).append("|")
                .append(local).append("|")
                .append(versionName);
        return sb.toString();
    }

    /**
     * 获取AppSetId
     * **/
    public String getAppSetId() {
        // Returns an empty string until the success callback of retrieveAppSetId has run, and
        // keeps it empty if retrieval fails.
        return appSetId;
    }

    /**
     * 获取AppSetId的方法
     * **/
    public void retrieveAppSetId(Context context)
    {
        // Asynchronous: the call returns at once, and the field is written later by the task's
        // success listener. Repeated calls overwrite it with the latest result.
        AppSet.getClient(context).getAppSetIdInfo()
            .addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
                @Override
                public void onSuccess(AppSetIdInfo appSetIdInfo) {
                    appSetId = appSetIdInfo.getId();
                    Debug.Log("App Set ID: " + appSetId);
                }
            })
            .addOnFailureListener(e -> {
                Debug.Log("Failed to retrieve App Set ID: " + e.toString());
            });
    }
}
