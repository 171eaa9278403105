/* Stand-in for Play Billing's InAppMessageResult: the outcome of showing in-app messages. */
package com.android.billingclient.api;

public final class InAppMessageResult {
    private final int responseCode;

    InAppMessageResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
