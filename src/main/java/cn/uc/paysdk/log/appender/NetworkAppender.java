/*
 * Sends each rendered log event to the log server over HTTP, either queued on a replaceable
 * executor or directly through appendSync. The queued path just runs appendSync, so both paths
 * share one upload routine. That routine first posts to the server URL, or to an IP-based URL when
 * HTTP DNS is enabled for its host. If that attempt throws, it resolves an IP, marks the host as
 * hijacked and retries once against that IP, reporting the IP as failed if the retry throws too.
 * An empty rendered log sends nothing.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.httpdns.HttpDnsHelper;
import cn.uc.paysdk.common.log.DebugLog;
import cn.uc.paysdk.common.utils2.LogUploader;
import cn.uc.paysdk.log.LogConfig;
import cn.uc.paysdk.log.LogEvent;

import java.util.concurrent.Executor;

public class NetworkAppender extends BaseAppender {

    private final static String TAG = "NetworkAppender";
    /**
     * Starts as the shared logging executor. setExecutor replaces it for every instance, and
     * append reads it again on each call.
     */
    static Executor executor = LogConfig.executor;

    /**
     * 设置发送日志所用线程池
     */
    static void setExecutor(Executor executor) {
        NetworkAppender.executor = executor;
    }

    @Override
    protected String renderEvent(LogConfig config, LogEvent logEvent) {
        // With no formatter the result is empty, and appendSync then sends nothing.
        return (formatter == null) ? "" : formatter.format(config, logEvent);
    }

    @Override
    public void append(final LogConfig config, final LogEvent logEvent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                appendSync(config, logEvent);
            }
        });
    }

    @Override
    public void appendSync(LogConfig config, LogEvent logEvent) {
        String log = renderEvent(config, logEvent);
        // The host is the key for the HTTP DNS check, the hijack mark and the failed-IP report
        // below.
        String host = HttpDnsHelper.getHost("http://log.pay.example:8080/psdk/logv3.htm");
        String httpUrl = "http://log.pay.example:8080/psdk/logv3.htm";
        if (!TextUtils.isEmpty(log)) {
            boolean httpDnsJacked = false;
            
            if (HttpDnsHelper.isHttpDnsEnabled(host)) {
                // 使用HTTP DNS获取ip地址
                httpUrl = HttpDnsHelper.getIpUrl("http://log.pay.example:8080/psdk/logv3.htm");
                // No cached IP URL is available, so the host is resolved now, the IP is put into
                // the server URL and the scheme is forced to plain http.
                if (TextUtils.isEmpty(httpUrl)) {
                    httpUrl = HttpDnsHelper.resolveIp(HttpDnsHelper.getHost("http://log.pay.example:8080/psdk/logv3.htm"));
                    httpUrl = HttpDnsHelper.replaceHost("http://log.pay.example:8080/psdk/logv3.htm", httpUrl);
                    httpUrl = httpUrl.replace("https:", "http:");
                }
            }

            if (!TextUtils.isEmpty(httpUrl)) {
                try {
                    DebugLog.debug("HTTPDNS_LOG", "上传日志：" + httpUrl);
                    LogUploader.uploadLog(httpUrl, log);
                    // Returning on success keeps the IP retry below from running.
                    return;
                } catch (Throwable t) {
                    DebugLog.debug(TAG, t.getMessage());
                    // httpUrl now holds only a resolved IP, not a full URL; it is expanded back
                    // into the server URL before the retry.
                    httpUrl = HttpDnsHelper.resolveIp(HttpDnsHelper.getHost("http://log.pay.example:8080/psdk/logv3.htm"));
                    httpDnsJacked = true;
                }
            }

            if (httpDnsJacked && !TextUtils.isEmpty(httpUrl)) {
                try {
                    HttpDnsHelper.markHijacked(host, true);
                    httpUrl = HttpDnsHelper.replaceHost("http://log.pay.example:8080/psdk/logv3.htm", httpUrl);
                    httpUrl = httpUrl.replace("https:", "http:");
                    LogUploader.uploadLog(httpUrl, log);
                } catch (Throwable t) {
                    DebugLog.debug(TAG, t.getMessage());
                    HttpDnsHelper.reportFailedIp(host, httpUrl);
                }
            }
        }
    }
}
