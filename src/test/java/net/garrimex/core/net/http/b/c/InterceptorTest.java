/*
 * Tests the a_2 and c interceptors by placing a last interceptor after them that records the
 * request it gets and answers 200 with {"code":0}. Tests check the recorded request: whether its
 * body was re-encoded and whether it can be turned back into the JSON. They also check the single
 * entry logged under GarriMexLog.TAG.
 */
package net.garrimex.core.net.http.b.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.garrimex.utils.GarriMexLog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The two interceptors in a client whose last interceptor stands for the server: it keeps the
 * request as it would arrive and answers with JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final String BODY = "{\"userId\":\"u1\",\"msg\":\"hi\"}";
    /**
     * The request as the last interceptor saw it, after a_2 and c. Each call overwrites it.
     */
    private Request received;

    private Response call(Request request) throws Exception {
        // A new client for each call, with interceptors running in the order they are added, so
        // the recorder sees what the other two pass on.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new a_2())
                .addInterceptor(new c())
                .addInterceptor(chain -> {
                    received = chain.request();
                    return new Response.Builder().request(received).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(JSON, "{\"code\":0}")).build();
                })
                .build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("{\"code\":0}", response.body().string());
            return response;
        }
    }

    private String receivedBody() throws Exception {
        Buffer buffer = new Buffer();
        received.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    private static Request post(String url) {
        return new Request.Builder().url(url).header("X-Token", "t1")
                .post(RequestBody.create(JSON, BODY)).build();
    }

    @After
    public void tearDown() {
        // p is a static flag, so it is reset after every test. Otherwise encoding left off by one
        // test would carry into later tests in the same run.
        net.garrimex.a.b.p = false;
    }

    @Test
    public void postBodyIsSentEncodedAndDecodesBackToTheJson() throws Exception {
        call(post("https://support.app.example/api/ticket"));

        // The encoded body is resent as application/octet-stream, even though it was posted as
        // JSON.
        assertEquals("application/octet-stream", received.body().contentType().toString());
        assertEquals(BODY, net.garrimex.core.net.http.b.b.a_2.b(receivedBody().getBytes()));
        // The sent bytes differ from the JSON, so the decode check above is not passing only
        // because the body was left unchanged.
        assertTrue(!receivedBody().equals(BODY));
    }

    @Test
    public void exemptUrlsAndEncodingOffLeaveTheBodyAsItWas() throws Exception {
        // The URL a_2.M is exempt, so its JSON body must arrive untouched.
        call(post(net.garrimex.a.a_2.M));
        assertEquals(BODY, receivedBody());

        // With p set, even the ticket URL that was encoded in the previous test keeps its body as
        // is.
        net.garrimex.a.b.p = true;
        call(post("https://support.app.example/api/ticket"));
        assertEquals(BODY, receivedBody());
    }

    @Test
    public void getIsUntouched() throws Exception {
        Request get = new Request.Builder().url("https://support.app.example/api/faq?lang=en").build();
        call(get);

        // OkHttp's Request does not override equals, so this asserts that the GET object itself
        // was passed on unchanged.
        assertEquals(get, received);
    }

    @Test
    public void apiCallIsLoggedWithRequestHeadersAndResponse() throws Exception {
        call(post("https://support.app.example/api/ticket"));

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(GarriMexLog.TAG);
        // One logged call must give exactly one entry, holding the URL, the request body, the
        // headers as JSON and the response.
        assertEquals(1, logs.size());
        String entry = logs.get(0).msg;
        assertTrue(entry, entry.contains("https://support.app.example/api/ticket"));
        assertTrue(entry, entry.contains("request: " + BODY));
        assertTrue(entry, entry.contains("\"X-Token\":\"t1\""));
        assertTrue(entry, entry.contains("response: {\"code\":0}"));
    }

    @Test
    public void everyHeaderNameIsLoggedWithItsLastValue() throws Exception {
        // X-Tag is added twice, with "a" then "b". The entry must show only "b", next to the other
        // headers.
        call(post("https://support.app.example/api/ticket").newBuilder()
                .addHeader("X-Tag", "a").addHeader("X-Tag", "b").addHeader("X-Trace", "t9").build());

        String entry = ShadowLog.getLogsForTag(GarriMexLog.TAG).get(0).msg;
        assertTrue(entry, entry.contains("\"X-Tag\":\"b\""));
        assertTrue(entry, entry.contains("\"X-Trace\":\"t9\""));
        assertTrue(entry, entry.contains("\"X-Token\":\"t1\""));
    }

    @Test
    public void assetCallsAreNotLoggedAndMultipartBodiesAreLeftOut() throws Exception {
        // A GET for a .png path must produce no log entry at all.
        call(new Request.Builder().url("https://support.app.example/img/logo.png").build());
        assertTrue(ShadowLog.getLogsForTag(GarriMexLog.TAG).isEmpty());

        // A multipart body sent to a_2.K is logged with empty request text, as "request: "
        // followed by a newline.
        call(new Request.Builder().url(net.garrimex.a.a_2.K)
                .post(RequestBody.create(MediaType.parse("multipart/form-data"), "file bytes")).build());
        String entry = ShadowLog.getLogsForTag(GarriMexLog.TAG).get(0).msg;
        assertTrue(entry, entry.contains("request: \n"));
    }
}
