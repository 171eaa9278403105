/*
 * Stand-in for Firebase Remote Config: fetchAndActivate fails without a network connection, else
 * activates the values the back end holds (set through setServerValues, standing for the console).
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.AppContextHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static final Map<String, String> serverValues = new HashMap<>();

    private final Map<String, String> activatedValues = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Stands for the service side (the Remote Config console): replaces the values the back end
     * holds. The app sees them after its next successful fetchAndActivate.
     */
    public static synchronized void setServerValues(Map<String, String> values) {
        serverValues.clear();
        serverValues.putAll(values);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        Log.i("FirebaseRemoteConfig", "setConfigSettingsAsync minimumFetchIntervalInSeconds="
                + settings.minimumFetchIntervalInSeconds);
        return Task.forResult(null);
    }

    /**
     * Fails when no network connection is known. Otherwise activates the back end's values; the
     * result is true when that changed the activated values.
     */
    public Task<Boolean> fetchAndActivate() {
        if (!isNetworkConnected()) {
            return Task.forException(new IOException("Remote Config fetch failed: no network connection"));
        }
        synchronized (FirebaseRemoteConfig.class) {
            boolean changed = !activatedValues.equals(serverValues);
            activatedValues.clear();
            activatedValues.putAll(serverValues);
            return Task.forResult(changed);
        }
    }

    /** The activated values by key. */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        synchronized (FirebaseRemoteConfig.class) {
            for (Map.Entry<String, String> entry : activatedValues.entrySet()) {
                all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
            }
        }
        return all;
    }

    private static boolean isNetworkConnected() {
        Context context = AppContextHolder.get();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
