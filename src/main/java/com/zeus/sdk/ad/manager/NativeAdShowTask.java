/*
 * Runnable that places a native ad at a rectangle the caller gives. The position, width, height
 * and tips flag are captured at construction and passed unchanged to the channel plugin's
 * showNativeAdAt. No unit conversion happens here. Without a plugin the request is dropped, and
 * there is no listener to notify.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class NativeAdShowTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;
    private boolean showAdTips;
    private int positionX;
    private int positionY;
    private int width;
    private int height;

    NativeAdShowTask(AdManager adManager, Activity activity, String eventId, boolean showAdTips, int positionX, int positionY, int width, int height) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
        this.showAdTips = showAdTips;
        this.positionX = positionX;
        this.positionY = positionY;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showNativeAdAt(this.activity, this.eventId, this.showAdTips, this.positionX, this.positionY, this.width, this.height);
        }
    }
}
