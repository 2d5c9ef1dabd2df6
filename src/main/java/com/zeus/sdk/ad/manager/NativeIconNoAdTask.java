/*
 * Runnable that only reports the "not allowed" failure to a native icon listener, without touching
 * the plugin. A null listener makes it do nothing.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.INativeIconAdListener;

final class NativeIconNoAdTask implements Runnable {
    private AdManager manager;
    private INativeIconAdListener listener;

    NativeIconNoAdTask(AdManager adManager, INativeIconAdListener listener) {
        this.manager = adManager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdFailed("native icon ad is not allowed.");
        }
    }
}
