/*
 * Callbacks through which the bridge hands billing results to one registered receiver on the main
 * thread.
 */
package com.miverio.proxylib.iab;

public interface PurchaseListener {
    void setupCompleteCallback();
    void loadProductCompleteCallback(String result);

    void loginSuccCallback(String result);

    void purchaseStartCallback();
    void purchaseCompleteCallback(String result);
    void consumeCompleteCallback(String result);
    void patchDeliveryCallback(String result);
}
