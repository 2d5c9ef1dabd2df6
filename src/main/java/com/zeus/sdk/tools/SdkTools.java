package com.zeus.sdk.tools;

import android.app.Activity;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.manager.AdManager;
import com.zeus.sdk.ad.module.AdParam;
import com.zeus.sdk.ad.settings.AdParamManager;
import com.zeus.sdk.ad.tool.PluginTools;

/**
 * The ad answers the game asks for, from the ad manager and the loaded ad params.
 */
public class SdkTools {

    /**
     * Whether a rewarded ad (video, or an interstitial in its place) can be shown for the position.
     */
    public static boolean canShowAd(Activity activity, String aid) {
        AdManager adManager = AresAdSdk.getInstance().getAdManager();
        // A missing ad manager counts as no ad; only AdType.NONE means nothing can be shown.
        return adManager != null && adManager.getRewardAdType(activity, aid) != AdType.NONE;
    }

    /**
     * Whether the game shows its hint before a rewarded ad.
     */
    public static boolean showAdTip(Activity activity) {
        // The activity is not read; only the ad guide switch decides.
        return PluginTools.adGuideSwitch();
    }

    /**
     * Whether the game shows its rate-us entry.
     */
    public static boolean showMarket() {
        AdParam param = AdParamManager.getParam();
        // Before ad params are loaded the rate-us entry stays hidden.
        return param != null && param.isRateEntry();
    }
}
