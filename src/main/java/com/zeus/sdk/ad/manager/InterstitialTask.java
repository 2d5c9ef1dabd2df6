/*
 * Runnable that shows a plain interstitial through the channel plugin with the captured activity
 * and event type, and the third argument fixed to false.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class InterstitialTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventType;

    InterstitialTask(AdManager adManager, Activity activity, String eventType) {
        this.manager = adManager;
        this.activity = activity;
        this.eventType = eventType;
    }

    @Override
    public final void run() {
        // Dropped silently when the plugin is null. No listener is told.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showInterstitialAd(this.activity, this.eventType, false);
        }
    }
}
