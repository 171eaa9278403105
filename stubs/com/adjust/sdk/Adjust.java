/*
 * Stand-in for the Adjust SDK's Adjust entry point: writes what it would send to the log (tag
 * "Adjust") and answers attribution and ad-id reads as the service does for an organic install.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    private static AdjustConfig config;
    private static String advertisingId;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "initSdk appToken=" + adjustConfig.appToken + " environment=" + adjustConfig.environment
                + " logLevel=" + adjustConfig.logLevel + " fbAppId=" + adjustConfig.fbAppId);
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
        Log.i(TAG, "addGlobalCallbackParameter " + key + "=" + value);
    }

    public static void trackEvent(AdjustEvent event) {
        StringBuilder sb = new StringBuilder("trackEvent token=").append(event.eventToken);
        if (event.callbackId != null) {
            sb.append(" callbackId=").append(event.callbackId);
        }
        if (event.revenue != null) {
            sb.append(" revenue=").append(event.revenue).append(' ').append(event.currency);
        }
        if (!globalCallbackParameters.isEmpty()) {
            sb.append(" callbackParameters=").append(globalCallbackParameters);
        }
        Log.i(TAG, sb.toString());
    }

    public static void setPushToken(String token, Context context) {
        Log.i(TAG, "setPushToken " + token);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        Log.i(TAG, "trackThirdPartySharing enabled=" + sharing.isEnabled
                + " granularOptions=" + sharing.granularOptions);
    }

    /** Answers on the main looper: null without Play services, else this process's advertising id. */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        String id = null;
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            synchronized (Adjust.class) {
                if (advertisingId == null) {
                    advertisingId = UUID.randomUUID().toString();
                }
                id = advertisingId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No Play services, so no advertising id.
        }
        String answer = id;
        MAIN.post(() -> listener.onGoogleAdIdRead(answer));
    }

    /** Answers on the main looper: null before initSdk, else the attribution of an organic install. */
    public static void getAttribution(OnAttributionReadListener listener) {
        AdjustConfig current = config;
        MAIN.post(() -> listener.onAttributionRead(current == null ? null : organicAttribution(current)));
    }

    private static AdjustAttribution organicAttribution(AdjustConfig current) {
        AdjustAttribution attribution = new AdjustAttribution();
        // The app's organic tracker: six base-36 characters derived from the app token.
        String token = Long.toString(Math.floorMod((long) current.appToken.hashCode(), 2176782336L), 36);
        attribution.trackerToken = "000000".substring(token.length()) + token;
        attribution.trackerName = "Organic";
        attribution.network = "Organic";
        attribution.costAmount = Double.NaN;
        return attribution;
    }
}
