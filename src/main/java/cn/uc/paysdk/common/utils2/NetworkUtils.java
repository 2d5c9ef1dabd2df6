/*
 * Classifies the active network from ConnectivityManager and reads the Wi-Fi signal; a null
 * context or missing service counts as no network.
 */
package cn.uc.paysdk.common.utils2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The kind and quality of the current network.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** "wifi", "2g", "3g", "4g" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A known but unconnected network also reports none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Only the five listed subtypes count as 2g and only LTE and NR as 4g; every other
        // connected non-Wi-Fi network, including unknown subtype 0, reports 3g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4g";
            default:
                return "3g";
        }
    }

    /** Wi-Fi signal strength in dBm, 0 when unknown. */
    public static int getRssi(Context context) {
        // Any failure, such as a null context or missing Wi-Fi service, is caught and gives 0.
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getRssi();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same test as the none check in getNetworkType, without classifying the network.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
