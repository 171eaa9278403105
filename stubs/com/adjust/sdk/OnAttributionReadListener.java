/* Stand-in for the Adjust SDK's OnAttributionReadListener: receives the attribution of this install. */
package com.adjust.sdk;

public interface OnAttributionReadListener {
    void onAttributionRead(AdjustAttribution attribution);
}
