package net.garrimex.a;

/**
 * Support API addresses whose request bodies are sent as they are, not encoded.
 */
public final class a_2 {
    public static final String K = "https://support.app.example/api/file/upload";
    public static final String L = "https://support.app.example/api/image/upload";
    public static final String M = "https://support.app.example/api/log/upload";
    public static final String N = "https://support.app.example/api/crash/upload";
    public static final String O = "https://support.app.example/api/config";
}
