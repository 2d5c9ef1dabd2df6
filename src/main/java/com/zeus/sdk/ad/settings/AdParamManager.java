package com.zeus.sdk.ad.settings;

import com.zeus.sdk.ad.config.AdConfigLoader;
import com.zeus.sdk.ad.config.RequestCallback;
import com.zeus.sdk.ad.module.AdParam;
import com.zeus.sdk.tools.LogUtils;

/**
 * The ad params last loaded from the game server, kept for the process; null until loaded.
 */
public class AdParamManager {
    private static final String TAG = AdParamManager.class.getName();

    /**
     * A failed load leaves the last params in place. While this is null, every PluginTools switch
     * reads false.
     */
    private static volatile AdParam param;

    /**
     * Fetches the params from the server at baseUrl; kept on success.
     */
    public static void load(String baseUrl) {
        AdConfigLoader.fetchParam(baseUrl + "/ad/params", new RequestCallback<AdParam>() {
            @Override
            public void onSuccess(AdParam result) {
                param = result;
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e(TAG, "load ad params failed:code=" + code + ",msg=" + msg);
            }
        });
    }

    public static AdParam getParam() {
        return param;
    }
}
