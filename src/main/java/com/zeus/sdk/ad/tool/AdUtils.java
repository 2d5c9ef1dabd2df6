package com.zeus.sdk.ad.tool;

import com.zeus.sdk.ad.settings.AdConfigManager;
import com.zeus.sdk.ad.settings.AdParamManager;
import com.zeus.sdk.config.SdkConfig;

public final class AdUtils {

    /**
     * Loads the ad config, rule and params from the game server.
     */
    public static void init() {
        String baseUrl = "http://" + SdkConfig.getHost();
        // Both loads start at once and nothing waits on them; the gates deny until the answers
        // arrive.
        AdConfigManager.load(baseUrl);
        AdParamManager.load(baseUrl);
    }
}
