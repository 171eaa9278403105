/*
 * Checks UtilsFunction, the singleton of helpers the game calls. The tests cover log forwarding to
 * its listener, installed-package and Play services queries, app and device information,
 * permission checks, and the intents and dialogs it starts. Each test starts the app with
 * App.start, and tearDown stops it. Results come from Robolectric shadows or from Recorder, which
 * acts as the listener.
 */
package com.miverio.proxylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.miverio.proxylib.util.UtilsFunction;
import com.unity3d.player.CoinFantasyActivity;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsFunctionTest {
    /**
     * A process-wide singleton, so state such as its listener carries over between tests unless a
     * test resets it.
     */
    private final UtilsFunction utils = UtilsFunction.getInstance();

    @After
    public void tearDown() {
        App.stop();
    }

    @Test
    public void theFirstListenerStaysAndGetsTheLogs() {
        App.start();
        // As the test name says, this second listener must not replace the one already in place,
        // so the logs are read back from Recorder.INSTANCE.
        utils.setListener(new Recorder());
        utils.callJavascriptPrintLog("line one");
        utils.callJavascriptReportLog("error one");
        App.idle();

        assertTrue(utils.isSetListener());
        assertEquals("line one", Recorder.INSTANCE.await("printLog"));
        assertEquals("error one", Recorder.INSTANCE.await("reportLog"));
    }

    @Test
    public void linesPrintedBeforeTheListenerArriveWithTheNextLine() {
        App.start();
        utils.nativeToolListener = null; // as in a new process, before the game sets its listener
        utils.callJavascriptPrintLog("log1");
        utils.callJavascriptPrintLog("log2");
        // Anything recorded while the listener is being set is cleared. The awaited printLog value
        // then comes only from the log3 call, and it must start with the two buffered lines,
        // joined by CRLF.
        utils.setListener(Recorder.INSTANCE);
        App.idle();
        Recorder.INSTANCE.clear();
        utils.callJavascriptPrintLog("log3");

        assertEquals("log1\r\nlog2\r\nlog3", Recorder.INSTANCE.await("printLog"));
    }

    @Test
    public void packageExistsOnlyWhenInstalled() {
        CoinFantasyActivity activity = App.start();
        // Only this package is installed. The other name and the empty string must both report
        // false.
        App.install("com.facebook.orca", 1);

        assertTrue(utils.checkPackageExist(activity, "com.facebook.orca"));
        assertFalse(utils.checkPackageExist(activity, "com.facebook.katana"));
        assertFalse(utils.checkPackageExist(activity, ""));
    }

    @Test
    public void appInfoComesFromTheManifestAndSettings() {
        CoinFantasyActivity activity = App.start();
        // Writes ANDROID_ID into the shadow secure settings so getUDID has a known value to
        // return.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        // The version name and the default channel come from the manifest the tests run with.
        assertEquals("1.0.1", utils.getAppVersion(activity));
        assertEquals("a1b2c3", utils.getUDID(activity));
        assertEquals("google", utils.getChannelId(activity));
    }

    @Test
    public void channelIsTheTrimmedMetaData() {
        CoinFantasyActivity activity = App.start();
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", " huawei ");
        // Replaces the installed package's meta-data in place, so getChannelId reads a value
        // padded with spaces and must return it trimmed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        assertEquals("huawei", utils.getChannelId(activity));
    }

    @Test
    public void systemLanguageMapsScriptsAndLegacyCodes() {
        // Qualifiers set the locale before App.start. For zh-Hant-TW the three comma-separated
        // fields are zh, TW and TW, and the script does not appear.
        RuntimeEnvironment.setQualifiers("b+zh+Hant+TW");
        assertEquals("zh,TW,TW", utils.getSystemLanguage(App.start()));
        App.stop();

        // Norwegian Bokmål in Norway must come back as nb,NO,NO.
        RuntimeEnvironment.setQualifiers("nb-rNO");
        assertEquals("nb,NO,NO", utils.getSystemLanguage(App.start()));
    }

    @Test
    public void timeZoneIsTheWholeHourOffset() {
        // The default zone is JVM-wide state, so it is restored in the finally block even if an
        // assertion fails.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // A null argument is accepted. New York gives -5, and Kolkata at +5:30 gives 5, so the
            // half hour is dropped.
            assertEquals("-5", utils.getTimeZone(null));
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals("5", utils.getTimeZone(null));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void verifyPermissionThrowsForAPermissionTheManifestLacks() {
        CoinFantasyActivity activity = App.start();
        // A declared permission passes without throwing. A permission the manifest lacks must
        // throw a RuntimeException.
        UtilsFunction.verifyPermission(activity, Manifest.permission.INTERNET);

        assertThrows(RuntimeException.class,
                () -> UtilsFunction.verifyPermission(activity, Manifest.permission.READ_CONTACTS));
    }

    @Test
    public void googlePlayOpensTheStorePageOfMessenger() {
        CoinFantasyActivity activity = App.start();
        utils.openGooglePlayDownloadMessenger(activity);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Must be a market details link for com.facebook.orca, aimed at the Play Store package
        // com.android.vending.
        assertEquals("market://details?id=com.facebook.orca", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void restartRelaunchesTheActivityInANewTask() {
        CoinFantasyActivity activity = App.start();
        utils.restartApp(activity);
        App.idle();

        // The relaunch targets the activity class with CLEAR_TASK, and the current activity must
        // be finishing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoinFantasyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyTextPutsItOnTheClipboard() throws Exception {
        CoinFantasyActivity activity = App.start();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        utils.copyText(activity, "invite code 77");

        // The clip may arrive after copyText returns, so the clipboard is polled every 10 ms for
        // up to 5 s.
        for (int i = 0; i < 500 && !clipboard.hasPrimaryClip(); i++) {
            Thread.sleep(10);
        }
        assertEquals("invite code 77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(0, App.workersLeft(UtilsFunction.class, "copyText"));
    }

    @Test
    public void playServicesAnswerFromTheInstalledPackage() {
        CoinFantasyActivity activity = App.start();
        // Without the com.google.android.gms package, availability is false and the version is the
        // string 0.
        assertFalse(utils.isGooglePlayServiceAvailable(activity));
        assertEquals("0", utils.getGooglePlayServicesVersion());

        App.install("com.google.android.gms", 240915000L);

        assertTrue(utils.isGooglePlayServiceAvailable(activity));
        // Once the package is installed, the version is its version code as a string: 240915000
        // here.
        assertEquals(0, utils.isGooglePlayServicesAvailable());
        assertEquals("240915000", utils.getGooglePlayServicesVersion());
    }

    @Test
    public void googleApiTipsShowADialog() {
        App.start();
        // After the looper idles, the most recent shadow dialog must exist and be showing.
        utils.alertGoogleApiTips(2);
        App.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
