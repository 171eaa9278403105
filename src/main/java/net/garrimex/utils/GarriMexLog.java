package net.garrimex.utils;

import android.util.Log;

public final class GarriMexLog {
    public static final String TAG = "GarriMex";

    /**
     * One log entry for an API call: its marks and URL, the request body, the request headers
     * and the response body.
     */
    public static void json(String rpcInfo, String requestBody, String headers, String responseBody) {
        Log.d(TAG, rpcInfo + "\nrequest: " + requestBody + "\nheaders: " + headers + "\nresponse: " + responseBody);
    }
}
