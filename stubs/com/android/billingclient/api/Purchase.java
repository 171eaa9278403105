/*
 * Stand-in for Play Billing's Purchase: a completed (PURCHASED) purchase of one product, made by
 * the BillingClient stand-in when a purchase flow ends paid.
 */
package com.android.billingclient.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String productType;
    private final String purchaseToken;
    private final long purchaseTime;
    private final boolean acknowledged;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final String originalJson;

    Purchase(String orderId, String packageName, String productId, String productType,
             String purchaseToken, long purchaseTime, boolean acknowledged,
             String obfuscatedAccountId, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.acknowledged = acknowledged;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", 0); // 0 = purchased in Play's purchase data
            json.put("purchaseToken", purchaseToken);
            json.put("quantity", 1);
            json.put("acknowledged", acknowledged);
            json.put("obfuscatedAccountId", obfuscatedAccountId);
            json.put("obfuscatedProfileId", obfuscatedProfileId);
            this.originalJson = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same purchase, marked acknowledged. */
    Purchase acknowledgedCopy() {
        return new Purchase(orderId, packageName, productId, productType, purchaseToken, purchaseTime,
                true, obfuscatedAccountId, obfuscatedProfileId);
    }

    String getProductType() {
        return productType;
    }

    /** The stand-in only records completed purchases, so this is always PURCHASED. */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** No developer payload is set by the current purchase flow, so it is empty. */
    public String getDeveloperPayload() {
        return "";
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Stands for Play's signature of the original JSON: Play's signing key can't be had here, so
     * this is a Base64 SHA-256 digest of the JSON (not verifiable as a real signature).
     */
    public String getSignature() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
