/*
 * A Volley request whose result is the raw response body as a String, decoded with the charset
 * named in the response headers. The JSON parsing happens in the listeners instead.
 */
package com.zeus.sdk.ad.config;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public final class TextRequest extends JsonRequest<String> {

    public TextRequest(int method, String url, String requestBody,
                Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
        // The method and requestBody arguments are not used, so every TextRequest is a GET with no
        // body.
        super(Method.GET, url, null,
                listener, errorListener);

        // The first attempt times out after 5000 ms, and one retry follows. Volley's backoff adds
        // timeout × multiplier, so the retry waits 5000 + 5000 × 1 = 10000 ms.
        setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000,
                1,
                1f
        ));
    }

    @Override
    protected final Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the header charset is unsupported, the bytes are decoded with the platform
            // default charset.
            parsed = new String(response.data);
        }
        // Cache headers are parsed so Volley's cache can store and reuse the body.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
