/*
 * Runs the app's activity under Robolectric and checks what launching, relaunching and running the
 * app hand to the native utilities: launch extras and deep links, links that arrive while running,
 * configuration changes, network and keyboard changes, receiver cleanup, alarm notifications and
 * settings screens. Each test starts the app through App.start and reads results from singletons
 * such as UtilsFunction and FirebaseBridge, from Robolectric shadows, or from values Recorder
 * holds under keys such as intentExtras. tearDown calls App.stop after every test.
 */
package com.miverio.proxylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;
import android.view.View;

import com.miverio.proxylib.core.NetworkChangeReceiver;
import com.miverio.proxylib.firebase.FirebaseBridge;
import com.miverio.proxylib.util.UtilsFunction;
import com.unity3d.player.CoinFantasyActivity;
import com.unity3d.player.CoinFantasyApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        // Runs even after a failed test. It also runs after tests that already stopped the app
        // themselves, such as destroyUndoesTheReceiverRegistration, so App.stop has to accept a
        // second call.
        App.stop();
    }

    @Test
    public void appStartsWithTheManifestsApplicationAndResources() {
        CoinFantasyActivity activity = App.start();

        // Robolectric builds the application from the manifest, so this fails if the manifest
        // names another application class.
        assertTrue(activity.getApplication() instanceof CoinFantasyApplication);
        // A non-empty facebook_app_id shows that the library's resources are part of the resource
        // table the activity reads.
        assertFalse(activity.getString(R.string.facebook_app_id).isEmpty());
    }

    @Test
    public void launchIntentBringsPushDataAndDeepLink() throws Exception {
        // The link travels in the intent data and the push fields travel as extras, so one launch
        // covers both paths.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("coinfantasy://open?gift=7"))
                .putExtra("msgId", "42").putExtra("from", "push");
        App.start(launch);
        // Lets 3000 ms of looper time pass so the work started during launch has run before
        // Recorder is read.
        App.idleFor(3000);

        // The extras reach the listener as one JSON object keyed by the extra names.
        JSONObject extras = new JSONObject(Recorder.INSTANCE.await("intentExtras"));
        assertEquals("42", extras.getString("msgId"));
        assertEquals("push", extras.getString("from"));
        assertEquals("coinfantasy://open?gift=7", UtilsFunction.getInstance().getDeeplinkData());
        // FirebaseBridge must hand back exactly the JSON text the listener received.
        assertEquals(extras.toString(), FirebaseBridge.getInstance().getPushData());
        // The push data is read once.
        assertEquals("", FirebaseBridge.getInstance().getPushData());
    }

    @Test
    public void relaunchStartsFromTheNewLaunchsLinkOnly() {
        // Three launches run in sequence: a link with an extra, a bare MAIN intent, then a second
        // link. Each launch must replace what the previous one stored in the UtilsFunction
        // singleton rather than keep it.
        App.start(new Intent(Intent.ACTION_VIEW, Uri.parse("coinfantasy://gift/5")).putExtra("msgId", "42"));
        assertEquals("coinfantasy://gift/5", UtilsFunction.getInstance().getDeeplinkData());
        App.stop();

        App.start(new Intent(Intent.ACTION_MAIN));
        // The MAIN launch carries no data, so both values must be empty strings and not the link
        // or msgId from the first launch.
        assertEquals("", UtilsFunction.getInstance().getDeeplinkData());
        assertEquals("", UtilsFunction.getInstance().getPushData());
        App.stop();

        App.start(new Intent(Intent.ACTION_VIEW, Uri.parse("coinfantasy://gift/6")));
        assertEquals("coinfantasy://gift/6", UtilsFunction.getInstance().getDeeplinkData());
    }

    @Test
    public void configurationChangeKeepsTheActivityAndDeliversTheExtrasOnce() {
        // The msgId extra gives the later count something to measure. A second intentExtras entry
        // would mean the launch data was sent again after the change.
        CoinFantasyActivity activity = App.start(new Intent().putExtra("msgId", "44"));
        App.idleFor(3000);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // Flips the orientation from whatever it currently is, so the new configuration really
        // differs from the old one.
        config.orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        // Night mode is switched on as well, so the change covers both orientation and UI mode.
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        App.controller().configurationChange(config);
        App.idleFor(3000);

        // The same instance, not destroyed, means the activity handled the change itself and was
        // not recreated.
        assertSame(activity, App.controller().get());
        assertFalse(activity.isDestroyed());
        assertEquals(1, Recorder.INSTANCE.all("intentExtras").size());
    }

    @Test
    public void linkArrivingWhileRunningIsAHalfwayLink() throws Exception {
        App.start();
        // newIntent delivers the link to an activity that is already running. This is the case
        // reported as halfwayLink rather than as the launch deep link.
        App.controller().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("coinfantasy://event/9")));

        assertEquals("coinfantasy://event/9", Recorder.INSTANCE.await("halfwayLink"));
        // The same link must also be stored on the BaseJavaWrapper singleton.
        assertEquals("coinfantasy://event/9", BaseJavaWrapper.getInstance().deeplinkData);
        // App.workersLeft must report 0 for UtilsFunction and halfwayLink, so nothing started for
        // this link is left running.
        assertEquals(0, App.workersLeft(UtilsFunction.class, "halfwayLink"));
    }

    @Test
    public void networkChangesReachTheListenerOnlyWhenTheStateChanges() {
        CoinFantasyActivity activity = App.start();
        // Starts from no network, then clears whatever that produced, so only the three changes
        // below are counted.
        App.setNetwork(activity, null);
        assertFalse(UtilsFunction.isNetworkConnected(activity));
        Recorder.INSTANCE.clear();

        // Wi-Fi twice, then mobile. The repeated Wi-Fi state must produce no event, which leaves
        // two entries, not three.
        App.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        App.setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        App.setNetwork(activity, ConnectivityManager.TYPE_MOBILE);

        assertEquals("[NATIVE_NET_WIFI_CONNECT, NATIVE_NET_MOBILE_CONNECT]",
                Recorder.INSTANCE.all("netStateChange").toString());
        assertTrue(UtilsFunction.isNetworkConnected(activity));
    }

    @Test
    public void keyboardHeightIsReportedWhenTheVisibleFrameShrinksAndGrows() {
        CoinFantasyActivity activity = App.start();
        View decor = activity.getWindow().getDecorView();
        // Reads the full display height, then runs a baseline layout pass at that height before
        // shrinking it.
        Display display = ShadowDisplay.getDefaultDisplay();
        int height = display.getHeight();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();

        // A frame 300 px shorter than the baseline must be reported as a keyboard height of 300,
        // both to the listener and by getVirtualKeyboardHeight.
        shadowOf(display).setHeight(height - 300);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals("300", Recorder.INSTANCE.await("keyboardHeight"));
        assertEquals(300, UtilsFunction.getInstance().getVirtualKeyboardHeight(activity));

        // Restoring the full height must report 0, so the recorded history reads [300, 0].
        shadowOf(display).setHeight(height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        App.idle();
        assertEquals("[300, 0]", Recorder.INSTANCE.all("keyboardHeight").toString());
    }

    @Test
    public void destroyUndoesTheReceiverRegistration() {
        CoinFantasyActivity activity = App.start();
        // The receiver is registered while the app runs.
        assertTrue(hasNetworkReceiver(activity));

        App.stop();

        // After App.stop the receiver must no longer be registered on the application.
        assertFalse(hasNetworkReceiver(activity));
    }

    /**
     * True when the application's registered receivers include the NetworkChangeReceiver
     * singleton, compared by identity rather than by equality.
     */
    private static boolean hasNetworkReceiver(Context context) {
        return shadowOf((android.app.Application) context.getApplicationContext()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == NetworkChangeReceiver.getInstance());
    }

    @Test
    public void alarmJsonSchedulesANotificationShownWhenItFires() throws Exception {
        CoinFantasyActivity activity = App.start();
        // One minute ahead, so the alarm lies in the future. The exact millisecond value must come
        // back as the trigger time.
        long when = System.currentTimeMillis() + 60_000;
        // The alarm is described as JSON with id, title, text and a time in epoch milliseconds.
        UtilsFunction.getInstance().createAlarm(
                "{\"id\":5,\"title\":\"Daily bonus\",\"text\":\"Your coins are ready\",\"time\":" + when + "}");
        App.idle();

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(when, alarm.getTriggerAtMs());
        // Sends the scheduled PendingIntent, as the alarm manager would at the trigger time, so
        // the notification path runs.
        alarm.operation.send();
        App.idle();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The JSON id 5 becomes the notification id, and title and text become its extras.
        Notification notification = shadowOf(manager).getNotification(5);
        assertEquals("Daily bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your coins are ready", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void settingsCallsStartTheirScreens() {
        CoinFantasyActivity activity = App.start();
        // The package name becomes a package: URI on the app-details settings screen.
        UtilsFunction.getInstance().GotoSetting("com.miverio.proxylib");
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.getAction());
        assertEquals("package:com.miverio.proxylib", app.getDataString());

        UtilsFunction.getInstance().GotoSysSetting();
        // GotoSysSetting opens the main settings screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // GotoSettingAction starts whatever action string it is given, here the Wi-Fi settings.
        UtilsFunction.getInstance().GotoSettingAction(Settings.ACTION_WIFI_SETTINGS);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
