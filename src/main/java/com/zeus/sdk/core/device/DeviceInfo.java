package com.zeus.sdk.core.device;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    /**
     * The device's ANDROID_ID, or null without a context.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return null;
        }
        // The value can differ between apps signed with different keys.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
