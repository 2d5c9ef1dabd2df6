/*
 * Turns a Volley failure for the ad params request into callback.onError with code 2001, the code
 * ParamListener also uses for an empty body.
 */
package com.zeus.sdk.ad.config;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zeus.sdk.ad.module.AdParam;

final class ParamErrorListener implements Response.ErrorListener {

    private RequestCallback<AdParam> callback;

    ParamErrorListener(RequestCallback<AdParam> callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (callback != null) {
            NetworkResponse response = error.networkResponse;
            // -1 stands in the message when error.networkResponse is null, meaning no HTTP status
            // was received.
            callback.onError(2001
                    , "load ad params error,statusCode=" + (response != null ? response.statusCode : -1) + ",msg=" + error.getMessage());
        }
    }
}
