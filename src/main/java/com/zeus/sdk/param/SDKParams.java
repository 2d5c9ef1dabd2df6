/*
 * Answers lookups by key from a private copy of a string map, with getInt parsing the trimmed
 * value.
 */
package com.zeus.sdk.param;

import java.util.HashMap;
import java.util.Map;

/**
 * Read-only view of the developer properties.
 */
public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        // A null map gives empty params, and copying keeps later changes to the caller's map out.
        this.values = values == null ? new HashMap<String, String>() : new HashMap<>(values);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        // A missing key or non-numeric text throws here.
        return Integer.parseInt(values.get(key).trim());
    }
}
