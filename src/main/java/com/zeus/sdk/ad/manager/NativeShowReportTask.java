/*
 * Runnable that hands a shown native ad view to the channel plugin's show report. The report is
 * dropped when the plugin is null at run time.
 */
package com.zeus.sdk.ad.manager;

import android.view.View;

final class NativeShowReportTask implements Runnable {
    private AdManager manager;
    private View view;

    NativeShowReportTask(AdManager adManager, View view) {
        this.manager = adManager;
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.reportNativeAdShow(this.view);
        }
    }
}
