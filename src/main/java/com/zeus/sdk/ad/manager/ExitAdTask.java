/*
 * Runnable that carries one exit-ad request. When run, it hands the activity, event type and
 * listener to the manager's channel plugin. When there is no plugin it reports failure to the
 * listener instead, so a non-null listener always gets an answer.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

import com.zeus.sdk.ad.base.IExitAdListener;

final class ExitAdTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventType;
    private IExitAdListener listener;

    ExitAdTask(AdManager adManager, Activity activity, String eventType, IExitAdListener listener) {
        this.manager = adManager;
        this.activity = activity;
        this.eventType = eventType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Checked at run time because the task may run after it was posted and after the plugin is
        // gone.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showExitAd(this.activity, this.eventType, this.listener);
        } else if (this.listener != null) {
            // A destroyed manager has no channel: the listener is not left waiting.
            this.listener.onAdFailed("the ad manager is destroyed.");
        }
    }
}
