package com.miverio.proxylib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.miverio.proxylib.adjust.AdjustBridge;
import com.miverio.proxylib.facebook.FacebookBridge;
import com.miverio.proxylib.firebase.FirebaseBridge;
import com.miverio.proxylib.iab.InAppBillingBridge;
import com.miverio.proxylib.util.UtilsFunction;
import com.unity3d.player.CoinFantasyActivity;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays Android and the game: starts the activity as Android does, then sets the game's
 * listeners as its C# part does.
 */
public final class App {
    private static ActivityController<CoinFantasyActivity> controller;

    public static CoinFantasyActivity start(Intent intent) {
        return start(intent, null);
    }

    /** Starts the activity from a saved state, as Android does when it recreates it. */
    public static CoinFantasyActivity start(Intent intent, Bundle savedInstanceState) {
        // Android installs the app signed.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        controller = Robolectric.buildActivity(CoinFantasyActivity.class, intent);
        controller = savedInstanceState == null ? controller.setup() : controller.setup(savedInstanceState);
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

    /** Installs another app's package on the device. */
    public static void install(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Sets the active network (null: none) and lets Android announce the change. */
    public static void setNetwork(Context context, Integer type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The threads still inside a worker lambda of owner's method, once none is or 5 s passed. */
    public static long workersLeft(Class<?> owner, String method) throws InterruptedException {
        long left = 0;
        for (int i = 0; i < 500; i++) {
            left = Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().equals(owner.getName())
                            && frame.getMethodName().startsWith("lambda$" + method + "$"))).count();
            if (left == 0) {
                break;
            }
            Thread.sleep(10);
        }
        return left;
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
