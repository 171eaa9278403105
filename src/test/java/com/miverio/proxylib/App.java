package com.miverio.proxylib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.miverio.proxylib.adjust.AdjustBridge;
import com.miverio.proxylib.facebook.FacebookBridge;
import com.miverio.proxylib.firebase.FirebaseBridge;
import com.miverio.proxylib.iab.InAppBillingBridge;
import com.miverio.proxylib.util.UtilsFunction;
import com.unity3d.player.CoinFantasyActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android and the game: starts the activity as Android does, then sets the game's
 * listeners as its C# part does.
 */
public final class App {
    private static ActivityController<CoinFantasyActivity> controller;

    public static CoinFantasyActivity start(Intent intent) {
        // Android installs the app signed.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        controller = Robolectric.buildActivity(CoinFantasyActivity.class, intent).setup();
        UtilsFunction.getInstance().setListener(Recorder.INSTANCE);
        FacebookBridge.getInstance().setFacebookListener(Recorder.INSTANCE);
        FirebaseBridge.getInstance().setFirebaseListener(Recorder.INSTANCE);
        AdjustBridge.getInstance().setListener(Recorder.INSTANCE);
        InAppBillingBridge.getInstance().setPurchaseListener(Recorder.INSTANCE);
        idle();
        return controller.get();
    }

    public static CoinFantasyActivity start() {
        return start(null);
    }

    public static ActivityController<CoinFantasyActivity> controller() {
        return controller;
    }

    /** Ends the running activity, as Android does when the game closes. */
    public static void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
        Recorder.INSTANCE.clear();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
