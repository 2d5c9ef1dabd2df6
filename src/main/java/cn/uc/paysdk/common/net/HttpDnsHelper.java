/*
 * Forwards each call to the httpdns helper, so both packages share one host-to-IP cache and one
 * set of IP-preferred hosts.
 */
package cn.uc.paysdk.common.net;

/**
 * The API clients' names for the IP fallback; one cache, kept by
 * {@link cn.uc.paysdk.common.httpdns.HttpDnsHelper}.
 */
public class HttpDnsHelper {

    public static String getHost(String url) {
        return cn.uc.paysdk.common.httpdns.HttpDnsHelper.getHost(url);
    }

    /** The Host header value for a URL. */
    public static String resolveHost(String url) {
        // The Host header is the URL's own host name, or empty when the URL has none or does not
        // parse.
        return getHost(url);
    }

    public static boolean isHttpDnsEnabled(String host) {
        return cn.uc.paysdk.common.httpdns.HttpDnsHelper.isHttpDnsEnabled(host);
    }

    public static String getCachedIpUrl(String url) {
        return cn.uc.paysdk.common.httpdns.HttpDnsHelper.getIpUrl(url);
    }

    public static String lookupIp(String host) {
        return cn.uc.paysdk.common.httpdns.HttpDnsHelper.resolveIp(host);
    }

    public static String replaceHostWithIp(String url, String ip) {
        return cn.uc.paysdk.common.httpdns.HttpDnsHelper.replaceHost(url, ip);
    }

    public static void setIpPreferred(String host, boolean preferred) {
        cn.uc.paysdk.common.httpdns.HttpDnsHelper.markHijacked(host, preferred);
    }

    /**
     * ip may be a full IP URL or a bare address; the cached entry is dropped only if it still
     * equals that address.
     */
    public static void markIpInvalid(String host, String ip) {
        cn.uc.paysdk.common.httpdns.HttpDnsHelper.reportFailedIp(host, ip);
    }
}
