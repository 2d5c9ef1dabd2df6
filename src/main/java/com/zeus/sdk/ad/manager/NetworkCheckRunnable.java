package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.tool.PluginTools;

/**
 * The check a short while after (re)connecting: stores the network state, ends the reconnect and,
 * when online, fills the channel's caches.
 */
final class NetworkCheckRunnable implements Runnable {
    private AdManager manager;

    NetworkCheckRunnable(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void run() {
        boolean networkAvailable = PluginTools.isNetworkAvailable();
        this.manager.networkAvailable = networkAvailable;
        // Cleared whether or not the network has come back.
        this.manager.reconnecting = false;
        // Refreshes only when online and not destroyed. An offline check only records the state.
        if (networkAvailable && this.manager.channelPlugin != null) {
            this.manager.channelPlugin.refresh();
        }
    }
}
