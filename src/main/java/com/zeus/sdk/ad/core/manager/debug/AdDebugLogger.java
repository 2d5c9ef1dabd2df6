package com.zeus.sdk.ad.core.manager.debug;

import com.zeus.sdk.tools.LogUtils;

import java.util.Calendar;

/**
 * Trace of the ad decisions, on its own log tag.
 */
public final class AdDebugLogger {
    private static final String TAG = "AresAdDebug";

    public static void logDebug(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void logError(String msg) {
        LogUtils.e(TAG, msg);
    }

    /**
     * The hour of the day, 0 to 23, local time.
     */
    public static int currentHour() {
        // Reads the default time zone at each call. PluginRefreshTask checks its hour window
        // against this.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }
}
