/*
 * Runnable that shows a video ad through the channel plugin with the caller's showAdTips as the
 * third argument. This covers both values that VideoAdTask (true) and GeneralVideoAdTask (false)
 * fix. It is skipped when there is no plugin.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;

final class VideoRewardTask implements Runnable {
    private AdManager manager;
    private Activity activity;
    private String eventId;
    private boolean showAdTips;

    VideoRewardTask(AdManager adManager, Activity activity, String eventId, boolean showAdTips) {
        this.manager = adManager;
        this.activity = activity;
        this.eventId = eventId;
        this.showAdTips = showAdTips;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.showVideoAd(this.activity, this.eventId, this.showAdTips);
        }
    }
}
