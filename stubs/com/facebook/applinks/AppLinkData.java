/*
 * Stand-in for the Facebook SDK's AppLinkData: a deferred app link, fetched from the service
 * (here: whatever the service-side hook set, else none).
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static AppLinkData deferredAppLinkData;

    private final Uri targetUri;
    private final String ref;
    private final Bundle refererData;
    private final JSONObject appLinkData;
    private final boolean autoAppLink;
    private final String promotionCode;
    private final Bundle argumentBundle;

    public AppLinkData(Uri targetUri, String ref, Bundle refererData, JSONObject appLinkData,
                       boolean autoAppLink, String promotionCode, Bundle argumentBundle) {
        this.targetUri = targetUri;
        this.ref = ref;
        this.refererData = refererData;
        this.appLinkData = appLinkData;
        this.autoAppLink = autoAppLink;
        this.promotionCode = promotionCode;
        this.argumentBundle = argumentBundle;
    }

    /**
     * Test/example hook standing for the service side: the deferred app link the service holds for
     * this install; null (the default) means there is none.
     */
    public static void setDeferredAppLinkData(AppLinkData data) {
        deferredAppLinkData = data;
    }

    /** Answers on the main looper with the deferred link, or null when there is none. */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        final AppLinkData data = deferredAppLinkData;
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getRef() {
        return ref;
    }

    public Bundle getRefererData() {
        return refererData;
    }

    public JSONObject getAppLinkData() {
        return appLinkData;
    }

    public boolean isAutoAppLink() {
        return autoAppLink;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public Bundle getArgumentBundle() {
        return argumentBundle;
    }
}
