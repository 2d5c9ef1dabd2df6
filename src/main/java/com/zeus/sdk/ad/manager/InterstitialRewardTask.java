/*
 * Runnable that shows an interstitial through the channel plugin and passes the caller's
 * showRewardTips flag as the third argument, where InterstitialTask always passes false.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class InterstitialRewardTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventType;
    private boolean showRewardTips;

    InterstitialRewardTask(AdManager adManager, Activity activity, String eventType, boolean showRewardTips) {
        this.manager = adManager;
        this.activity = activity;
        this.eventType = eventType;
        this.showRewardTips = showRewardTips;
    }

    @Override
    public final void run() {
        // With no plugin at run time the request is dropped without any callback, since this task
        // has no listener.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showInterstitialAd(this.activity, this.eventType, this.showRewardTips);
        }
    }
}
