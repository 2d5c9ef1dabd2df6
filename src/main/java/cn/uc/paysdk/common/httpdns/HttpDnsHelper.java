package cn.uc.paysdk.common.httpdns;

import java.net.InetAddress;
import java.net.URI;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IP fallback for hosts whose domain requests fail: an in-memory host to IP cache filled by the
 * system resolver. A host goes by IP once it is marked hijacked and while an IP is cached.
 */
public class HttpDnsHelper {

    private static final Map<String, String> ipCache = new ConcurrentHashMap<String, String>();
    /**
     * A plain set, so every access goes through the synchronized methods.
     */
    private static final Set<String> hijacked = new HashSet<String>();

    /** The host name of a URL, or "". */
    public static String getHost(String url) {
        // A malformed URL, or one without a host, gives an empty string instead of an exception.
        try {
            String host = URI.create(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    public static synchronized boolean isHttpDnsEnabled(String host) {
        // Both are needed: a hijacked host with no cached IP still goes by domain.
        return hijacked.contains(host) && ipCache.containsKey(host);
    }

    /** The URL with its host replaced by the cached IP, or null. */
    public static String getIpUrl(String url) {
        String ip = ipCache.get(getHost(url));
        // Null when the host has no cached IP; an unparsable URL gives an empty host, which is
        // never cached.
        return ip == null ? null : replaceHost(url, ip);
    }

    /** Resolves the host afresh and caches its IP; null when it does not resolve. */
    public static String resolveIp(String host) {
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            // Overwrites any earlier IP cached for the host.
            ipCache.put(host, ip);
            return ip;
        } catch (Exception e) {
            return null;
        }
    }

    public static String replaceHost(String url, String ip) {
        String host = getHost(url);
        if (ip == null || ip.length() == 0 || host.length() == 0) {
            return url;
        }
        // Only the first //host is replaced, so port and path stay, e.g. //host:80/p becomes
        // //ip:80/p.
        return url.replaceFirst("//" + java.util.regex.Pattern.quote(host), "//" + ip);
    }

    public static synchronized void markHijacked(String host, boolean hijack) {
        if (hijack) {
            hijacked.add(host);
        } else {
            hijacked.remove(host);
        }
    }

    /** Drops the host's cached IP when it is the one in the failed IP URL (or bare IP). */
    public static void reportFailedIp(String host, String ipUrl) {
        if (host == null || ipUrl == null) {
            return;
        }
        String ip = ipUrl.contains("://") ? getHost(ipUrl) : ipUrl;
        // The two-argument remove drops the entry only while it still maps to that IP, so a newer
        // resolve survives.
        ipCache.remove(host, ip);
    }
}
