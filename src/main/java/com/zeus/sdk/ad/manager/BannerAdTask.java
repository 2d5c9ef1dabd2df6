/*
 * Runnable that forwards one banner request to the manager's channel plugin, with the activity,
 * position and event type captured at construction.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class BannerAdTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private int position;
    private String eventType;

    BannerAdTask(AdManager adManager, Activity activity, int position, String eventType) {
        this.manager = adManager;
        this.activity = activity;
        this.position = position;
        this.eventType = eventType;
    }

    @Override
    public final void run() {
        // The plugin is read when the task runs, not when it is queued, so a plugin cleared in
        // between turns this task into a no-op.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showBanner(this.activity, this.position, this.eventType);
        }
    }
}
