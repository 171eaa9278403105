package net.garrimex.core.net.http.b.b;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The body encoding of the support API: Base64 of the body bytes.
 */
public final class a_2 {
    /**
     * Encodes a body for the wire.
     */
    public static byte[] c(byte[] bytes) {
        return Base64.encode(bytes, Base64.NO_WRAP);
    }

    /**
     * Decodes wire bytes back to text; bytes that are not in the encoding give "".
     */
    public static String b(byte[] bytes) {
        try {
            return new String(Base64.decode(bytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
