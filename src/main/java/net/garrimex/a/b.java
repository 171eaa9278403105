package net.garrimex.a;

/**
 * Switches of the support SDK.
 */
public final class b {
    /**
     * True switches the body encoding off: request bodies are sent as they are.
     */
    public static boolean p = false;
}
