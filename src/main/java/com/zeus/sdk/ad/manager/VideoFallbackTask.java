/*
 * Runnable that shows an interstitial through the channel plugin in place of a video, passing the
 * caller's tips flag through unchanged. A null plugin at run time drops the request with no
 * callback.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class VideoFallbackTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;
    private boolean showAdTips;

    VideoFallbackTask(AdManager adManager, Activity activity, String eventId, boolean showAdTips) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
        this.showAdTips = showAdTips;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            // No video is loaded: an interstitial stands in, in the same reward state.
            this.manager.channelPlugin.showInterstitialAd(this.activity, this.eventId, this.showAdTips);
        }
    }
}
