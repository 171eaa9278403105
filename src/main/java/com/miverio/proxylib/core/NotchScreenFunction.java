/*
 * Detects whether the screen has a notch and shares the result through two static fields. On API
 * 28+ it captures the platform DisplayCutout asynchronously, after the decor view is attached, and
 * leaves mIsNotchScreen to be set when NativeTool.getNotchScreenData reads that cutout. On API 26
 * to 27 it sets mIsNotchScreen from a chain of vendor-specific probes, and below 26 the flag is
 * false. The probes use reflection, system features, framework resources or model strings, and
 * each one returns false instead of throwing when its hook is absent.
 */
package com.miverio.proxylib.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.miverio.proxylib.util.Debug;

import java.lang.reflect.Method;

public class NotchScreenFunction {

    /**
     * Flag values for the vendor feature query; only the notch flag is queried.
     */
    private static final int VIVO_NOTCH = 0x00000020;//是否有刘海
    private static final int VIVO_FILLET = 0x00000008;//是否有圆角

    //是否是刘海屏（默认不是刘海屏）
    public static boolean mIsNotchScreen = false;

    /**
     * Written only by the runnable posted on API 28+. It may be null until that runnable runs, or
     * when the window reports no cutout. NativeTool.getNotchScreenData reads it.
     */
    public static DisplayCutout displayCutout;

    /**
     * @brief 判断是否存在刘海屏
     */
    public static void checkNotchScreen(Context context)
    {
        Debug.Log("checkNotchScreen");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            checkNotchScreenAndroidP(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // || short-circuits, so the probes run in this order and stop at the first true;
            // probes written for other vendors simply return false.
            mIsNotchScreen = checkNotchScreenHuawei(context)
                    || checkNotchScreenLenovo(context)
                    || checkNotchScreenMeizu()
                    || checkNotchScreenNubia()
                    || checkNotchScreenOnePlus()
                    || checkNotchScreenOPPO(context)
                    || checkNotchScreenSamsung(context)
                    || checkNotchScreenVivo(context)
                    || checkNotchScreenXiaomi();
        }else {
            mIsNotchScreen = false;
        }
    }

    /**
     @brief Android P 开始的原生支持
     */
    private static void checkNotchScreenAndroidP(Context context)
    {
        if (context == null) return;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Window window = ((Activity)context).getWindow();
        if (window == null) return;
        View decorView = window.getDecorView();
        if (decorView == null) return;

        // Posting defers the read until the view is attached, because getRootWindowInsets returns
        // null before that. A caller reading displayCutout right after checkNotchScreen may still
        // see the old value.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
                if(rootWindowInsets == null){
                    Debug.Log("rootWindowInsets is null");
                    return;
                }

                //刘海屏相关参数需要用该方法
                displayCutout = rootWindowInsets.getDisplayCutout();
                // The field is assigned even when the result is null, so a window without a cutout
                // clears any earlier value.
                if(displayCutout == null){
                    Debug.Log("displayCutout is null");
                    return;
                }

                Debug.Log("安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
                Debug.Log("安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
                Debug.Log("安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
                Debug.Log("安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());
            }
        });

    }

    /**
     * 判断是否有华为刘海屏
     */
    private static boolean checkNotchScreenHuawei(Context context)
    {
        if (context == null) return false;
        boolean ret = false;
        try
        {
            // Loads a vendor class by name through the app's class loader and calls its static
            // query; on other devices the class is missing and the method returns false.
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        }
        catch (ClassNotFoundException e)
        {
            Debug.Log("checkNotchScreenHuawei ClassNotFoundException");

        }
        catch (NoSuchMethodException e)
        {
            Debug.Log("checkNotchScreenHuawei NoSuchMethodException");

        }
        catch (Exception e)
        {
            Debug.Log("checkNotchScreenHuawei Exception");

        }
        return ret;
    }

    /**
     * 判断是否有VIVO刘海屏
     */
    private static boolean checkNotchScreenVivo(Context context)
    {
        if (context == null) return false;
        boolean ret = false;
        try
        {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passing the class object as the receiver works because the method is static, and
            // invoke ignores the receiver of a static method.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        }
        catch (ClassNotFoundException e)
        {
            Debug.Log("checkNotchScreenVivo ClassNotFoundException");
        }
        catch (NoSuchMethodException e)
        {
            Debug.Log("checkNotchScreenVivo NoSuchMethodException");
        }
        catch (Exception e)
        {
            Debug.Log("checkNotchScreenVivo Exception");
        }
        return ret;
    }

    /**
     * 判断是否有OPPO刘海屏
     */
    private static boolean checkNotchScreenOPPO(Context context)
    {
        if (context == null) return false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) return false;
        // True only when the device declares this vendor system feature.
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断是否有小米刘海屏
     */
    private static boolean checkNotchScreenXiaomi()
    {
        boolean ret = false;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getDeclaredMethod("getInt", String.class, int.class);
            // Reads a system property through the hidden SystemProperties.getInt with a default of
            // 0. Only the value 1 counts as a notch, so a missing property gives 0 and the method
            // returns false.
            Integer notch = (Integer) get.invoke(cls, "ro.miui.notch", 0);
            ret = notch != null && notch == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 判断是否有一加刘海屏
     */
    private static boolean checkNotchScreenOnePlus()
    {

        String bm = Build.MODEL;
        // Matches a substring of Build.MODEL against a fixed list of model codes; any other model
        // returns false.
        if (bm.contains("ONEPLUS A6000") || bm.contains("ONEPLUS A6010") || bm.contains("GM1900")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有联想刘海屏
     */
    private static boolean checkNotchScreenLenovo(Context context)
    {
        if (context == null) return false;

        Resources resources = context.getResources();
        if (resources == null) return false;
        boolean ret = false;
        // getIdentifier returns 0 when the framework resource does not exist, so only devices that
        // define it are read.
        int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
        if (resourceId > 0) {
            ret = context.getResources().getBoolean(resourceId);
        }
        return ret;
    }

    /**
     * 判断是否有魅族刘海屏
     */
    private static boolean checkNotchScreenMeizu()
    {
        boolean isSupportNotch = false;
        try {
            Class cls = Class.forName("flyme.config.FlymeFeature");
            // get(null) reads a static field. A missing class or field lands in the catch and
            // leaves the result false.
            isSupportNotch = (Boolean) cls.getDeclaredField("IS_FRINGE_DEVICE").get(null);
        }catch (Exception e){
            Debug.Log("checkNotchScreenMeizu isSupportNotch:\n" + e.toString());
        }
        return isSupportNotch;
    }

    /**
     * 判断是否有努比亚刘海屏
     */
    private static boolean checkNotchScreenNubia()
    {
        String bm = Build.MODEL;
        // Only models whose string contains this code count.
        if (bm.contains("NX606J")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有三星刘海屏
     */
    private static boolean checkNotchScreenSamsung(Context context)
    {
        if (context == null) return false;
        boolean ret = false;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            // Any non-empty cutout specification string counts as a notch. A missing resource
            // gives null, which TextUtils.isEmpty treats as empty.
            String spec = resourceId > 0 ? resources.getString(resourceId) : null;
            ret = !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            Debug.Log("checkNotchScreenSamsung getFeature Exception");
        }
        return ret;
    }

}
