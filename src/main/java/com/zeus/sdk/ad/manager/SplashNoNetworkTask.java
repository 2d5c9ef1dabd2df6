/*
 * Runnable that delivers a fixed no-network failure to the splash listener, without checking
 * connectivity or using the plugin. Only onAdFailed is called, and only when the listener is
 * non-null.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.ISplashAdListener;

final class SplashNoNetworkTask implements Runnable {
    private AdManager manager;
    private ISplashAdListener listener;

    SplashNoNetworkTask(AdManager adManager, ISplashAdListener listener) {
        this.manager = adManager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdFailed("network is unavailable,can't show splash ad.");
        }
    }
}
