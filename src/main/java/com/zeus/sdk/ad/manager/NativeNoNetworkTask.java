/*
 * Runnable that sends a fixed no-network failure message to a native ad listener, without checking
 * connectivity or touching the plugin. It does nothing when the listener is null.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.base.INativeAdListener;

final class NativeNoNetworkTask implements Runnable {
    private AdManager manager;
    private INativeAdListener listener;

    NativeNoNetworkTask(AdManager adManager, INativeAdListener listener) {
        this.manager = adManager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdFailed("network is unavailable,can't show native ad.");
        }
    }
}
