/*
 * Covers FacebookBridge and FacebookPlugin: login and logout, share dialogs and share intents, app
 * requests, deferred ads deep links, event tracking and privacy consent. Calls go through the
 * bridge singleton, and their effects show up as intents the activity starts, shadow log lines, or
 * values Recorder holds. Login and share outcomes are fed back into the activity with
 * receiveResult or callOnActivityResult. setUp and tearDown clear the current AccessToken around
 * every test, so a token set in one test cannot steer the login path of another.
 */
package com.miverio.proxylib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.applinks.AppLinkData;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.miverio.proxylib.App;
import com.miverio.proxylib.Recorder;
import com.unity3d.player.CoinFantasyActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The mode value selects the share dialog mode: 5 gives WEB, and replacing it with 2 gives
     * AUTOMATIC.
     */
    private static final String SHARE = "{\"title\":\"#coinfantasy\",\"desc\":\"Play with me\",\"link\":\"https://play.example/invite\",\"mode\":\"5\"}";
    private final FacebookBridge facebook = FacebookBridge.getInstance();
    private CoinFantasyActivity activity;

    @Before
    public void setUp() {
        // With no current token, login goes through the login activity unless a test sets a token
        // itself.
        AccessToken.setCurrentAccessToken(null);
        activity = App.start();
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        App.stop();
    }

    /**
     * A token that stays valid for another hour, so login can be answered without starting the
     * login activity.
     */
    static AccessToken validToken() {
        return new AccessToken("EAAtoken", "000000000000000", "1001", Arrays.asList("user_friends"),
                Collections.emptyList(), new Date(System.currentTimeMillis() + 3_600_000), new Date(), "gaming");
    }

    /** What the Facebook app hands back when the player logs in. */
    static Intent loginResult() {
        // The expiry is in milliseconds. The login JSON must report it in seconds, so
        // 2_000_000_000_000 ms becomes 2_000_000_000.
        return new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "EAAnewtoken")
                .putExtra(LoginManager.EXTRA_EXPIRES, 2_000_000_000_000L)
                .putExtra(LoginManager.EXTRA_USER_ID, "2002")
                .putExtra(LoginManager.EXTRA_APPLICATION_ID, "000000000000000");
    }

    /**
     * Idles the main looper first, so anything the call scheduled has started before the next
     * started-for-result intent is taken.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        App.idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void loginWithoutATokenGoesThroughTheLoginActivity() throws Exception {
        facebook.login(activity);
        ShadowActivity.IntentForResult login = nextForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());

        // Returns an OK result with the new token to the activity, as the login activity would.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, loginResult());

        JSONObject json = new JSONObject(Recorder.INSTANCE.await("login"));
        assertEquals("EAAnewtoken", json.getString("Token"));
        assertEquals("2002", json.getString("UserId"));
        assertEquals(2_000_000_000L, json.getLong("Expires"));
        // The key hash only has to be non-empty.
        assertFalse(json.getString("KeyHash").isEmpty());
        assertTrue(facebook.isFacebookLogined());
    }

    @Test
    public void loginWithAValidTokenIsAnsweredAtOnce() throws Exception {
        AccessToken.setCurrentAccessToken(validToken());
        facebook.login(activity);

        assertEquals("EAAtoken", new JSONObject(Recorder.INSTANCE.await("login")).getString("Token"));
        // With a valid token, nothing is started for result.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledLoginIsReportedAndLogoutEndsTheSession() {
        facebook.login(activity);
        // A cancelled login is reported as the string canceled and leaves no session behind.
        shadowOf(activity).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("canceled", Recorder.INSTANCE.await("login"));
        assertFalse(facebook.isFacebookLogined());

        AccessToken.setCurrentAccessToken(validToken());
        assertTrue(facebook.isFacebookLogined());
        facebook.logout();
        App.idle();
        assertFalse(facebook.isFacebookLogined());
    }

    @Test
    public void shareOpensTheDialogInTheAskedMode() {
        AccessToken.setCurrentAccessToken(validToken());
        // Mode 5 opens the web share dialog for the given link, and an OK result is reported as
        // success.
        facebook.share(activity, SHARE);
        ShadowActivity.IntentForResult share = nextForResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        assertEquals("WEB", share.intent.getStringExtra(ShareDialog.EXTRA_MODE));
        assertEquals("https://play.example/invite", share.intent.getStringExtra(ShareDialog.EXTRA_LINK));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        assertEquals("success", Recorder.INSTANCE.await("share"));

        // Mode 2 selects AUTOMATIC, and a cancelled result is reported as canceled.
        facebook.share(activity, SHARE.replace("\"5\"", "\"2\""));
        share = nextForResult();
        assertEquals("AUTOMATIC", share.intent.getStringExtra(ShareDialog.EXTRA_MODE));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals("canceled", Recorder.INSTANCE.await("share"));
    }

    @Test
    public void shareWithoutATokenWaitsForTheLogin() {
        // Without a token, share starts the login first. The share dialog follows only after the
        // login result arrives.
        facebook.share(activity, SHARE);
        ShadowActivity.IntentForResult login = nextForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());

        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, loginResult());

        assertEquals(ShareDialog.ACTION_SHARE, nextForResult().intent.getAction());
    }

    @Test
    public void pendingShareSurvivesTheActivityBeingRecreated() {
        // The pending share is written into the saved state before the session is ended and the
        // app stopped. The new activity restored from that bundle must still open the share dialog
        // once the login returns.
        facebook.share(activity, SHARE);
        App.idle();
        Bundle saved = new Bundle();
        App.controller().saveInstanceState(saved);
        facebook.logout();
        App.idle();
        App.stop();

        activity = App.start(null, saved);
        // The restored activity never started the login itself, so the result is delivered with
        // LoginManager's request code directly.
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, loginResult());

        assertEquals(ShareDialog.ACTION_SHARE, nextForResult().intent.getAction());
    }

    @Test
    public void shareByMessengerSendsTheTextOrOpensTheStore() {
        facebook.shareByMessenger(activity, SHARE);
        App.idle();
        // Without com.facebook.orca installed, the store page for it opens instead.
        assertEquals("market://details?id=com.facebook.orca", shadowOf(activity).getNextStartedActivity().getDataString());

        App.install("com.facebook.orca", 1);
        facebook.shareByMessenger(activity, SHARE);
        ShadowActivity.IntentForResult send = nextForResult();
        assertEquals(FacebookPlugin.REQUEST_CODE_SHARE_TO_MESSENGER, send.requestCode);
        assertEquals("com.facebook.orca", send.intent.getPackage());
        // The messenger text is desc and link joined by a newline.
        assertEquals("Play with me\nhttps://play.example/invite", send.intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareByFacebookNeedsTheFacebookApp() {
        facebook.shareByFacebook(activity, SHARE);
        App.idle();
        // Without com.facebook.katana installed, nothing is started at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        App.install("com.facebook.katana", 1);
        facebook.shareByFacebook(activity, SHARE);
        assertEquals("com.facebook.katana", nextForResult().intent.getPackage());
    }

    @Test
    public void shareBySystemOffersAChooser() {
        facebook.shareBySystem(activity, SHARE);
        App.idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The system share joins desc and link with no separator, unlike the messenger text, and
        // the title becomes the subject.
        assertEquals("Play with mehttps://play.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("#coinfantasy", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * The one test that asks the FileProvider for a URI: the provider keeps the first files folder
     * it saw for the whole run, and each test has its own.
     */
    @Test
    public void imagesAreSharedThroughTheFileProvider() throws Exception {
        Uri screenshot = Uri.parse("content://com.miverio.coinfantasy.fileProvider/files/screenshot_image.png");
        // The picture path ends in screenshot_image.png under the files folder, which the provider
        // URI must mirror.
        String picture = new File(activity.getFilesDir(), "screenshot_image.png").getPath();
        facebook.shareBySystem(activity, new JSONObject(SHARE).put("picture", picture).toString());
        App.idle();
        Intent system = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", system.getType());
        assertEquals(screenshot, system.getParcelableExtra(Intent.EXTRA_STREAM));

        // shareImageByMessenger takes no path yet must send the same screenshot URI, typed as PNG.
        facebook.shareImageByMessenger(activity);
        ShadowActivity.IntentForResult send = nextForResult();

        assertEquals("com.facebook.orca", send.intent.getPackage());
        assertEquals("image/png", send.intent.getType());
        assertEquals(screenshot, send.intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void requestIdIsReadAndDeleted() throws Exception {
        AccessToken.setCurrentAccessToken(validToken());
        // Registers request req-77 with data gift:coins, which getRequestId must return as
        // requestId and requestData.
        GraphRequest.addAppRequest("req-77", "gift:coins");
        facebook.getRequestId(activity);

        JSONObject request = new JSONObject(Recorder.INSTANCE.await("requestId"));
        assertEquals("req-77", request.getString("requestId"));
        assertEquals("gift:coins", request.getString("requestData"));

        Recorder.INSTANCE.clear();
        facebook.deleteRequestId("req-77");
        App.idle();
        facebook.getRequestId(activity);
        // After deletion the result is an empty JSON object, not an error.
        assertEquals("{}", Recorder.INSTANCE.await("requestId"));
    }

    @Test
    public void adsDeepLinkIsCodeOneWithoutALink() {
        facebook.fbAdsDeepLink();
        // With no deferred link, the result is code 1 and nothing else.
        assertEquals("{\"code\":1}", Recorder.INSTANCE.await("fbAdsDeepLink"));
    }

    /** The link is fetched once per plug-in, so a fresh plug-in meets the link the ad left. */
    @Test
    public void adsDeepLinkCarriesTheDeferredLink() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("campaign", "winter");
        // The finally block clears this deferred link, so no later plug-in meets it.
        AppLinkData.setDeferredAppLinkData(new AppLinkData(Uri.parse("coinfantasy://gift/5"), "ad-7",
                null, null, true, null, extras));
        try {
            FacebookPlugin plugin = new FacebookPlugin();
            plugin.initialize(activity, null);
            plugin.fbAdsDeepLink();

            JSONObject link = new JSONObject(Recorder.INSTANCE.await("fbAdsDeepLink"));
            assertEquals(0, link.getInt("code"));
            assertEquals("coinfantasy://gift/5", link.getString("targetUri"));
            // With no promotion code the field is an empty string, and the extras come back as
            // nested JSON text.
            assertEquals("", link.getString("promotionCode"));
            assertEquals("winter", new JSONObject(link.getString("extras")).getString("campaign"));
        } finally {
            AppLinkData.setDeferredAppLinkData(null);
        }
    }

    @Test
    public void everyTrackKeyReachesTheEventLoggerAndMalformedJsonIsDropped() throws Exception {
        String json = "{\"level\":\"3\",\"price\":\"1.99\",\"ratingGiven\":\"4\",\"totalPrice\":\"2.5\",\"currency\":\"USD\"}";
        // All sixteen track keys share one JSON payload that carries level, price, rating, total
        // price and currency.
        String[] keys = {FacebookBridge.logAchieveLevelEvent, FacebookBridge.logAdClickEvent,
                FacebookBridge.logCompleteTutorialEvent, FacebookBridge.logInitiateCheckoutEvent,
                FacebookBridge.purchaseEvent, FacebookBridge.logSubscribeEvent, FacebookBridge.logStartTrialEvent,
                FacebookBridge.logSpendCreditsEvent, FacebookBridge.logSearchEvent, FacebookBridge.logRateEvent,
                FacebookBridge.logCompleteRegistrationEvent, FacebookBridge.logViewContentEvent,
                FacebookBridge.logAddToWishlistEvent, FacebookBridge.logAddToCartEvent,
                FacebookBridge.logAddPaymentInfoEvent, FacebookBridge.logUnlockAchievementEvent};
        for (String key : keys) {
            facebook.track(key, json);
        }
        // Malformed JSON must log nothing, so the count must stay equal to the number of keys.
        facebook.track(FacebookBridge.logAchieveLevelEvent, "not json");

        assertEquals(keys.length, awaitEvents(keys.length).size());
        // No track work may still be running on FacebookBridge once the events are in.
        assertEquals(0, App.workersLeft(FacebookBridge.class, "track"));
    }

    @Test
    public void eventsWithoutPriceOrRatingAreLoggedWithValueZero() throws Exception {
        // These four keys get empty JSON and must still be logged, each with value 0.0.
        String[] keys = {FacebookBridge.logViewContentEvent, FacebookBridge.logAddToWishlistEvent,
                FacebookBridge.logAddToCartEvent, FacebookBridge.logRateEvent};
        for (String key : keys) {
            facebook.track(key, "{}");
        }

        List<ShadowLog.LogItem> events = awaitEvents(keys.length);
        assertEquals(keys.length, events.size());
        for (ShadowLog.LogItem event : events) {
            assertTrue(event.msg, event.msg.contains(" value=0.0 "));
        }
    }

    /** The events track logs (it runs on its own threads), once count have arrived or 5 s passed. */
    private static List<ShadowLog.LogItem> awaitEvents(int count) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, about 5 s. The extra 100 ms afterwards lets a
        // surplus event, such as one from malformed JSON, arrive before the count is taken.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag(AppEventsLogger.TAG).size() < count; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        return ShadowLog.getLogsForTag(AppEventsLogger.TAG);
    }

    @Test
    public void privacyConfirmTurnsOnTheSdksCollection() {
        // Consent must switch on both automatic event logging and advertiser ID collection, each
        // seen as an exact FacebookSdk log line.
        facebook.onPrivacyPolicyConfirm();

        assertTrue(ShadowLog.getLogsForTag("FacebookSdk").stream()
                .anyMatch(l -> l.msg.equals("setAutoLogAppEventsEnabled true")));
        assertTrue(ShadowLog.getLogsForTag("FacebookSdk").stream()
                .anyMatch(l -> l.msg.equals("setAdvertiserIDCollectionEnabled true")));
    }
}
