package com.zeus.sdk.ad.settings;

import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.config.AdConfigLoader;
import com.zeus.sdk.ad.config.RequestCallback;
import com.zeus.sdk.ad.module.AdConfig;
import com.zeus.sdk.ad.module.AdRule;
import com.zeus.sdk.tools.LogUtils;

/**
 * The ad gates. They read the ad config and rule last loaded from the game server (kept for the
 * process) and the shared show gate; with nothing loaded they deny.
 */
public class AdConfigManager {
    private static final String TAG = AdConfigManager.class.getName();

    /**
     * Static, so every manager shares the last answers. A pending or failed load keeps the
     * previous values; before any success both stay null.
     */
    private static volatile AdConfig config;
    private static volatile AdRule rule;

    private final AdShowGate gate;

    public AdConfigManager(AdShowGate gate) {
        this.gate = gate;
    }

    /**
     * Fetches the config and the rule from the server at baseUrl; each kept on success.
     */
    public static void load(String baseUrl) {
        // The two requests run independently and either may land first. shouldShowAd denies until
        // both have succeeded.
        AdConfigLoader.fetchConfig(baseUrl + "/ad/config", new RequestCallback<AdConfig>() {
            @Override
            public void onSuccess(AdConfig result) {
                config = result;
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e(TAG, "load ad config failed:code=" + code + ",msg=" + msg);
            }
        });
        AdConfigLoader.fetchRule(baseUrl + "/ad/rule", new RequestCallback<AdRule>() {
            @Override
            public void onSuccess(AdRule result) {
                rule = result;
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.e(TAG, "load ad rule failed:code=" + code + ",msg=" + msg);
            }
        });
    }

    /**
     * Reward-ad gate: the channel serves and the config turns this ad type on.
     */
    public boolean isAdEnabled(AdType adType, String eventType) {
        AdConfig c = config;
        // The config must name the type exactly as AdType.name(), e.g. AdType.VIDEO matches only
        // "VIDEO". eventType plays no part in this gate.
        return gate.isAvailable() && c != null && c.getTypes() != null && c.getTypes().contains(adType.name());
    }

    /**
     * General-ad gate: as the reward gate, and the rule lets ads show at this event.
     */
    public boolean shouldShowAd(AdType adType, String eventType) {
        AdRule r = rule;
        // The event must be listed in the rule exactly as passed; a null list denies every event.
        return isAdEnabled(adType, eventType) && r != null && r.getEvents() != null && r.getEvents().contains(eventType);
    }
}
