/*
 * Robolectric tests of NativeTool's device helpers, each run against an activity started through
 * App. tearDown stops that activity and clears the shared Recorder, so no test sees another's
 * callbacks. Asynchronous features such as in-app review and the app set id are driven by idling
 * the main looper after the call.
 */
package com.miverio.proxylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import com.miverio.proxylib.core.NativeTool;
import com.unity3d.player.CoinFantasyActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class NativeToolTest {
    /**
     * The shared singleton, the same object the activity uses.
     */
    private final NativeTool tool = NativeTool.getInstance();

    @After
    public void tearDown() {
        App.stop();
    }

    @Test
    public void vibratesForTheGivenMilliseconds() {
        CoinFantasyActivity activity = App.start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        assertTrue(tool.vibrator(activity, "200"));
        // The duration arrives as a string; "200" must reach the vibrator as 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        shadowOf(vibrator).setHasVibrator(false);
        // Once the device reports no vibrator, the call returns false.
        assertFalse(tool.vibrator(activity, "300"));
    }

    @Test
    public void notchDataAlwaysSaysWhetherThereIsANotch() throws Exception {
        App.start();
        JSONObject data = new JSONObject(tool.getNotchScreenData());
        // Checks only that the key exists, so the test passes whether or not the device has a
        // notch.
        assertTrue(data.has("isNotchScreen"));
    }

    @Test
    public void inAppReviewRunsTheReviewFlow() {
        CoinFantasyActivity activity = App.start();
        tool.inAppReview(activity);
        // The review flow finishes in a delayed task; idleFor runs it and idle then runs whatever
        // it posts.
        App.idleFor(500);
        App.idle();

        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("[inAppReview] Review flow completed")));
    }

    @Test
    public void fansUrlPrefersTheAppUrlThenTheWebUrl() {
        CoinFantasyActivity activity = App.start();
        tool.openFansUrl(activity, "{\"appFansUrl\":\"fb://page/123\",\"webFansUrl\":\"https://fans.example/page\"}");
        // With both URLs given, the app URL wins.
        assertEquals("fb://page/123", shadowOf(activity).getNextStartedActivity().getDataString());

        tool.openFansUrl(activity, "{\"webFansUrl\":\"https://fans.example/page\"}");
        // Without an app URL, the web URL is opened.
        assertEquals("https://fans.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void notificationPermissionIsCheckedAskedAndSet() {
        CoinFantasyActivity activity = App.start();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A denied POST_NOTIFICATIONS permission reads as notifications off.
        assertFalse(tool.isNotificationEnabled(activity));

        tool.askNotificationPermission();
        // The request must go out with the request code NativeTool uses for this permission.
        assertEquals(20240617, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(tool.isNotificationEnabled(activity));

        tool.goSetNotification(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Opens the app's notification settings, with the package passed in the extra that screen
        // reads.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void freeDiskSpaceIsAvailableBlocksTimesBlockSize() {
        CoinFantasyActivity activity = App.start();
        File dir = activity.getFilesDir();
        // Registers 2000 blocks in total, 1500 free and 1000 available; the expected size uses the
        // available count, not the free one.
        ShadowStatFs.registerStats(dir, 2000, 1500, 1000);

        assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, tool.getAvailableSize(dir.getPath()));
    }

    @Test
    public void deviceInfoHasItsFiveFields() {
        // The pipe is escaped because split takes a regular expression, where a bare | means
        // alternation.
        String[] fields = tool.getDeviceInfosAndroid(App.start()).split("\\|");

        assertEquals(5, fields.length);
        assertEquals(Build.MODEL, fields[1]);
        assertEquals("Build/" + Build.ID, fields[4]);
    }

    @Test
    public void appSetIdIsRetrievedOncePerInstall() {
        CoinFantasyActivity activity = App.start();
        tool.retrieveAppSetId(activity);
        App.idle();
        String id = tool.getAppSetId();
        tool.retrieveAppSetId(activity);
        App.idle();

        assertFalse(id.isEmpty());
        // A second retrieval returns the same id as the first.
        assertEquals(id, tool.getAppSetId());
    }
}
