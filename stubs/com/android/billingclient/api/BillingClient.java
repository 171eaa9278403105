/*
 * Stand-in for Play Billing's BillingClient: connects at once, answers from a catalogue that the
 * Play Console hooks fill, and ends each purchase flow unpaid unless setNextPurchasePaid(true).
 * Listeners are called on the main looper. Catalogue and owned purchases are process-wide.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class BillingClient {
    /** Product id -> details, standing for the products set up in the Play Console. */
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    /** Purchase token -> purchase the user owns (not consumed). */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid = false;
    private static final Random random = new Random();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        packageName = context.getPackageName();
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // ---- Hooks standing for the service side (Play Console and the user's payment) ----

    /** Stands for the Play Console: offers (or replaces) a one-time product. */
    public static synchronized void addInAppProduct(String productId, String title, String description,
                                                    String priceCurrencyCode, long priceAmountMicros,
                                                    String formattedPrice) {
        catalogue.put(productId, new ProductDetails(productId, ProductType.INAPP, title, description,
                new ProductDetails.OneTimePurchaseOfferDetails(priceCurrencyCode, priceAmountMicros, formattedPrice),
                null));
    }

    /** Stands for the Play Console: offers (or replaces) a subscription with one offer of one pricing phase. */
    public static synchronized void addSubscription(String productId, String title, String description,
                                                    String priceCurrencyCode, long priceAmountMicros,
                                                    String formattedPrice) {
        ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(Collections.singletonList(
                new ProductDetails.PricingPhase(priceCurrencyCode, priceAmountMicros, formattedPrice)));
        ProductDetails.SubscriptionOfferDetails offer =
                new ProductDetails.SubscriptionOfferDetails(UUID.randomUUID().toString(), phases);
        catalogue.put(productId, new ProductDetails(productId, ProductType.SUBS, title, description,
                null, Collections.singletonList(offer)));
    }

    /** Stands for the user paying in Play's purchase screen: the next purchase flow that ends is paid. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    // ---- Client API ----

    public void startConnection(BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTING;
        mainHandler.post(() -> {
            connectionState = ConnectionState.CONNECTED;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    /** Answers the asked products the catalogue holds with the asked type (OK, maybe empty). */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = catalogue.get(product.getProductId());
                if (details != null && details.getProductType().equals(product.getProductType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    /**
     * Launches the purchase screen for a catalogue product (OK). The flow then ends on the main
     * looper: ITEM_ALREADY_OWNED (no purchase) for an owned, unconsumed one-time product, else
     * unpaid (USER_CANCELED, no purchase) unless the next purchase was set paid.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        ProductDetails details = list.isEmpty() ? null : list.get(0).getProductDetails();
        synchronized (BillingClient.class) {
            if (details == null || !catalogue.containsKey(details.getProductId())) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE);
            }
        }
        mainHandler.post(() -> finishPurchaseFlow(details, params));
        return result(BillingResponseCode.OK);
    }

    private void finishPurchaseFlow(ProductDetails details, BillingFlowParams params) {
        Purchase purchase = null;
        boolean alreadyOwned;
        synchronized (BillingClient.class) {
            // An owned one-time product is not sold again until it is consumed.
            alreadyOwned = ProductType.INAPP.equals(details.getProductType()) && owned.values().stream()
                    .anyMatch(owner -> owner.getProducts().contains(details.getProductId()));
            if (nextPurchasePaid && !alreadyOwned) {
                nextPurchasePaid = false;
                String orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                        random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
                purchase = new Purchase(orderId, packageName, details.getProductId(), details.getProductType(),
                        UUID.randomUUID().toString(), System.currentTimeMillis(), false,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                owned.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (alreadyOwned) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        } else if (purchase == null) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                    Collections.singletonList(purchase));
        }
    }

    /** Lists the owned purchases of the asked type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned.values()) {
                if (purchase.getProductType().equals(params.getProductType())) {
                    found.add(purchase);
                }
            }
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult answer;
        synchronized (BillingClient.class) {
            Purchase purchase = owned.get(params.getPurchaseToken());
            if (purchase == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED);
            } else {
                owned.put(purchase.getPurchaseToken(), purchase.acknowledgedCopy());
                answer = result(BillingResponseCode.OK);
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult answer;
        synchronized (BillingClient.class) {
            answer = result(owned.remove(token) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        }
        mainHandler.post(() -> listener.onConsumeResponse(answer, token));
    }

    /** No in-app message needs showing, so the listener is told that no action is needed (OK). */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
                                           InAppMessageResponseListener listener) {
        mainHandler.post(() -> listener.onInAppMessageResponse(new InAppMessageResult(BillingResponseCode.OK)));
        return result(BillingResponseCode.OK);
    }

    private static BillingResult result(int code) {
        String message;
        switch (code) {
            case BillingResponseCode.OK: message = ""; break;
            case BillingResponseCode.USER_CANCELED: message = "The user canceled the purchase."; break;
            case BillingResponseCode.ITEM_UNAVAILABLE: message = "The product is not in the catalogue."; break;
            case BillingResponseCode.ITEM_NOT_OWNED: message = "No owned purchase has this token."; break;
            default: message = "Response code " + code + ".";
        }
        return new BillingResult(code, message);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Pending purchases are accepted; the stand-in never makes one. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }
}
