/*
 * An OkHttp interceptor that lets each request complete first and then logs it through
 * GarriMexLog.json. The log holds a line of three marks plus the URL, the request body, the
 * request headers as JSON and the response body. Requests whose path is empty or ends in one of
 * the listed file extensions are not logged. Any logging error is caught and printed, and the
 * response from proceed is returned either way.
 */
package net.garrimex.core.net.http.b.c;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.GarriMexLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class c implements Interceptor {
    private String getPath(HttpUrl url) {
        String baseUrl = url.scheme() + "://" + url.host();
        String fullUrl = url.toString();
        String path = fullUrl.replace(baseUrl, "");

        if (path.contains("?")) {
            path = " " + path.substring(0, path.indexOf("?"));
        } else if (isSkippedPath(path)) {
            path = "";
        }

        return path;
    }

    private String getMarks(Request request, Response response) {
        // Each helper result maps to a rocket when true and an exclamation mark when false, giving
        // three marks in the order response, request, response.
        return String.format("%s%s%s",
                net.garrimex.core.net.http.b.a_2.c(response) ? "🚀" : "❗",
                net.garrimex.core.net.http.b.a_2.c(request) ? "🚀" : "❗",
                net.garrimex.core.net.http.b.a_2.b(response) ? "🚀" : "❗"
        );
    }

    //region Filtering Methods
    private boolean isSkippedPath(String path) {
        String normalizedPath = path.trim();

        // Skip explicitly configured paths
        for (String skippedPath : Arrays.asList(new String[0])) {
            if (skippedPath.contains(normalizedPath)) {
                return true;
            }
        }

        // Skip binary or asset requests
        return Pattern.compile(".*\\.(json|aiml|ini|jpg|jpeg|png|mp4)$").matcher(normalizedPath).matches();
    }
    //endregion

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request proceeds before any logging, so nothing in the try block can stop the call.
        Response response = chain.proceed(request);

        try {
            HttpUrl url = request.url();
            String path = getPath(url);

            if (TextUtils.isEmpty(path) || isSkippedPath(path)) {
                return response;
            }

            String requestBody = "";

            if ("POST".equals(request.method())) {
                if (request.body() != null) {
                    MediaType contentType = request.body().contentType();
                    String typeStr = contentType != null ? contentType.subtype() : "";

                    // Only the subtype is checked, against a fixed string. "json" is decoded,
                    // while "form-data", "data" and an empty subtype (no content type) all match
                    // and are left as an empty body.
                    if (!"multipart/form-data".contains(typeStr)) {
                        byte[] bodyBytes = net.garrimex.core.net.http.b.a_2.a(request);
                        requestBody = net.garrimex.core.net.http.b.b.a_2.b(bodyBytes);

                        // When JsonHelper gives both an empty object and an empty array for the
                        // decoded text, the raw body bytes are logged instead, as text in the
                        // platform default charset.
                        if (JsonHelper.getJsonObject(requestBody).length() == 0 &&
                                JsonHelper.getJsonArray(requestBody).length() == 0) {
                            requestBody = new String(bodyBytes);
                        }
                    }
                }
            }

            String responseBody = net.garrimex.core.net.http.b.a_2.a(response);
            String status = getMarks(request, response);
            String rpcInfo = String.format("%s %s", status, request.url());

            JSONObject headers = JsonHelper.getJsonObject();
            // names() holds each header name once, and header() returns the last value for that
            // name, so a repeated request header logs only its last value.
            for (String headerName : request.headers().names()) {
                JsonHelper.put(headers, headerName, request.header(headerName));
            }
            String combinedInfo = headers.toString();

            GarriMexLog.json(rpcInfo, requestBody, combinedInfo, responseBody);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
