/*
 * Callbacks that AdjustBridge delivers on the main thread.
 */
package com.miverio.proxylib.adjust;

public interface AdjustListener {
    public void getAdjustAttributtionCallback(String jsonStr);
    public void advertisingIdCallback(String adid);
}
