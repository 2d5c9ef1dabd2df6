/*
 * Runnable that closes the native icon ad through the manager's channel plugin. It does nothing
 * when the plugin is null at run time.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.AdType;

final class HideNativeIconTask implements Runnable {
    private AdManager manager;

    HideNativeIconTask(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.closeAd(AdType.NATIVE_ICON);
        }
    }
}
