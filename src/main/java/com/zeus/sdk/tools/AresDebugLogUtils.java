package com.zeus.sdk.tools;

import com.zeus.sdk.config.SdkConfig;

/**
 * The SDK's debug log, written only in debug mode.
 */
public class AresDebugLogUtils {
    private static final String TAG = "AresDebug";

    public static void d(String msg) {
        // The debug flag is checked on every call, not cached here.
        if (SdkConfig.isDebug()) {
            LogUtils.d(TAG, msg);
        }
    }
}
