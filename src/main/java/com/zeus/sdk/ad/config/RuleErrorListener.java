/*
 * Maps a Volley failure for the ad rule request to callback.onError with code 2001, matching
 * RuleListener's code for an empty body.
 */
package com.zeus.sdk.ad.config;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.ad.module.AdRule;

final class RuleErrorListener implements Response.ErrorListener {

    private RequestCallback<AdRule> callback;

    RuleErrorListener(RequestCallback<AdRule> callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null) {
            NetworkResponse response = error.networkResponse;
            // The status code falls back to -1 whenever the error carries no network response.
            callback.onError(2001
                    , "ad rule error,statusCode=" + (response != null ? response.statusCode : -1) + ",msg=" + error.getMessage());
        }
    }
}
