/*
 * Wraps android.util.Log with a tag and a level per call. Debug and verbose output depend on
 * either SdkConfig debug flag, which is checked on every call, while info, warn and error always
 * print. Messages go through String.valueOf, so a null message prints as "null".
 */
package cn.uc.paysdk.files;

import android.util.Log;

import cn.uc.paysdk.common.SdkConfig;

/**
 * The shell's logcat log; debug and log lines only in debug mode.
 */
public class SdkLogger {

    private SdkLogger() {
    }

    private static boolean isDebug() {
        // Reads both flags, unlike LogConfig.Settings.isDebug, which reads only debugMode.
        return SdkConfig.debugMode || SdkConfig.outerDebugMode;
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * The code is put before the message. For example, code 12 with "timeout" logs as
     * "12:timeout".
     */
    public static void warn(String tag, int code, String msg) {
        Log.w(tag, code + ":" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, int code, String msg) {
        Log.e(tag, code + ":" + msg);
    }

    /**
     * Produces the same output as error(tag, code, msg).
     */
    public static void errorWithCode(String tag, int code, String msg) {
        error(tag, code, msg);
    }
}
