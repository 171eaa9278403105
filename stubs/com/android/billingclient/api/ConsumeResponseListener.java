/* Stand-in for Play Billing's ConsumeResponseListener: answers a consume request. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
