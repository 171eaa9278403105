/* Stand-in for the Adjust SDK's OnDeferredDeeplinkResponseListener: return true to let the SDK open the link. */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
