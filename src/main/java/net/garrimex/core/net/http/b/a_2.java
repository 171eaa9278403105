package net.garrimex.core.net.http.b;

import java.io.IOException;

import net.garrimex.core.net.http.config.HttpConfig;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Reads request and response bodies for the interceptors, and the marks of their log line.
 */
public final class a_2 {
    /**
     * The request body's bytes; empty when there is no body.
     */
    public static byte[] a(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            return new byte[0];
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readByteArray();
    }

    /**
     * The response body as text, read from a peek so the caller can still consume it.
     */
    public static String a(Response response) throws IOException {
        return response.body() == null ? "" : response.peekBody(Long.MAX_VALUE).string();
    }

    /**
     * True when the call succeeded (2xx).
     */
    public static boolean b(Response response) {
        return response.isSuccessful();
    }

    /**
     * True when the response body is in the encoded wire format.
     */
    public static boolean c(Response response) {
        ResponseBody body = response.body();
        return body != null && isEncodedType(body.contentType());
    }

    /**
     * True when the request body is in the encoded wire format.
     */
    public static boolean c(Request request) {
        RequestBody body = request.body();
        return body != null && isEncodedType(body.contentType());
    }

    private static boolean isEncodedType(MediaType type) {
        return type != null && HttpConfig.MEDIA_OBJECT_STREAM.type().equals(type.type())
                && HttpConfig.MEDIA_OBJECT_STREAM.subtype().equals(type.subtype());
    }
}
