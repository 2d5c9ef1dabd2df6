/*
 * Decodes the ad params response body into AdParam with fastjson and signals the callback once. An
 * empty body maps to 2001, a null or unsuccessful AdParam to 2002, and a thrown parse exception to
 * 2003.
 */
package com.zeus.sdk.ad.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.zeus.sdk.ad.module.AdParam;

final class ParamListener implements Response.Listener<String> {

    private RequestCallback<AdParam> callback;

    ParamListener(RequestCallback<AdParam> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                AdParam adParam = JSON.parseObject(response, AdParam.class);
                // Only an object whose isSuccess() returns true counts as loaded params.
                if (adParam != null && adParam.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(adParam);
                    }
                } else {
                    if (callback != null) {
                        // The object's string form is appended, giving "null" if nothing was
                        // parsed.
                        callback.onError(2002, "load ad params request failed:" + adParam);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the callback's own onSuccess are caught here too and turned into
                // an onError call with 2003.
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(2003,"load ad params's json format error:" + e.getMessage());
                }
            }
        } else {
            if (callback != null) {
                callback.onError(2001, "load ad params error,response is null.");
            }
        }
    }
}
