/*
 * Turns a Volley failure for the ad config request into callback.onError with code 2001, the same
 * code ConfigListener uses for an empty body.
 */
package com.zeus.sdk.ad.config;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.ad.module.AdConfig;

final class ConfigErrorListener implements Response.ErrorListener {

    private RequestCallback<AdConfig> callback;

    ConfigErrorListener(RequestCallback<AdConfig> callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null) {
            NetworkResponse response = error.networkResponse;
            // The status code is reported as -1 when Volley has no HTTP response to read one from.
            callback.onError(2001
                    , "ad config error,statusCode=" + (response != null ? response.statusCode : -1) + ",msg=" + error.getMessage());
        }
    }
}
