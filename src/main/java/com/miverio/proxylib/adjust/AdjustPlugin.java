/*
 * Configures and starts the Adjust SDK, sends plain and revenue events built from JSON strings,
 * and forwards push tokens and DMA consent. initAdjust picks the environment, starts the SDK and
 * then asks for the Google ad id. That callback reports the id through AdjustBridge and, when it
 * is non-empty, stores it and starts an attribution read, whose callback builds, caches and
 * reports an attribution JSON. adid, adjustAttrJson and isReadingAttribution are shared between
 * these callbacks and getAdjustId. setContext must run first, because init, the ad-id request and
 * push tokens all use the stored context.
 */
package com.miverio.proxylib.adjust;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnDeferredDeeplinkResponseListener;
import com.miverio.proxylib.R;
import com.miverio.proxylib.util.Debug;

import org.json.JSONObject;

public class AdjustPlugin {
    private final boolean isEnable = true;
    
    private Context mContext = null;
    
    /**
     * Both stay empty until their callbacks fill them; getAdjustId prefers the attribution JSON
     * and falls back to the ad id.
     */
    private String adid = "";
    private String adjustAttrJson = "";
    /**
     * Keeps a second attribution read from starting while one is still waiting for its callback.
     */
    private boolean isReadingAttribution = false;
    
    public void setContext(Context context) {
        Debug.Log("GarriMexPlugin initialize");
        this.mContext = context;
    }

    public void initAdjust(String environment) {
    	String adjustEnvironment;
    	// Only the exact, case-sensitive "Release" selects production with error-only logging;
    	// "release", "Debug" or any other value gives sandbox with verbose logging, and null
    	// throws here.
    	boolean isReleaseMode = environment.equals("Release");
        if (isReleaseMode) {
            Debug.Log("initAdjust environment: PRODUCTION");
            adjustEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else {
            Debug.Log("initAdjust environment: SANDBOX");
            adjustEnvironment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }

        AdjustConfig config = new AdjustConfig(mContext, "YOUR_ADJUST_APP_TOKEN", adjustEnvironment);
        config.setFbAppId(mContext.getResources().getString(R.string.facebook_app_id));
        config.setLogLevel(isReleaseMode ? LogLevel.ERROR : LogLevel.VERBOSE);
        config.setOnDeferredDeeplinkResponseListener(new OnDeferredDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Debug.Log("[AdjustPlugin] Deferred deep link callback called!");
                Debug.Log("[AdjustPlugin] Deep link URL: " + deeplink);
                // Returning true lets the SDK open the deferred deep link itself; this callback
                // only logs it.
                return true;
            }
        });
        
        Adjust.initSdk(config);

        getGoogleAdId();

        Debug.Log("[AdjustPlugin] initAdjust success! isReleaseMode: " + isReleaseMode);
    }
    
    public void addGlobalCallbackParameter(String key, String value) {
        Adjust.addGlobalCallbackParameter(key, value);
    }

    /**
     * A missing, malformed or null jsonStr is logged, and the event is still sent without a
     * callback id; a "userId" field becomes the callback id.
     */
    public void trackEvent(String eventToken, String jsonStr) {
        AdjustEvent event = new AdjustEvent(eventToken);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("userId")) {
                event.setCallbackId(jsonObject.getString("userId"));
                Debug.Log("[AdjustPlugin]->>> trackEvent userId:" + jsonObject.getString("userId"));
            }
        } catch (Exception e) {
            Debug.Log("[AdjustPlugin]->>> trackEvent error:"+ e.getMessage());
        }
        Adjust.trackEvent(event);
        Debug.Log("[AdjustPlugin]->>> trackEvent: " + eventToken);
    }

    /**
     * "eventToken", "price" and "priceDollar" are all required, and price must parse as a double;
     * any failure is logged and nothing is sent. Example:
     * {"eventToken":"t1","price":"4.99","priceDollar":"USD"} tracks t1 with revenue 4.99 in USD,
     * "priceDollar" being used as the currency code.
     */
    public void trackPurchaseEvent(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String eventToken = jsonObject.getString("eventToken");
            String amount = jsonObject.getString("price");
            String currency = jsonObject.getString("priceDollar");

            AdjustEvent event = new AdjustEvent(eventToken);
            event.setRevenue(Double.parseDouble(amount), currency);
            if (jsonObject.has("userId")) {
                event.setCallbackId(jsonObject.getString("userId"));
                Debug.Log("[AdjustPlugin]->>> trackPurchaseEvent userId: " + jsonObject.getString("userId"));
            }
            Adjust.trackEvent(event);
            Debug.Log("[AdjustPlugin]->>> trackPurchaseEvent: " + eventToken + " price:" + amount + " priceDollar:" + currency);
        } catch (Exception e){
            Debug.Log("[AdjustPlugin] trackPurchaseEvent error:"+ e.getMessage());
        }
    }

    public void setPushToken(String pushToken) {
        Debug.Log("[AdjustPlugin]-> setPushNotification:::" + pushToken);
        Adjust.setPushToken(pushToken, mContext);
    }

    /**
     * Starts an attribution read if none is cached, but that read answers through a callback. This
     * call therefore returns what is cached now: "" before any id arrives, the ad id once it is
     * stored, and the attribution JSON from then on.
     */
    public String getAdjustId() {
        getAdjustAttribution();
        String id = adjustAttrJson.isEmpty() ? adid : adjustAttrJson;
        Debug.Log("[AdjustPlugin]-> getAdjustId:::" + id);
        return id;
    }
    
    private void getGoogleAdId() {
        Adjust.getGoogleAdId(mContext, googleAdId -> {
            // Without Play services there is no ad id, and the listener is told so with "".
            AdjustBridge.getInstance().callbackAdvertisingId(googleAdId == null ? "" : googleAdId);
            // A null or empty id is still reported above, but only a non-empty one is stored and
            // starts the attribution read.
            if (null != googleAdId && !googleAdId.isEmpty()) {
                Debug.Log("[AdjustPlugin] getGoogleAdId:" + googleAdId);
                adid = googleAdId;
                getAdjustAttribution();
            }
        });
    }

    public void getAdjustAttribution() {
        // No read starts while one is pending or once the JSON is cached, so a cached attribution
        // is never replaced by this method.
        if (!isReadingAttribution && adjustAttrJson.isEmpty()) {
            isReadingAttribution = true;
            Adjust.getAttribution(new OnAttributionReadListener() {
                @Override
                public void onAttributionRead(AdjustAttribution attribution) {
                    // Cleared before anything else, so a null attribution or a JSON error still
                    // lets a later call retry.
                    isReadingAttribution = false;
                    JSONObject jsonObject = new JSONObject();
                    if (attribution != null) {
                        try {
                            jsonObject.put("trackerToken", attribution.trackerToken);
                            jsonObject.put("trackerName", attribution.trackerName);
                            jsonObject.put("network", attribution.network);
                            jsonObject.put("campaign", attribution.campaign);
                            jsonObject.put("adgroup", attribution.adgroup);
                            jsonObject.put("creative", attribution.creative);
                            jsonObject.put("clickLabel", attribution.clickLabel);
                            jsonObject.put("costCurrency", attribution.costCurrency);
                            jsonObject.put("costType", attribution.costType);
                            jsonObject.put("isSpeedUser", false);
                            // Both keys carry the ad id stored when the attribution arrived, which
                            // is "" if the attribution came before the ad id.
                            jsonObject.put("adid", adid);
                            jsonObject.put("idfa", adid);

                            Double cost = attribution.costAmount;
                            // org.json rejects NaN numbers, so a missing cost is written as 0.0
                            // instead of making put throw.
                            if (Double.isNaN(cost)) {
                                cost = 0.00;
                            }
                            jsonObject.put("costAmount", cost);
                            adjustAttrJson = jsonObject.toString();
                            AdjustBridge.getInstance().callbackAttribution(adjustAttrJson);
                            Debug.Log("[AdjustPlugin] getAdjustAttributtion jsonStr::" + adjustAttrJson + " adid:" + adid);
                        } catch(Exception e){
                            Debug.Log("[AdjustPlugin] getAdjustAttributtion error::" + e.getMessage());
                        }
                    } else {
                        Debug.Log("[AdjustPlugin] getAdjustAttributtion attribution is null!!!");
                    }
                }
            });
        }
    }

    /**
     * Sends three granular options under "google_dma", each "1" or "0". For example, isEEA true,
     * personalization false and ad user data true send eea=1, ad_personalization=0 and
     * ad_user_data=1.
     */
    public void setAdjustDigitalMarketsAct(boolean isEEA, boolean isPersonalizationEnabled, boolean isAdUserDataEnabled) {
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null);
        thirdPartySharing.addGranularOption("google_dma", "eea", isEEA ? "1" : "0");
        thirdPartySharing.addGranularOption("google_dma", "ad_personalization",
                isPersonalizationEnabled ? "1" : "0");
        thirdPartySharing.addGranularOption("google_dma", "ad_user_data",
                isAdUserDataEnabled ? "1" : "0");
        Adjust.trackThirdPartySharing(thirdPartySharing);
        Log.d("AdjustPlugin", "SetAdjustDigitalMarketsAct "
                + "isEEA:" + isEEA + ","
                + "isPersonalization:" + isPersonalizationEnabled + ","
                + "isAdUserData:" + isAdUserDataEnabled);
    }
}
