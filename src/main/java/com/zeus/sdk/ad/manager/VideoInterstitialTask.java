/*
 * Runnable that shows an interstitial through the channel plugin in place of a video, with the
 * third argument fixed to true. VideoFallbackTask instead takes that value from the caller.
 * Without a plugin it does nothing.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class VideoInterstitialTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;

    VideoInterstitialTask(AdManager adManager, Activity activity, String eventId) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            // No video is loaded: a rewarded interstitial stands in.
            this.manager.channelPlugin.showInterstitialAd(this.activity, this.eventId, true);
        }
    }
}
