/*
 * Parses the ad config response body into AdConfig with fastjson and reports one outcome to the
 * callback. An empty body gives 2001, a null or unsuccessful result gives 2002, and a parse
 * exception gives 2003.
 */
package com.zeus.sdk.ad.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.zeus.sdk.ad.module.AdConfig;

final class ConfigListener implements Response.Listener<String> {

    private RequestCallback<AdConfig> callback;

    ConfigListener(RequestCallback<AdConfig> callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                AdConfig adConfig = JSON.parseObject(response, AdConfig.class);
                // isSuccess() decides acceptance, so a well-formed body that reports failure is
                // not delivered as a config.
                if (adConfig != null && adConfig.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(adConfig);
                    }
                } else {
                    if (callback != null) {
                        // The message embeds adConfig's string form, which is "null" when parsing
                        // produced nothing.
                        callback.onError(2002, "ad config request failed:" + adConfig);
                    }
                }
            } catch (Exception e) {
                // This also catches exceptions thrown from callback.onSuccess inside the try, so
                // the callback can then receive onError with 2003 after onSuccess.
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(2003, "ad config's json format error:" + e.getMessage());
                }
            }
        } else {
            if (callback != null) {
                callback.onError(2001, "ad config error,response is null.");
            }
        }
    }
}
