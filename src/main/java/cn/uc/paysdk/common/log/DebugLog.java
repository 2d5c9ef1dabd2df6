/*
 * Wraps android.util.Log so that debug, error and throwable output is written only while the
 * shared static enabled flag is true. Messages that are null or empty are dropped.
 */
package cn.uc.paysdk.common.log;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {
    /**
     * Starts false, so all three methods stay silent until some caller sets this to true.
     */
    public static boolean enabled = false;
    
    public static void debug(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.d(tag, message);
            }
        }
    }
    
    public static void error(String tag, String message) {
        if (enabled) {
            if (!TextUtils.isEmpty(message)) {
                Log.e(tag, message);
            }
        }
    }
    
    public static void logThrowable(String tag, Throwable e) {
        if (enabled) {
            // A throwable whose message is null or empty is skipped entirely, stack trace
            // included.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e(tag, e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
