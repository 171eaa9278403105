package net.garrimex.core.net.http.config;

import okhttp3.MediaType;

public final class HttpConfig {
    /**
     * The media type of an encoded request body.
     */
    public static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
}
