package com.zeus.sdk.tools;

import android.content.Context;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;

/**
 * Small SDK-internal helpers.
 */
public class InnerTools {

    /**
     * The transform of the SDK's encoded config assets. Its cipher is not part of the project, so
     * it transforms nothing and fails.
     */
    public static String encryptionData(String data, int mode, boolean flag) {
        // Every call throws, whatever the arguments; callers must expect
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("config cipher not available");
    }

    /**
     * Shows a short toast. Does nothing before the SDK has a context.
     */
    public static void tip(String msg) {
        Context context = AresSDK.getInstance().getApplicationContext();
        if (context != null) {
            // Toast.show needs a thread with a Looper, normally the main thread.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
