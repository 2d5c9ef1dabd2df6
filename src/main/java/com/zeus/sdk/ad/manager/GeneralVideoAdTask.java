/*
 * Runnable that asks the channel plugin for a video ad with the event id and false as the third
 * argument, where VideoAdTask passes true. It does nothing without a plugin.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class GeneralVideoAdTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;

    GeneralVideoAdTask(AdManager adManager, Activity activity, String eventId) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showVideoAd(this.activity, this.eventId, false);
        }
    }
}
