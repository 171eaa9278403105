/*
 * Stand-in for the Facebook SDK's GraphRequest: answers from a small in-memory graph that holds the
 * current user's app requests.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final String APP_REQUESTS_PATH = "me/apprequests";

    /** The user's app requests: id -> data, in the order they arrived. */
    private static final Map<String, String> appRequests = new LinkedHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final boolean delete;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, boolean delete, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.delete = delete;
        this.callback = callback;
    }

    /**
     * Test/example hook standing for the server side: another player sent the user an app request
     * with this id and data.
     */
    public static void addAppRequest(String id, String data) {
        appRequests.put(id, data);
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, false, callback);
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken accessToken, String id, Callback callback) {
        return new GraphRequest(accessToken, id, true, callback);
    }

    /** Answers on the main looper. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(execute()));
    }

    /**
     * Unlike the real SDK, which sends the request over the network, this answers from the
     * in-memory map: it serves only the exact path me/apprequests and deletes by id, and gives a
     * 404 error for anything else.
     */
    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return failure(401, "An active access token is required");
        }
        if (delete) {
            if (appRequests.remove(graphPath) == null) {
                return failure(404, "No object with id " + graphPath);
            }
            return new GraphResponse("{\"success\":true}", null);
        }
        if (APP_REQUESTS_PATH.equals(graphPath)) {
            List<JSONObject> data = new ArrayList<>();
            for (Map.Entry<String, String> request : appRequests.entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", request.getKey());
                item.put("data", request.getValue());
                data.add(new JSONObject(item));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", new JSONArray(data));
            return new GraphResponse(new JSONObject(body).toString(), null);
        }
        return failure(404, "Unknown path " + graphPath);
    }

    private static GraphResponse failure(int httpStatus, String message) {
        return new GraphResponse(null, new FacebookRequestError(httpStatus, message));
    }
}
