/*
 * Runnable that closes the native ad, not the icon variant, through the channel plugin. It is a
 * no-op when there is no plugin.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.AdType;

final class HideNativeTask implements Runnable {
    private AdManager manager;

    HideNativeTask(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.closeAd(AdType.NATIVE);
        }
    }
}
