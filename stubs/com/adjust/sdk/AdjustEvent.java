/* Stand-in for the Adjust SDK's AdjustEvent: an event token with an optional callback id and revenue. */
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    String callbackId;
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
