package com.zeus.sdk.net.util;

import android.content.Context;

import java.util.Locale;

public class DeviceInfoUtils {

    /**
     * Device extras for the Custom-UA header: the locale, e.g. "zh_CN".
     */
    public static String getExtraInfo(Context context) {
        // The context is never read; the JVM default locale alone decides the value.
        return Locale.getDefault().toString();
    }
}
