/*
 * Robolectric tests of the Firebase side of the library: the bridge, the plugin and the messaging
 * service. Each test starts the app with App.start and stops it afterwards. It calls one bridge,
 * plugin or service method and then checks the outcome in one of two places. The first is what
 * Recorder caught for the game under a name such as "register", "remoteConfig" or "remoteMessage".
 * The second is the Android log lines under an SDK tag, read through logged.
 */
package com.miverio.proxylib.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miverio.proxylib.App;
import com.miverio.proxylib.Recorder;
import com.unity3d.player.CoinFantasyActivity;

import java.util.HashMap;
import java.util.Map;

import net.garrimex.init.GarriMexSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private final FirebaseBridge firebase = FirebaseBridge.getInstance();
    private CoinFantasyActivity activity;

    @Before
    public void setUp() {
        activity = App.start();
    }

    @After
    public void tearDown() {
        App.stop();
    }

    /**
     * True when any line logged under the tag contains message anywhere in it. This lets a check
     * match a prefix such as "setPushToken " + token without knowing the rest of the line.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(message));
    }

    @Test
    public void registerHandsTheTokenToTheGameAdjustAndGarriMex() {
        firebase.register();
        // The first register is only expected to deliver some non-empty token to the game,
        // whatever its value.
        assertFalse(Recorder.INSTANCE.await("register").isEmpty());

        // The bridge answers later calls from its cache; the plugin asks Firebase for the token.
        Recorder.INSTANCE.clear();
        FirebasePlugin plugin = new FirebasePlugin();
        plugin.initialize(activity);
        plugin.register();
        // The token the game receives from the plugin's register becomes the value the Adjust and
        // GarriMex checks below must match exactly.
        String token = Recorder.INSTANCE.await("register");
        // The checks come after App.idle, so they see the hand-off even if it is queued rather
        // than done inside register.
        App.idle();

        assertTrue(logged("Adjust", "setPushToken " + token));
        assertEquals(token, GarriMexSupport.getPushToken());
    }

    @Test
    public void remoteConfigGivesTheValuesAndPredictionEvents() throws Exception {
        // Worked case: will_pay "1" must produce a prediction_payer event, while will_daytworet
        // "0" must produce no prediction_daytwo event. coins_bonus "100" is only expected to reach
        // the game unchanged, as the string "100".
        Map<String, String> values = new HashMap<>();
        values.put("will_pay", "1");
        values.put("will_daytworet", "0");
        values.put("coins_bonus", "100");
        FirebaseRemoteConfig.setServerValues(values);
        firebase.loadRemoteConfig(activity);

        JSONObject config = new JSONObject(Recorder.INSTANCE.await("remoteConfig"));
        assertEquals("100", config.getString("coins_bonus"));
        assertEquals("1", config.getString("will_pay"));
        assertTrue(logged("FirebaseAnalytics", "logEvent prediction_payer"));
        assertFalse(logged("FirebaseAnalytics", "logEvent prediction_daytwo"));
    }

    @Test
    public void remoteConfigFailsWithoutANetwork() {
        // With the network set to null, the game must get the plain text "failed" instead of the
        // JSON of values.
        App.setNetwork(activity, null);
        firebase.loadRemoteConfig(activity);

        assertEquals("failed", Recorder.INSTANCE.await("remoteConfig"));
    }

    @Test
    public void logEventKeepsStringIntegerAndDoubleParameters() {
        // Worked case: the string "fast", the int 5 and the double 1.5 are kept. 3000000000 is
        // above the int maximum of 2147483647 and is not expected in the event, and neither is the
        // boolean vip.
        firebase.logEvent("spin", "{\"mode\":\"fast\",\"coins\":5,\"rate\":1.5,\"big\":3000000000,\"vip\":true}");
        App.idleFor(200);

        assertTrue(logged("FirebaseAnalytics", "logEvent spin {coins=5, mode=fast, rate=1.5}"));
    }

    @Test
    public void levelUpLogsTheLevelAndCharacter() {
        firebase.levelUp(7, "hero");
        App.idle();

        assertTrue(logged("FirebaseAnalytics", "logEvent level_up {character=hero, level=7}"));
    }

    @Test
    public void messagesReachTheGameAndUninstallPingsAreDropped() throws Exception {
        CoinFantasyFirebaseMessagingService service =
                Robolectric.setupService(CoinFantasyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("reward", "3");
        Bundle notification = new Bundle();
        notification.putString("title", "Bonus");
        notification.putString("body", "Spin now");
        // The message carries a notification with a title and body plus one data entry. All three
        // are expected in one JSON object for the game.
        service.onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification(notification)));

        JSONObject message = new JSONObject(Recorder.INSTANCE.await("remoteMessage"));
        // The notification title and body arrive under Data_title and Data_body, beside the data
        // keys copied as they are.
        assertEquals("Bonus", message.getString("Data_title"));
        assertEquals("Spin now", message.getString("Data_body"));
        assertEquals("3", message.getString("reward"));

        Recorder.INSTANCE.clear();
        Map<String, String> ping = new HashMap<>();
        // A data map with this single entry is what Util.isAdjustUninstallDetectionPayload
        // accepts, so the service must pass nothing on to the game.
        ping.put("adjust_purpose", "uninstall detection");
        service.onMessageReceived(new RemoteMessage("sender", ping, null));
        App.idle();
        assertTrue(Recorder.INSTANCE.all("remoteMessage").isEmpty());
    }

    @Test
    public void newTokenIsHandedOn() {
        // A refreshed token from the service must reach the game, GarriMex and Adjust, just like a
        // token from register.
        Robolectric.setupService(CoinFantasyFirebaseMessagingService.class).onNewToken("token-2");

        assertEquals("token-2", Recorder.INSTANCE.await("register"));
        assertEquals("token-2", GarriMexSupport.getPushToken());
        assertTrue(logged("Adjust", "token-2"));
    }

    @Test
    public void privacyConfirmTurnsOnCollection() {
        // One confirm call is expected to enable analytics collection, crash collection and
        // messaging auto-init together.
        firebase.onPrivacyPolicyConfirm();

        assertTrue(logged("FirebaseAnalytics", "setAnalyticsCollectionEnabled true"));
        assertTrue(logged("FirebaseCrashlytics", "setCrashlyticsCollectionEnabled true"));
        assertTrue(logged("FirebaseMessaging", "setAutoInitEnabled true"));
    }
}
