/* Stand-in for the Adjust SDK's Util: tells Adjust's uninstall-detection push from other push data. */
package com.adjust.sdk;

import java.util.Map;

public class Util {
    /**
     * In this stand-in the uninstall-detection ping is a data message whose single entry is
     * "adjust_purpose" = "uninstall detection"; anything else is ordinary push data.
     */
    public static boolean isAdjustUninstallDetectionPayload(Map<String, String> data) {
        return data != null && data.size() == 1
                && "uninstall detection".equals(data.get("adjust_purpose"));
    }
}
