/*
 * Callbacks the bridge delivers on the main thread for tokens, config and messages.
 */
package com.miverio.proxylib.firebase;

public interface FirebaseListener {
    void registerCallback(String token);
    void remoteConfigCallback(String remoteConfig);
    void remoteMessageCallback(String remoteMessage);
}
