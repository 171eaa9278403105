/*
 * Robolectric tests of InAppBillingBridge against the Play Billing stub. setUp starts the app,
 * loads products with empty lists and clears Recorder, so each test sees only the messages sent by
 * its own calls. Products are registered with addProduct or addSubscription. The buy helper sets
 * whether the next purchase is paid, starts it and waits for "purchaseComplete". A result is
 * either purchase JSON or text starting "failed:" followed by a response code and an underscore.
 */
package com.miverio.proxylib.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.miverio.proxylib.App;
import com.miverio.proxylib.Recorder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalogue and the owned purchases live on the Play side for the whole run, so each test
 * buys its own product.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Each product id is this prefix plus a short sku. buy and find add the prefix, so tests pass
     * only the sku.
     */
    private static final String PREFIX = "com.miverio.coinfantasy.";
    private final InAppBillingBridge billing = InAppBillingBridge.getInstance();

    @Before
    public void setUp() {
        App.start();
        billing.loadInappAllProduct("", "");
        App.idle();
        Recorder.INSTANCE.clear();
    }

    @After
    public void tearDown() {
        App.stop();
    }

    private static void addProduct(String sku) {
        // The price is in micros: 1_990_000 stands for 1.99 USD, shown to the player as "$1.99".
        BillingClient.addInAppProduct(PREFIX + sku, "Coins", "A bag of coins", "USD", 1_990_000L, "$1.99");
    }

    /** Buys the product as the player would, paid or not, and returns what the game got. */
    private String buy(String sku, boolean paid) {
        BillingClient.setNextPurchasePaid(paid);
        billing.makePurchase(PREFIX + sku, "player-1");
        App.idleFor(50);
        return Recorder.INSTANCE.await("purchaseComplete");
    }

    /**
     * Returns the first recorded JSON whose sku is the full product id, or null if none matches.
     * Restores can also carry products bought in earlier tests, so a test picks out only its own.
     */
    private static JSONObject find(java.util.List<String> values, String sku) throws Exception {
        for (String value : values) {
            JSONObject json = new JSONObject(value);
            if (json.getString("sku").equals(PREFIX + sku)) {
                return json;
            }
        }
        return null;
    }

    @Test
    public void setupCompleteReachesTheGameOnceItLoadsTheProducts() {
        // Restarting after the clear in setUp lets this test see the setupComplete message that a
        // fresh load sends.
        App.stop();
        App.start();
        Recorder.INSTANCE.clear();
        billing.loadInappAllProduct("", "");

        assertEquals("", Recorder.INSTANCE.await("setupComplete"));
        assertTrue(billing.isSetupComplete());
        assertTrue(billing.isSupported());
        // In this environment the bridge is expected to report the Play services version as "0"
        // and an empty country code.
        assertEquals("0", billing.getGooglePlayServicesVersion());
        assertEquals("", billing.getCountryCode());
    }

    @Test
    public void productsComeFromTheCatalogue() throws Exception {
        addProduct("coins01");
        billing.loadInappAllProduct(PREFIX + "coins01", "");

        JSONArray products = new JSONArray(Recorder.INSTANCE.await("products"));
        JSONObject coins = null;
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("sku").equals(PREFIX + "coins01")) {
                coins = products.getJSONObject(i);
            }
        }
        // The micros 1_990_000 are expected to give priceNum "1.99" and priceNumLong unchanged,
        // with priceDollar as the "$" of "$1.99".
        assertEquals("1.99", coins.getString("priceNum"));
        assertEquals(1_990_000L, coins.getLong("priceNumLong"));
        assertEquals("$", coins.getString("priceDollar"));
        assertEquals("$1.99", coins.getString("price"));
        assertEquals("inapp", coins.getString("type"));
    }

    @Test
    public void unpaidPurchaseFailsWithTheCancelCode() {
        addProduct("gift01");
        String result = buy("gift01", false);

        assertEquals(1, Recorder.INSTANCE.all("purchaseStart").size());
        // An unpaid purchase is expected to start once and then fail. Its text starts
        // "failed:<USER_CANCELED>_" and ends with the product id followed by "purchase null".
        assertTrue(result, result.startsWith("failed:" + BillingClient.BillingResponseCode.USER_CANCELED + "_"));
        assertTrue(result, result.endsWith(PREFIX + "gift01 purchase null"));
    }

    @Test
    public void unknownProductFailsTheQuery() {
        String result = buy("nosuchproduct", false);

        // An unknown sku fails before any purchase starts, with code -50.
        assertTrue(Recorder.INSTANCE.all("purchaseStart").isEmpty());
        assertTrue(result, result.startsWith("failed:-50_"));
    }

    @Test
    public void paidPurchaseCompletesWithThePurchaseJson() throws Exception {
        addProduct("gift02");
        JSONObject purchase = new JSONObject(buy("gift02", true));

        assertEquals(PREFIX + "gift02", purchase.getString("sku"));
        assertEquals("1.99", purchase.getString("priceNum"));
        assertFalse(purchase.getString("token").isEmpty());
        assertFalse(purchase.getString("orderId").isEmpty());
    }

    @Test
    public void subscriptionIsBoughtAsASubscription() throws Exception {
        // The display price here is "4,99 €" with a comma. priceNum must still be "4.99", so it
        // does not come from the display text.
        BillingClient.addSubscription(PREFIX + "subscription01", "VIP", "Monthly VIP", "EUR", 4_990_000L, "4,99 €");
        BillingClient.setNextPurchasePaid(true);
        billing.subscription(PREFIX + "subscription01", "player-1");
        App.idleFor(50);

        JSONObject purchase = new JSONObject(Recorder.INSTANCE.await("purchaseComplete"));
        assertEquals("subs", purchase.getString("type"));
        assertEquals("4.99", purchase.getString("priceNum"));
    }

    @Test
    public void consumedPurchaseIsNoLongerRestored() throws Exception {
        addProduct("gift03");
        String token = new JSONObject(buy("gift03", true)).getString("token");
        billing.consume(PREFIX + "gift03", token);
        // Consuming answers the game with the purchase token.
        assertEquals(token, Recorder.INSTANCE.await("consumeComplete"));

        billing.restoreOrder();
        App.idle();
        // After the consume, a restore must not list gift03 among its patch deliveries.
        assertEquals(null, find(Recorder.INSTANCE.all("patchDelivery"), "gift03"));
    }

    @Test
    public void buyingAnOwnedProductRestoresItUntilItIsConsumed() throws Exception {
        addProduct("gift05");
        String token = new JSONObject(buy("gift05", true)).getString("token");
        Recorder.INSTANCE.clear();
        // Buying a product that is already owned is expected to produce a patchDelivery with the
        // earlier token, and no purchaseComplete.
        billing.makePurchase(PREFIX + "gift05", "player-1");
        App.idleFor(50);
        Recorder.INSTANCE.await("patchDelivery");
        // Waiting for the first patchDelivery and then idling lets any further deliveries be
        // recorded before the search.
        App.idle();

        assertEquals(token, find(Recorder.INSTANCE.all("patchDelivery"), "gift05").getString("token"));
        assertTrue(Recorder.INSTANCE.all("purchaseComplete").isEmpty());

        billing.consume(PREFIX + "gift05", token);
        Recorder.INSTANCE.await("consumeComplete");
        // Once the product is consumed, buying it again goes through the purchase flow. Here that
        // flow is unpaid and ends in the cancel code.
        String result = buy("gift05", false);
        assertTrue(result, result.startsWith("failed:" + BillingClient.BillingResponseCode.USER_CANCELED + "_"));
    }

    @Test
    public void ownedPurchaseIsRestoredAsAPatchDelivery() throws Exception {
        addProduct("gift04");
        String token = new JSONObject(buy("gift04", true)).getString("token");
        billing.restoreOrder();
        Recorder.INSTANCE.await("patchDelivery");

        assertEquals(token, find(Recorder.INSTANCE.all("patchDelivery"), "gift04").getString("token"));
    }

    @Test
    public void inAppMessagesNeedNoAction() {
        billing.showInAppMessages();
        App.idle();

        // The bridge reports through a printLog message that in-app messages need no action.
        assertTrue(Recorder.INSTANCE.all("printLog").stream().anyMatch(l -> l.contains("no action needed")));
    }
}
