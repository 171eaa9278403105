/*
 * Declares the operations the bridge forwards to a billing implementation; the bridge calls the
 * queries synchronously and posts the request methods to the main thread.
 */
package com.miverio.proxylib.iab;

import android.app.Activity;

public interface InAppBillingInterface {
    void initialize(Activity activity);

    void onDestroy();

    void onResume();

    boolean isSetupComplete();

    String getGooglePlayServicesVersion();

    boolean isSupported();

    void loadInappAllProduct(String inappSkuList, String subSkuList);

    void makePurchase(String sku, String orderID);

    void subscription(final String sku, final String orderID);

    void consume(String productID, String serverVerifyTransaction);

    void restoreOrder();

    void showInAppMessages();

    String getCountryCode();

    void login();
}
