/*
 * Runnable that shows an interstitial through the channel plugin in place of a video, with the
 * captured tips flag. Its body matches VideoFallbackTask, and only the comment about which gate
 * led here differs. It does nothing without a plugin.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class VideoFallbackNoRewardTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;
    private boolean showAdTips;

    VideoFallbackNoRewardTask(AdManager adManager, Activity activity, String eventId, boolean showAdTips) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
        this.showAdTips = showAdTips;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            // The video reward gate refused: an interstitial stands in, in the same reward state.
            this.manager.channelPlugin.showInterstitialAd(this.activity, this.eventId, this.showAdTips);
        }
    }
}
