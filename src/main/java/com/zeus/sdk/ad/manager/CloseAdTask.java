/*
 * Runs on the UI thread for AdManager.closeAd and forwards the close to the channel plugin, but
 * only while the plugin still exists.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.AdType;

final class CloseAdTask implements Runnable {
    private AdManager manager;
    private AdType type;

    CloseAdTask(AdManager adManager, AdType adType) {
        this.manager = adManager;
        this.type = adType;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            // AdType.NONE is passed on as null; every other type passes through unchanged.
            if (type == AdType.NONE) {
                this.manager.channelPlugin.closeAd(null);
            } else {
                this.manager.channelPlugin.closeAd(this.type);
            }
        }
    }
}
