/*
 * Joins map entries into a URL-encoded form body in the map's iteration order.
 */
package cn.uc.paysdk.common.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds a form body (k=v&amp;...) URL-encoded as UTF-8.
 */
public class ParamsEncoder {

    public static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value becomes empty: a b to x&y and k to null yield a+b=x%26y&k=, with space
            // encoded as +; an empty map gives an empty string.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }
}
