/*
 * Sends a prepared form body by HTTP POST through HttpURLConnection and returns the reply bytes,
 * or null when ApnUtils reports no network. Before connecting it sets both timeouts from
 * SignedHttpClient.getTimeout, turns keep-alive off on old API levels, and sets or clears the
 * process-wide http.proxyHost and http.proxyPort properties. The status of the last exchange is
 * kept for getLastStatusCode.
 */
package cn.uc.paysdk.common.http;

import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

import cn.uc.paysdk.common.utils2.ApnUtils;
import cn.uc.paysdk.common.utils2.FileUtils;

/**
 * 使用UrlConnection的网络连接
 */
public class UrlConnectionPoster {

    /**
     * 服务最后返回的http code
     */
    private int lastStatusCode = 500; // "500"服务器错误

    /**
     * Checked after connect; when true no body is sent and null is returned, and post clears it in
     * its finally block.
     */
    private boolean aborted = false;

    public byte[] post(Context context, String url, byte[] body)
            throws ClientProtocolException, IOException {

        byte[] resultBytes = null;

        // 网络不可用
        if (!ApnUtils.isNetworkAvailable(context)) {
            return resultBytes;
        }

        HttpURLConnection httpUrlConn = null;
        try {
            URL postUrl = new URL(url);
            httpUrlConn = (HttpURLConnection) postUrl
                    .openConnection();
            httpUrlConn.setConnectTimeout(SignedHttpClient.getTimeout(context));
            httpUrlConn.setReadTimeout(SignedHttpClient.getTimeout(context));
            httpUrlConn.setDoOutput(true);
            httpUrlConn.setDoInput(true);
            httpUrlConn.setRequestMethod("POST");
            httpUrlConn.setUseCaches(false);
            httpUrlConn.setInstanceFollowRedirects(true);
            httpUrlConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            configureKeepAlive();
            // The proxy properties are cleared whenever no proxy host applies, so a value left by
            // an earlier proxied request is not reused.
            if (ApnUtils.needsProxy(context)) {// 移动网络，使用http.proxyHost
                String proxyHost = ApnUtils.getProxyHost(context);
                if (proxyHost != null) {
                    System.setProperty("http.proxyHost", proxyHost);
                    System.setProperty("http.proxyPort",
                            String.valueOf(ApnUtils.getProxyPort(context)));
                } else {
                    System.clearProperty("http.proxyHost");
                    System.clearProperty("http.proxyPort");
                }
            } else {// 其他网络，则设置为不用代理
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
            }

            httpUrlConn.connect();

            if (!this.aborted) {
                DataOutputStream out = new DataOutputStream(
                        httpUrlConn.getOutputStream());
                out.write(body);
                out.flush();
                out.close();

                // 获取返回的数据
                this.lastStatusCode = httpUrlConn.getResponseCode();
                resultBytes = FileUtils.readStreamBytes(
                        httpUrlConn.getInputStream());
            }
        } finally {
            this.aborted = false;
            if (httpUrlConn != null) {
                httpUrlConn.disconnect();
            }
        }

        return resultBytes;
    }

    private void configureKeepAlive() {
        // Keep-alive is turned off only below API 8, and nothing here turns it back on.
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            System.setProperty("http.keepAlive", "false");
        }

    }

    /**
     * 获取最后的http code
     *
     * @return
     */
    public int getLastStatusCode() {
        return this.lastStatusCode;
    }

}
