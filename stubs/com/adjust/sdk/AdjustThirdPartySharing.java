/*
 * Stand-in for the Adjust SDK's AdjustThirdPartySharing: whether data may be shared with partners
 * (null leaves it unset) and per-partner options.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustThirdPartySharing {
    final Boolean isEnabled;
    final Map<String, Map<String, String>> granularOptions = new LinkedHashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        granularOptions.computeIfAbsent(partnerName, p -> new LinkedHashMap<>()).put(key, value);
    }
}
