/*
 * Fetches three kinds of remote ad data over HTTP and delivers each result to a typed
 * RequestCallback instead of returning it. Each fetch method pairs a TextRequest with a parsing
 * success listener and an error listener, then hands the request to PluginTools.sendRequest. The
 * callback later receives either onSuccess or onError with code 2001, 2002 or 2003.
 */
package com.zeus.sdk.ad.config;

import com.android.volley.Request;
import com.zeus.sdk.ad.module.AdConfig;
import com.zeus.sdk.ad.module.AdParam;
import com.zeus.sdk.ad.module.AdRule;
import com.zeus.sdk.ad.tool.PluginTools;

public class AdConfigLoader {

    private static final String TAG = AdConfigLoader.class.getName();

    public static void fetchConfig(String url, RequestCallback<AdConfig> callback) {
        // The request body is passed as null, and TextRequest builds a GET no matter which method
        // is given here.
        TextRequest textRequest = new TextRequest(Request.Method.GET,
                url,
                null,
                new ConfigListener(callback),
                new ConfigErrorListener(callback));
        PluginTools.sendRequest(textRequest);
    }

    public static void fetchRule(String url, RequestCallback<AdRule> callback) {
        TextRequest textRequest = new TextRequest(Request.Method.GET,
                url,
                null,
                new RuleListener(callback),
                new RuleErrorListener(callback));
        PluginTools.sendRequest(textRequest);
    }

    public static void fetchParam(String url, RequestCallback<AdParam> callback) {
        TextRequest textRequest = new TextRequest(Request.Method.GET,
                url,
                null,
                new ParamListener(callback),
                new ParamErrorListener(callback));
        PluginTools.sendRequest(textRequest);
    }
}
