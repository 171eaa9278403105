/*
 * An OkHttp interceptor for POST requests. Unless the URL is one of five exempt URLs, and only
 * while net.garrimex.a.b.p is false, it reads the body bytes, passes them through a helper and
 * resends the result as the body with the HttpConfig object-stream media type. Every other request
 * proceeds unchanged.
 */
package net.garrimex.core.net.http.b.c;

import java.io.IOException;
import java.util.Arrays;

import net.garrimex.core.net.http.config.HttpConfig;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class a_2 implements Interceptor {
    private boolean isExempt(String url) {
        // The whole URL is compared after trimming, including its query, so it must equal an entry
        // exactly to be exempt.
        return Arrays.asList(net.garrimex.a.a_2.K, net.garrimex.a.a_2.L, net.garrimex.a.a_2.M,
                net.garrimex.a.a_2.N, net.garrimex.a.a_2.O).contains(url.trim());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();

        if (isExempt(url)) {
            return chain.proceed(request);
        }

        if (!net.garrimex.a.b.p && "POST".equals(request.method())) {
            byte[] bodyBytes = net.garrimex.core.net.http.b.a_2.a(request);
            byte[] encodedBytes = net.garrimex.core.net.http.b.b.a_2.c(bodyBytes);
            RequestBody requestBody = RequestBody.create(HttpConfig.MEDIA_OBJECT_STREAM, encodedBytes);
            // newBuilder keeps the URL and headers and replaces only the body with the new one.
            Request requestWithBody = request.newBuilder().post(requestBody).build();
            return chain.proceed(requestWithBody);
        } else {
            return chain.proceed(request);
        }
    }
}
