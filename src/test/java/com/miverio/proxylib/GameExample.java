/*
 * Runnable walk-through of one game session. It launches the activity from an intent carrying both
 * a deep link and extras, then calls the native tools, Adjust, Firebase remote config, billing,
 * Facebook login and the support SDK in turn, printing results and every callback. App.idle after
 * each asynchronous call lets the main looper deliver its callbacks before the next step runs.
 */
package com.miverio.proxylib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.facebook.login.LoginManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miverio.proxylib.adjust.AdjustBridge;
import com.miverio.proxylib.core.NativeTool;
import com.miverio.proxylib.facebook.FacebookBridge;
import com.miverio.proxylib.firebase.FirebaseBridge;
import com.miverio.proxylib.garrimex.GarriMexBridge;
import com.miverio.proxylib.iab.InAppBillingBridge;
import com.miverio.proxylib.util.UtilsFunction;
import com.unity3d.player.CoinFantasyActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part: Android starts the app from a tapped notification with a deep link, then the
 * game sets its listeners and calls the bridges as its C# code does, printing what comes back.
 * Run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void run() {
        // Makes the shared Recorder print each callback as it arrives.
        Recorder.INSTANCE.print = true;
        // Carries both a data URI and extras, so both of BaseJavaWrapper's intent paths run at
        // launch.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("coinfantasy://open?gift=daily"))
                .putExtra("campaign", "winter").putExtra("reward", "50");
        CoinFantasyActivity activity = App.start(launch);
        // Runs main-looper tasks that startup posted with up to 3 s of delay.
        App.idleFor(3000);

        System.out.println("device info: " + NativeTool.getInstance().getDeviceInfosAndroid(activity));
        System.out.println("language: " + UtilsFunction.getInstance().getSystemLanguage(activity));
        System.out.println("deep link: " + UtilsFunction.getInstance().getDeeplinkData());

        AdjustBridge.getInstance().initAdjust("Debug");
        App.idle();
        System.out.println("adjust id: " + AdjustBridge.getInstance().getAdjustId());

        // Set before loading, so the remote config callback carries will_pay=1.
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("will_pay", "1"));
        FirebaseBridge.getInstance().register();
        FirebaseBridge.getInstance().loadRemoteConfig(activity);

        // Prices are in micros: 990_000 micros is 0.99 USD, matching the "$0.99" label.
        BillingClient.addInAppProduct("com.miverio.coinfantasy.coins01", "Coins", "A bag of coins", "USD", 990_000L, "$0.99");
        InAppBillingBridge.getInstance().loadInappAllProduct("com.miverio.coinfantasy.coins01", "");

        FacebookBridge.getInstance().login(activity);
        App.idle();
        // Login starts an activity for a result; the test answers it with a token, a user id and
        // an expiry 3_600_000 ms, one hour, from now.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_TOKEN, "EAAexample").putExtra(LoginManager.EXTRA_USER_ID, "1001")
                .putExtra(LoginManager.EXTRA_EXPIRES, System.currentTimeMillis() + 3_600_000L));

        GarriMexBridge.getInstance().initGarriMex();
        App.idle();
        GarriMexBridge.getInstance().showConversation("{\"enterId\":\"E001\"}");
        App.idle();
        System.out.println("in support session: " + GarriMexBridge.getInstance().isInGarriMex());
        // Stops the activity and clears the Recorder, so later tests start with no recorded
        // callbacks.
        App.stop();
    }
}
