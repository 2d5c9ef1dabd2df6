/*
 * Timer task that AdManager schedules every ten minutes to refresh the channel plugin during a
 * limited window of hours.
 */
package com.zeus.sdk.ad.manager;

import com.zeus.sdk.ad.core.manager.debug.AdDebugLogger;

import java.util.TimerTask;

final class PluginRefreshTask extends TimerTask {
    private AdManager manager;

    /**
     * Creates a new instance of the <code>PluginRefreshTask</code> class.
     *
     * @param adManager
     */
    PluginRefreshTask(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void run() {
        int hour = AdDebugLogger.currentHour();

        // Refreshes only when currentHour returns 11 or 12, and only while destroy has not yet
        // nulled the plugin.
        if (hour >= 11 && hour <= 12) {
            if (this.manager.channelPlugin != null) {
                this.manager.channelPlugin.refresh();
            }
        }
    }
}
