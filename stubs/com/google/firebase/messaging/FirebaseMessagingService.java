/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose message
 * and token callbacks the system (here, a test) calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called for each message that arrives. Does nothing here; subclasses handle it. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called when the registration token is created or changes. Does nothing here. */
    public void onNewToken(String token) {
    }
}
