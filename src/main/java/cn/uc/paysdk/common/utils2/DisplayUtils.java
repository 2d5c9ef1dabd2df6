/*
 * Reports the screen's pixel size, its density in dpi and the device's OpenGL ES version string.
 */
package cn.uc.paysdk.common.utils2;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts.
 */
public class DisplayUtils {

    /** "widthxheight" in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation, e.g. 1080x1920 in portrait and 1920x1080 in landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getOpenGlVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the version the device configuration declares, not one from a live GL context.
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }
}
