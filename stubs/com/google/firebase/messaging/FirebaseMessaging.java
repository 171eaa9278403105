/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging: hands out a registration token for
 * this install (generated on first request, then kept); the auto-init switch is written to the log.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private String token;

    private FirebaseMessaging() {}

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Task.forResult(token);
    }

    public void setAutoInitEnabled(boolean enabled) {
        Log.i("FirebaseMessaging", "setAutoInitEnabled " + enabled);
    }
}
