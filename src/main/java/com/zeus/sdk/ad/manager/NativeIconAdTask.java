/*
 * Runnable that shows a native icon ad at a given position and size. The frame values, tips flag
 * and listener are captured once and forwarded to the plugin's showNativeIconAd. When the plugin
 * is null at run time, only the listener is told of the failure, so a non-null listener always
 * gets a callback. NativeIconNoAdTask and NativeIconNoNetworkTask report the other refusals to the
 * same kind of listener with their own messages.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

import com.zeus.sdk.ad.base.INativeIconAdListener;

final class NativeIconAdTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;
    private boolean showAdTips;
    private int positionX;
    private int positionY;
    private int width;
    private int height;
    private INativeIconAdListener listener;

    NativeIconAdTask(AdManager adManager, Activity activity, String eventId, boolean showAdTips, int positionX, int positionY, int width, int height, INativeIconAdListener listener) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
        this.showAdTips = showAdTips;
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Read at run time, so a plugin removed between posting and running leads to the failure
        // branch.
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showNativeIconAd(this.activity, this.eventId, this.showAdTips, this.positionX, this.positionY,
                    this.width, this.height, this.listener);
        } else if (this.listener != null) {
            // A destroyed manager has no channel: the listener is not left waiting.
            this.listener.onAdFailed("the ad manager is destroyed.");
        }
    }
}
