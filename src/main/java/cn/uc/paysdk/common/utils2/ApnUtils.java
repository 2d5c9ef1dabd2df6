/*
 * Reads the active network and the default proxy from ConnectivityManager; the lookups return
 * false, null, -1 or an empty string instead of failing when the context, service or network is
 * missing.
 */
package cn.uc.paysdk.common.utils2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

/**
 * Network and proxy state of the device.
 */
public class ApnUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * No null check on the context here; getProxyHost and getProxyPort check it before calling.
     */
    private static ProxyInfo proxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getDefaultProxy();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** On a mobile network with a proxy set. */
    public static boolean needsProxy(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Needs all three: an active network, of mobile type, and a non-empty proxy host, so Wi-Fi
        // with a proxy gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && getProxyHost(context) != null;
    }

    public static String getProxyHost(Context context) {
        ProxyInfo proxy = context == null ? null : proxy(context);
        return proxy == null || proxy.getHost() == null || proxy.getHost().length() == 0 ? null : proxy.getHost();
    }

    public static int getProxyPort(Context context) {
        ProxyInfo proxy = context == null ? null : proxy(context);
        return proxy == null ? -1 : proxy.getPort();
    }

    /** The access point name, or the network type name. */
    public static String getApn(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "";
        }
        // Extra info is preferred; without it the type name is used, so WIFI becomes wifi.
        String apn = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
        return apn == null ? "" : apn.toLowerCase();
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean isEnabled(boolean enabled) {
        return enabled;
    }
}
