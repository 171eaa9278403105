/* Stand-in for Play Billing's InAppMessageResponseListener: told how the in-app messages ended. */
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
