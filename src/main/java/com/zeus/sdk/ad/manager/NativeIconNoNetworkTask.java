/*
 * Runnable that sends a fixed no-network failure message to a native icon listener. It makes no
 * connectivity check of its own and never uses the plugin. It does nothing when the listener is
 * null.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.INativeIconAdListener;

final class NativeIconNoNetworkTask implements Runnable {
    private AdManager manager;
    private INativeIconAdListener listener;

    NativeIconNoNetworkTask(AdManager adManager, INativeIconAdListener listener) {
        this.manager = adManager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdFailed("network is unavailable,can't show native icon ad.");
        }
    }
}
