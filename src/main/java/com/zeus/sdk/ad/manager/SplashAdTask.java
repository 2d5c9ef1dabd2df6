/*
 * Runnable that starts a splash ad. It forwards the activity, target activity class, container,
 * style, event type and listener to the channel plugin, or reports failure to the listener when
 * there is no plugin. SplashNoAdTask and SplashNoNetworkTask answer the same kind of listener with
 * their own refusal messages.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.ISplashAdListener;

final class SplashAdTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    /**
     * Typed as Class<Activity>, so a caller holding the class of an Activity subclass needs an
     * unchecked cast to build this task.
     */
    private Class<Activity> targetActivity;
    private ViewGroup viewGroup;
    private int adStyle;
    private String eventType;
    private ISplashAdListener listener;

    SplashAdTask(AdManager adManager, Activity activity, Class<Activity> targetActivity, ViewGroup viewGroup, int adStyle, String eventType, ISplashAdListener listener) {
        this.manager = adManager;
        this.activity = activity;
        this.targetActivity = targetActivity;
        this.viewGroup = viewGroup;
        this.adStyle = adStyle;
        this.eventType = eventType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Checked when the task runs, so a plugin cleared after posting leads to the listener's
        // failure callback instead.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showSplashAd(this.activity, this.targetActivity, this.viewGroup, this.adStyle, this.eventType, this.listener);
        } else if (this.listener != null) {
            // A destroyed manager has no channel: the listener is not left waiting.
            this.listener.onAdFailed("the ad manager is destroyed.");
        }
    }
}
