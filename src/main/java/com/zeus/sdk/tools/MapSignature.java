package com.zeus.sdk.tools;

import java.util.Map;
import java.util.TreeMap;

public class MapSignature {

    /**
     * Joins "key=value" pairs with "&" in ascending key order. Entries whose value is null are
     * left out of the string.
     */
    public static String buildSortedStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in case-sensitive String order ("B" before "a"); a null map
        // or key throws. E.g. {b=2, a=1, c=null} gives "a=1&b=2".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes only between kept pairs, so there is never a leading or trailing
            // "&".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
