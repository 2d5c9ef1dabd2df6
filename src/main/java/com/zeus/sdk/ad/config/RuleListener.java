/*
 * Turns the ad rule response body into an AdRule with fastjson and reports one result to the
 * callback. An empty body is 2001, a null or unsuccessful AdRule is 2002, and a parse exception is
 * 2003.
 */
package com.zeus.sdk.ad.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.zeus.sdk.ad.module.AdRule;

final class RuleListener implements Response.Listener<String> {

    private RequestCallback<AdRule> callback;

    RuleListener(RequestCallback<AdRule> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                AdRule adRule = JSON.parseObject(response, AdRule.class);
                // A parsed rule is accepted only when isSuccess() is true.
                if (adRule != null && adRule.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(adRule);
                    }
                } else {
                    if (callback != null) {
                        // adRule is concatenated, so the text reads "null" when parsing yielded no
                        // object.
                        callback.onError(2002, "ad rule request failed:" + adRule);
                    }
                }
            } catch (Exception e) {
                // An exception raised by callback.onSuccess is also caught here and reported as
                // onError 2003.
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(2003,"ad rule's json format error:" + e.getMessage());
                }
            }
        } else {
            if (callback != null) {
                callback.onError(2001, "ad rule error,response is null.");
            }
        }
    }
}
