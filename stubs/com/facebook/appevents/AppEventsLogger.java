/* Stand-in for the Facebook SDK's AppEventsLogger: writes each app event, with its value and parameters, to the log. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    /** Log tag of the event lines: "event=NAME[ value=VALUE] params={key=value, ...}". */
    public static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log(eventName, String.valueOf(valueToSum), parameters);
    }

    /** Logged as EVENT_NAME_PURCHASED with the amount as value and the currency code as EVENT_PARAM_CURRENCY. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        log(AppEventsConstants.EVENT_NAME_PURCHASED, purchaseAmount.toString(), params);
    }

    private static void log(String eventName, String value, Bundle parameters) {
        StringBuilder line = new StringBuilder("event=").append(eventName);
        if (value != null) {
            line.append(" value=").append(value);
        }
        line.append(" params={");
        if (parameters != null) {
            String separator = "";
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(separator).append(key).append('=').append(parameters.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, line.append('}').toString());
    }
}
