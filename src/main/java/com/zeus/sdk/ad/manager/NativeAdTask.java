/*
 * Runnable that shows a native ad inside the caller's ViewGroup. It hands the activity, container,
 * event type and listener to the channel plugin, or reports failure straight to the listener when
 * there is no plugin. That failure callback runs on whatever thread runs the task.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.sdk.ad.base.INativeAdListener;

final class NativeAdTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private ViewGroup viewGroup;
    private String eventType;
    private INativeAdListener listener;

    NativeAdTask(AdManager adManager, Activity activity, ViewGroup viewGroup, String eventType, INativeAdListener listener) {
        this.manager = adManager;
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.eventType = eventType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // On this path the task itself never calls the listener. It only passes it on to the
        // plugin.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showNativeAd(this.activity, this.viewGroup, this.eventType, this.listener);
        } else if (this.listener != null) {
            // A destroyed manager has no channel: the listener is not left waiting.
            this.listener.onAdFailed("the ad manager is destroyed.");
        }
    }
}
