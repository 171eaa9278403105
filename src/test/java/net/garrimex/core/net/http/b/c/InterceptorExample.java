/*
 * A runnable example with no assertions. It sends one JSON POST through a client holding the a_2
 * and c interceptors to a MockWebServer on the loopback address. It then prints the reply the
 * client got, what the server received, and that body after b.a_2.b. ShadowLog.stream points at
 * standard output first, so the interceptors' log lines appear among the prints.
 */
package net.garrimex.core.net.http.b.c;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The interceptors at work: a client with both posts JSON to a server on this machine, and the
 * example prints what the server received and what was logged.
 * Run: mvn -B test -Dtest=InterceptorExample
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        try (MockWebServer server = new MockWebServer()) {
            // Only one response is queued, so the server answers exactly this one request.
            server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody("{\"code\":0,\"ticket\":17}"));
            // Port 0 takes any free port, and server.url then builds the request URL from it.
            server.start(java.net.InetAddress.getLoopbackAddress(), 0);

            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new a_2()).addInterceptor(new c()).build();
            Request request = new Request.Builder().url(server.url("/api/ticket")).header("X-Token", "t1")
                    .post(RequestBody.create(MediaType.parse("application/json"), "{\"userId\":\"u1\",\"msg\":\"help\"}"))
                    .build();
            try (Response response = client.newCall(request).execute()) {
                System.out.println("client got: " + response.body().string());
            }

            // takeRequest gives the request as it arrived, after both interceptors changed it.
            RecordedRequest received = server.takeRequest();
            String body = received.getBody().readUtf8();
            System.out.println("server received " + received.getMethod() + " " + received.getPath()
                    + " (" + received.getHeader("Content-Type") + "): " + body);
            System.out.println("which decodes to: " + net.garrimex.core.net.http.b.b.a_2.b(body.getBytes()));
        }
    }
}
