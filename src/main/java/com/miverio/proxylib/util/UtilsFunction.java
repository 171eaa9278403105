/*
 * Acts as one process-wide singleton that answers device and app queries and forwards events to a
 * single NativeToolListener. The queries cover installed packages, version, ANDROID_ID, the
 * manifest channel, language, time zone offset and Play services status, and they return directly
 * to the caller. Most listener callbacks are posted to the main thread through one Handler. An
 * intent message or print log lines that arrive before a listener is set are held, and they are
 * delivered once setListener runs or the next line is logged. setContext must supply the Activity
 * before restart, Play services, settings and keyboard methods, and it attaches a layout listener
 * that infers soft keyboard height; onDestroy detaches it.
 */
package com.miverio.proxylib.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewTreeObserver;

import androidx.core.content.FileProvider;
import androidx.core.content.pm.PackageInfoCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.miverio.proxylib.BaseJavaWrapper;
import com.miverio.proxylib.core.NativeToolListener;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class UtilsFunction {

    public static int REQUEST_MEDIA_SCREENSHOT = 1 << 8 | 1;
    /**
     * Volatile so that double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile UtilsFunction instance;
    /**
     * The Activity from setContext; it stays null until then, so methods that use it fail if
     * called first.
     */
    private Activity _context;
    /**
     * setListener assigns this only while it is null, so a second listener passed there is
     * ignored; writing the public field directly bypasses the pending-message delivery.
     */
    public NativeToolListener nativeToolListener = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the latest undelivered message; a newer one overwrites it.
     */
    private String _lastIntentExtrasMessage = null;
    /**
     * Static and shared across calls from any thread; StringBuffer synchronizes each append and
     * delete, not the append-then-read sequence.
     */
    private static StringBuffer _sb = new StringBuffer();
    private int _keyboardHeight = 0;
    private int _rootViewVisibleHeight = 0;
    private int _maxViewVisibleHeight = 0;
    /**
     * 0 before any attach, 1 while the layout listener is attached, -1 after it is removed.
     */
    private int _layoutListenerStatus = 0;

    public static UtilsFunction getInstance() {
        if (instance == null) {
            synchronized (UtilsFunction.class) {
                if (instance == null) {
                    instance = new UtilsFunction();
                }
            }
        }
        return instance;
    }

    private UtilsFunction() {

    }

    public boolean isSetListener(){
        if(nativeToolListener != null){
            return true;
        }
        return false;
    }

    /**
     * On the first non-null assignment, any message stored by intentExtrasMessageCallback is
     * scheduled for delivery.
     */
    public void setListener(NativeToolListener listener){
        if(nativeToolListener == null){
            nativeToolListener = listener;
            checkIntentExtrasMessage();
        }
    }

    /**
     * If the listener is already attached, a second call swaps the Activity but does not attach to
     * the new Activity's window.
     */
    public void setContext(Activity context){
        _context = context;
        addGlobalLayoutListener();
    }

    /**
     * Sets the status to -1, so a later setContext attaches again.
     */
    public void onDestroy(){
        removeGlobalLayoutListener();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkFunction.isNetworkConnected(context);
    }

    /**
     * Any lookup failure, such as NameNotFoundException for an uninstalled package, yields false
     * rather than an exception.
     */
    public boolean checkPackageExist(Context context, String packageName){
        if(packageName == null || packageName.isEmpty()){
            Debug.Log("UtilsFunction checkPackageExist packageName isEmpty or null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            Debug.Log("checkPackageExist:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns "1.0.0" when context is null or the package lookup fails.
     */
    public String getAppVersion(Context context) {
        if (context != null) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "1.0.0";
    }

    /**
     * A null ANDROID_ID becomes an empty string, so callers never receive null from here.
     */
    public String getUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidId == null)
            androidId = "";
        Debug.Log("UtilsFunction getUDID androidId:" + androidId);
        return androidId;
    }

    /**
     * Reads the CHANNEL meta-data value and trims it; if the manifest has no meta-data bundle, the
     * resulting exception is caught and "google" is returned. A blank value trims to an empty
     * string and is returned as is.
     */
    public String getChannelId(Context context) {
        String channel = null;
        if(context != null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("CHANNEL");
                if(channel != null)
                    channel = channel.trim();
            } catch (Exception e) {
                Debug.Log(e.getMessage());
            }
        }

        if(channel == null)
            channel = "google";

        return channel;
    }

    public String getSystemLanguage(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        // The first field of the result keeps this raw language, while the third field is the
        // adjusted uppercase code.
        String lang = locale.getLanguage();
        // Script-tagged locales such as zh_Hant_TW select traditional or simplified Chinese
        String localeName = locale.toString();
        if(!localeName.isEmpty()){
            localeName = localeName.toLowerCase();
            if(localeName.contains("hant")){
                lang = "TW";
            }else if(localeName.contains("hans")){
                lang = "ZH";
            }
        }
        // Examples: in_ID gives "in,ID,ID", nb_NO gives "nb,NO,NO", en_US gives "en,US,EN", and
        // zh_TW_#Hant gives "zh,TW,TW".
        if (lang.toUpperCase().equals("IN"))
            lang = "ID";
        if (lang.toUpperCase().equals("NB"))
            lang = "NO";
        String languageCountryCode = locale.getLanguage() + "," + locale.getCountry() + "," + lang.toUpperCase();
        Log.d("UtilsFunction", "getSystemLanguage ::" + languageCountryCode);
        return languageCountryCode;
    }

    /**
     * Uses the raw offset, so daylight saving time is ignored. For example, -18000000 ms becomes
     * -300 minutes and hours 5, builds "-05", and returns "-5"; +5:30 becomes 330 minutes, builds
     * " 05", trims to "05" and returns "5".
     */
    public String getTimeZone(Context context) {
        TimeZone tz = TimeZone.getDefault();
        int rawOffset = tz.getRawOffset();
        int totalSeconds = rawOffset / 1000;
        int totalMinutes = totalSeconds / 60;
        int hours = totalMinutes / 60;

        if (hours < 0)
            hours = -hours;

        // Sign followed by the two-digit hour offset
        StringBuilder timeZone = new StringBuilder(9)
            .append((totalMinutes < 0 ? '-' : ' '));

        appendNumber(timeZone, 2, hours);

        // Minutes of the offset are dropped.
        String timeZoneStr = timeZone.toString().trim();
        int offsetHours = 0;
        if(!timeZoneStr.isEmpty()){
            offsetHours = Integer.parseInt(timeZoneStr);
        }
        return String.valueOf(offsetHours);
    }

    /**
     * Left-pads with zeros up to count digits, so with count 2, 5 becomes "05" while 12 and 123
     * are appended unchanged.
     */
    private static void appendNumber(StringBuilder buffer, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            buffer.append('0');
        }
        buffer.append(string);
    }

    /**
     * The FileProvider authority must match a provider declared in the manifest whose paths cover
     * the file, otherwise getUriForFile throws IllegalArgumentException.
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri;

        // Checking if the target API is above Android 7.0(API level 24) and act accordingly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.miverio.coinfantasy.fileProvider", file);
        } else {
            // File providers are not part of Android versions prior to 7.0 (API level 24)
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    /**
     * Throws RuntimeException when the package manager reports the permission as denied for this
     * app's package; otherwise it returns without effect.
     */
    public static void verifyPermission(Context context, String permission){
        int permissionCheck = context.getPackageManager().checkPermission(permission, context.getPackageName());
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            throw new RuntimeException("ImageLoader : please add the permission " + permission + " to the manifest");
        }
    }

    public String getMacAddress(Context context) {
        return "";
    }

    /**
     * Reads the field on the BaseJavaWrapper singleton as it is at call time, which may be null.
     */
    public String getPushData(){
        return BaseJavaWrapper.getInstance().pushData;
    }

    public String getDeeplinkData(){
        return BaseJavaWrapper.getInstance().deeplinkData;
    }

    /**
     * The listener runs on a new background thread for each call, not on the main thread. With no
     * listener the url is only logged and is not kept.
     */
    public void halfwayLink(String url){
        new Thread(() -> {
            // Looper.prepare lets the callee create a Handler or Toast on this worker thread.
            // Looper.loop handles what the callee posted, then returns, as the looper is quitting.
            Looper.prepare();
            if(nativeToolListener != null){
                Debug.Log("[UtilsFunction] halfwayLink nativeToolListener != null :" + url);
                nativeToolListener.halfwayLink(url);
            }else{
                Debug.Log("[UtilsFunction] halfwayLink nativeToolListener == null :" + url);
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }).start();
    }

    /**
     * With a listener present, delivery is posted to the main thread; without one, the data waits
     * in _lastIntentExtrasMessage until setListener is called.
     */
    public void intentExtrasMessageCallback(String data){
        if(nativeToolListener != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeToolListener.intentExtrasMessageCallback(data);
                    Debug.Log("[UtilsFunction] nativeToolListener != null :" + data);
                }
            });
        }else{
            Debug.Log("[UtilsFunction] nativeToolListener == null :" + data);
            _lastIntentExtrasMessage = data;
        }
    }

    // Delivers a message that arrived before the listener was set, after a 3000ms delay
    private void checkIntentExtrasMessage(){
        Debug.Log("[intent.getExtras()] checkIntentExtrasMessage :1");
        // The field is read again when the delayed runnable fires and is then cleared, so the
        // message is delivered at most once.
        if(_lastIntentExtrasMessage != null && nativeToolListener != null) {
            mHandler.postDelayed(() -> {
                nativeToolListener.intentExtrasMessageCallback(_lastIntentExtrasMessage);
                Debug.Log("[intent.getExtras()] checkIntentExtrasMessage :2:::"+_lastIntentExtrasMessage);
                _lastIntentExtrasMessage = null;
            }, 3000);
        }else{
            Debug.Log("[intent.getExtras()] checkIntentExtrasMessage :3");
        }
    }

    public void callJavascriptPrintLog(String jsonString) {
        if(nativeToolListener == null){
            // Lines logged before a listener exists are kept, separated by CRLF. They are sent
            // with the first line logged after a listener is set, in a single callback.
            _sb.append(jsonString);
            _sb.append("\r\n");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The buffer is checked on the main thread when the runnable runs. For example,
                // "a" and "b" logged before the listener, then "c", produce one callback
                // "a\r\nb\r\nc".
                if(_sb.length() > 0){
                    nativeToolListener.printLogCallback(_sb.toString() + jsonString);
                    _sb.delete(0, _sb.length());
                }else{
                    nativeToolListener.printLogCallback(jsonString);
                }
            }
        });
    }

    /**
     * Lines reported while no listener is set are dropped, not buffered.
     */
    public void callJavascriptReportLog(String jsonString) {
        if(nativeToolListener != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeToolListener.reportLogCallback(jsonString);
                }
            });
        }
    }

    public static void callJavascriptScreenshot() {

    }

    /**
     * Opens the store page for a fixed package through openGooglePlay.
     */
    public void openGooglePlayDownloadMessenger(Context context){
        openGooglePlay(context, "com.facebook.orca");
    }

    /**
     * First tries the market URI restricted to the Play Store app. If startActivity throws, for
     * example because no such app exists, it opens the web URL with no package restriction. An
     * exception from that second attempt propagates to the caller. NEW_TASK is required because
     * context may not be an Activity.
     */
    public void openGooglePlay(Context context, String packageName){
        Debug.Log("openGooglePlay packageName:" + packageName);
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The context parameter is unused; the Activity from setContext is relaunched.
     */
    public void restartApp(Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.Log("UtilsFunction.restartApp");
                Intent intent = new Intent(_context, _context.getClass());
                // CLEAR_TASK with NEW_TASK starts the same Activity class as the root of a cleared
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                _context.startActivity(intent);
                _context.overridePendingTransition(0, 0);
                _context.finish();
                // Killing the process last means no in-memory state carries over into the
                // relaunched Activity.
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * The outer try only covers creating and starting the thread; an exception from the clipboard
     * calls is thrown on the worker thread and is not caught here.
     */
    public void copyText(Context context, String text){
        try {
            new Thread(() -> {
                Looper.prepare();
                Debug.Log("copyText:" + text);
                ClipboardManager clipboard = (ClipboardManager)context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, text);
                clipboard.setPrimaryClip(clip);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the check throws, for example before setContext has supplied _context;
     * otherwise it returns a ConnectionResult code.
     */
    public int isGooglePlayServicesAvailable() {
        int resultCode = -1;
        try {
            GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            resultCode = api.isGooglePlayServicesAvailable(_context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
            Debug.Log("InAppBillingPlugin isGooglePlayServicesAvailable.paramInt:" + resultCode);
            // SERVICE_UPDATING is reported while the Play Store may be updating services.
            if(api.isPlayStorePossiblyUpdating(_context, resultCode)){
                resultCode = ConnectionResult.SERVICE_UPDATING;
                Debug.Log("InAppBillingPlugin isGooglePlayServicesAvailable.paramInt.18");
            }
        }catch (Exception e){
            Debug.Log("InAppBillingPlugin isGooglePlayServicesAvailable.paramInt.error:"+e.getMessage());
        }
        return resultCode;
    }

    /**
     * Returns "0" when the services package is missing or the lookup fails. From P onward it reads
     * the long version code, and before P it reads the int field.
     */
    public String getGooglePlayServicesVersion() {
        long versionCode = 0;
        try{
            if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.P) {
                versionCode = PackageInfoCompat.getLongVersionCode(_context.getPackageManager().getPackageInfo("com.google.android.gms", 0));
                Debug.Log("InAppBillingPlugin getGooglePlayServicesVersion versionCode >= P:"+versionCode);
            }else{
                versionCode = _context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
                Debug.Log("InAppBillingPlugin getGooglePlayServicesVersion versionCode < P:"+versionCode);
            }
        }catch (Exception e){
            Debug.Log("InAppBillingPlugin getGooglePlayServicesVersion error:"+e.getMessage());
        }
        return String.valueOf(versionCode);
    }

    /**
     * Uses the light availability API with no minimum version argument, and reports an exception
     * the same way as an unavailable result.
     */
    public boolean isGooglePlayServiceAvailable(Context context) {
        try {
            GoogleApiAvailabilityLight googleApiAvailability = GoogleApiAvailabilityLight.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            // Any code other than SUCCESS is reported as unavailable.
            if(resultCode == ConnectionResult.SUCCESS){
                return true;
            }
        } catch (Exception e) {
            String message = "Google play services is unavailable."+e.getMessage();
            Debug.Log("isGooglePlayServiceAvailable error:"+message);
        }
        return false;
    }

    /**
     * Parsing and scheduling run on the main thread, after this method has returned.
     */
    public void createAlarm(String jsonStr){
        Debug.Log("[UtilsFunction] CreateAlarm jsonStr:"+jsonStr);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocalAlarmManager.getInstance().createAlarmByJsonStr(jsonStr);
            }
        });
    }

    /**
     * The context argument is unused. This returns the last height measured when the keyboard
     * opened, or 0 before any opening is detected.
     */
    public int getVirtualKeyboardHeight(Context context){
        return _keyboardHeight;
    }

    /**
     * The value is sent to the listener as a decimal string on the main thread and is dropped when
     * no listener is set.
     */
    public void setVirtualKeyboardHeight(final int value){
        Debug.Log("SoftKeyboard setVirtualKeyboardHeight value = "+value);
        if(nativeToolListener != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    nativeToolListener.callbackToUnityVirtualKeyboardHeight(Integer.toString(value));
                }
            });
        }
    }

    /**
     * Worked example: the first layout at 2000 px sets the baseline. The keyboard opening to 1200
     * px (drop 800 > 200) reports 2000-1200=800 and rebaselines at 1200. Closing back to 2000 px
     * (rise 800) reports 0. Changes of 200 px or less are ignored.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            _context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int height = r.height();
            _maxViewVisibleHeight = Math.max(_maxViewVisibleHeight, height);
            if(_rootViewVisibleHeight == 0){
                _rootViewVisibleHeight = height;
            }else{
                if (_rootViewVisibleHeight == height) {
                } else if (_rootViewVisibleHeight - height > 200) {
                    // Subtracting from the maximum height seen, not the baseline, reports the full
                    // keyboard height even when it resizes while open, for example from 1200 to
                    // 900 px, which gives 1100.
                    int value = _maxViewVisibleHeight - height;//(This will count in the height of the virtual keyboard)
                    setVirtualKeyboardHeight(value);
                    _keyboardHeight = value;
                    _rootViewVisibleHeight = height;
                    Log.d("ToolUtils", "SoftKeyboard keyboardHeight:"+_keyboardHeight+",height:"+height+",rootViewVisibleHeight:"+_rootViewVisibleHeight);
                } else if (height - _rootViewVisibleHeight > 200) {
                    int value = height - _rootViewVisibleHeight;
                    setVirtualKeyboardHeight(0);
                    _rootViewVisibleHeight = height;
                    Log.d("ToolUtils", "SoftKeyboard value:"+value+",height:"+height+",_rootViewVisibleHeight:"+_rootViewVisibleHeight);
                }
            }
        }
    };

    /**
     * The status guard stops the same listener from being registered twice on repeated setContext
     * calls.
     */
    private void addGlobalLayoutListener(){
        if(_layoutListenerStatus == 1)return;
        _layoutListenerStatus = 1;
        _context.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        Debug.Log("SoftKeyboard addGlobalLayoutListener");
    }

    /**
     * The status guard makes repeated onDestroy calls harmless. It needs _context to be non-null
     * and acts on that Activity's current window.
     */
    private void removeGlobalLayoutListener(){
        if(_layoutListenerStatus == -1)return;
        _layoutListenerStatus = -1;
        _context.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        Debug.Log("SoftKeyboard removeGlobalLayoutListener");
    }

    /**
     * Each of these three navigation helpers passes the Activity from setContext to
     * JumpPermissionManagement.
     */
    public void GotoSetting(String packageName){
        Debug.Log("[UtilsFunction] GotoSetting packageName:"+packageName);
        JumpPermissionManagement.GotoSetting(_context, packageName);
    }

    public void GotoSysSetting(){
        JumpPermissionManagement.SystemConfig(_context);
    }

    public void GotoSettingAction(String action){
        JumpPermissionManagement.SettingAction(_context, action);
    }

    /**
     * The availability instance is fetched on the calling thread and the dialog is shown on the
     * main thread. A failure to show it is only logged.
     */
    public void alertGoogleApiTips(int resultCode){
        Debug.Log("[UtilsFunction] alertTips::1  resultCode:"+resultCode);
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    googleApiAvailability.showErrorDialogFragment(_context, resultCode, 2);
                } catch (Exception e) {
                    Log.e("UtilsFunction", "alertGoogleApiTips e:" + e.getMessage());
                }
        }});
    }
}
