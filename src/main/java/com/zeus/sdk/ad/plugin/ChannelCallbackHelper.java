package com.zeus.sdk.ad.plugin;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.tools.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * The one sink of the channels' ad reports: logs each and remembers the last one per ad type.
 */
public class ChannelCallbackHelper {
    private static final String TAG = ChannelCallbackHelper.class.getName();
    private static final ChannelCallbackHelper INSTANCE = new ChannelCallbackHelper();

    /**
     * EnumMap takes no null key, so a report with a null adType throws before anything is logged.
     */
    private final Map<AdType, AdCallbackType> current = new EnumMap<>(AdType.class);

    public static ChannelCallbackHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param state the reward state of the ad the report is about
     */
    public synchronized void onAdCallback(AdChannel channel, AdCallbackType type, int code, String msg,
                                          AdType adType, String eventType, boolean state) {
        // Synchronized together with the getter, so a reader sees either the old or the new entry.
        // A later report replaces the earlier one for that type.
        current.put(adType, type);
        LogUtils.d(TAG, "onAdCallback:channel=" + channel + ",type=" + type + ",adType=" + adType
                + ",eventType=" + eventType + ",state=" + state + ",code=" + code + ",msg=" + msg);
    }

    /**
     * The last report for this ad type, or null before any.
     */
    public synchronized AdCallbackType getCurrentCallbackType(AdType adType) {
        return current.get(adType);
    }
}
