/* Stand-in for the Facebook SDK's BundleJSONConverter: turns a Bundle into a JSONObject. */
package com.facebook.internal;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class BundleJSONConverter {
    private BundleJSONConverter() {
    }

    /**
     * Converts strings, numbers, booleans, nested Bundles and string lists/arrays; a null value
     * becomes JSON null. Any other value throws JSONException.
     */
    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                json.put(key, JSONObject.NULL);
            } else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                json.put(key, value);
            } else if (value instanceof Bundle) {
                json.put(key, convertToJSON((Bundle) value));
            } else if (value instanceof String[]) {
                json.put(key, toJSONArray(key, Arrays.asList((String[]) value)));
            } else if (value instanceof List) {
                json.put(key, toJSONArray(key, (List<?>) value));
            } else {
                throw new JSONException("Unsupported type for key " + key + ": " + value.getClass().getName());
            }
        }
        return json;
    }

    private static JSONArray toJSONArray(String key, List<?> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            if (!(item instanceof String)) {
                throw new JSONException("Unsupported list item for key " + key + ": " + item);
            }
            array.put(item);
        }
        return array;
    }
}
