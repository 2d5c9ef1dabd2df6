/*
 * Runnable that tells the splash listener the splash ad is not allowed, with no plugin call. Only
 * onAdFailed is invoked, and nothing happens when the listener is null.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.ISplashAdListener;

final class SplashNoAdTask implements Runnable {
    private AdManager manager;
    private ISplashAdListener listener;

    SplashNoAdTask(AdManager adManager, ISplashAdListener listener) {
        this.manager = adManager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdFailed("splash ad is not allowed.");
        }
    }
}
