/*
 * Logs at info level the package and channel name of the running build.
 */
package com.zeus.sdk.config;

import com.zeus.sdk.tools.LogUtils;

/**
 * Reports which channel build runs.
 */
class ReportHelper {
    private static final String TAG = ReportHelper.class.getName();

    static void report(String packageName, String channelName) {
        LogUtils.i(TAG, "channel info, package:" + packageName + " channel:" + channelName);
    }
}
