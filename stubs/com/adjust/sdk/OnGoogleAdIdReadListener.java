/* Stand-in for the Adjust SDK's OnGoogleAdIdReadListener: receives the advertising id, or null. */
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
