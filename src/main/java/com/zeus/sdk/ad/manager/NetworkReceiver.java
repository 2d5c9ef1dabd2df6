/*
 * Watches connectivity broadcasts for AdManager. When the network comes back after being down, it
 * queues one delayed check through checkNetworkLater, marks the manager as reconnecting, and then
 * records the latest state.
 */
package com.zeus.sdk.ad.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zeus.sdk.ad.tool.PluginTools;

/**
 * 网络连接类
 */

final class NetworkReceiver extends BroadcastReceiver {

    private AdManager adManager = null;

    NetworkReceiver(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean networkAvailable = PluginTools.isNetworkAvailable();

            // Only a change from unavailable to available with no check already queued schedules
            // one, so a burst of broadcasts queues a single check.
            if (!this.adManager.networkAvailable &&
                    networkAvailable &&
                    !this.adManager.reconnecting) {
                /*
                 * Network just re-connected.
                 * Check again after a short delay.
                 */
                this.adManager.checkNetworkLater();
                this.adManager.reconnecting = true;
            }

            // Recorded on every connectivity broadcast so that the next one compares against it.
            this.adManager.networkAvailable = networkAvailable;
        }
    }
}
