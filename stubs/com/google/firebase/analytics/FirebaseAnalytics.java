/* Stand-in for Firebase Analytics: each logged event is written to the log with its parameters. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.AppContextHolder;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        AppContextHolder.set(context);
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** One log line per event: "logEvent <name> {key=value, ...}" with the keys sorted. */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name).append(" {");
        if (params != null) {
            String sep = "";
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        Log.i(TAG, line.append('}').toString());
    }

    /**
     * Only logs; the SDK turns collection on or off and keeps the setting across launches.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    /**
     * Only two of the SDK's many names.
     */
    public static class Param {
        public static final String CHARACTER = "character";
        public static final String LEVEL = "level";
    }

    public static class Event {
        public static final String LEVEL_UP = "level_up";
    }
}
