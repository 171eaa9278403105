/*
 * Opens system settings screens from an activity. Each public method builds its intent and hands
 * it to start(), which catches any launch failure, such as no activity matching the action, and
 * only logs it; callers get neither an exception nor a result.
 */
package com.miverio.proxylib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * @brief 跳转到系统设置页面
 */
public class JumpPermissionManagement {
    /**
     * 应用详情页（权限设置）
     */
    public static void GotoSetting(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI with the given name selects that app's details page.
        intent.setData(Uri.fromParts("package", packageName, null));
        start(activity, intent);
    }

    /**
     * 系统设置页
     */
    public static void SystemConfig(Activity activity) {
        start(activity, new Intent(Settings.ACTION_SETTINGS));
    }

    /**
     * 指定action的设置页
     */
    public static void SettingAction(Activity activity, String action) {
        // The action string is used as given, with no check that it names a settings screen.
        start(activity, new Intent(action));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Debug.Log("JumpPermissionManagement " + intent.getAction() + " error:" + e.getMessage());
        }
    }
}
