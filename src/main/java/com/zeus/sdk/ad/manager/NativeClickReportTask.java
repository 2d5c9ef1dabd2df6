/*
 * Runnable that passes the clicked native ad view to the channel plugin's click report. The report
 * is skipped when no plugin exists at run time.
 */
package com.zeus.sdk.ad.manager;

import android.view.View;

final class NativeClickReportTask implements Runnable {
    private AdManager manager;
    private View view;

    NativeClickReportTask(AdManager adManager, View view) {
        this.manager = adManager;
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.manager.channelPlugin != null) {
            this.manager.channelPlugin.reportNativeAdClick(this.view);
        }
    }
}
