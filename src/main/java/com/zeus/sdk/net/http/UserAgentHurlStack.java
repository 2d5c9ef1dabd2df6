/*
 * Volley HTTP stack that stamps every request with two identity headers and, except for the login
 * call, a user token. The constructor gathers config and device values, builds the Self-Agent and
 * Custom-UA strings once and hands them to UserManager. performRequest then adds them to each
 * request's headers before delegating to HurlStack. createConnection narrows HTTPS hostname checks
 * to one domain suffix, on top of the platform's default check.
 */
package com.zeus.sdk.net.http;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.zeus.sdk.core.user.UserManager;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.net.util.DeviceInfoUtils;
import com.zeus.sdk.tools.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

/**
 * default HurlStack of context headers (User-Agent)
 */
public class UserAgentHurlStack extends HurlStack {

    private static final String TAG = UserAgentHurlStack.class.getName();

    private String customUa = null;
    // 表示自己包含设备信息和android版本
    private String selfAgent = null;
    private String packageName;
    private String channelName = null;
    private int channel = 0;
    private String channelId;
    private String appKey;
    private Context context;
    private String extraInfo = null;

    public UserAgentHurlStack(Context context, SSLSocketFactory sslFactory) {
        // A null URL rewriter means request URLs are used unchanged; the given socket factory is
        // passed on to HurlStack for HTTPS.
        super(null, sslFactory);
        this.context = context;

        this.appKey = SdkConfig.getAppKey();
        this.channelName = SdkConfig.getChannelName();
        this.channel = SdkConfig.getChannel();
        // Concatenating with "" turns the channel ID into text, so a null value becomes the string
        // "null".
        this.channelId = SdkConfig.getChannelId(context) + "";
        this.packageName = context.getPackageName();
        this.extraInfo = DeviceInfoUtils.getExtraInfo(context);

        // Both builders read the fields assigned above, so they must run after them.
        this.selfAgent = buildSelfAgent();
        this.customUa = buildCustomUa();
        UserManager.setUserAgents(selfAgent, customUa);
    }

    private String buildSelfAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("Android");
        // RELEASE is appended with no separator, e.g. release 10 gives
        // "Android10/AresSDK/<manufacturer>/<model>".
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append("/");
        sb.append("AresSDK");
        sb.append("/");
        sb.append(Build.MANUFACTURER);
        sb.append("/");
        sb.append(Build.MODEL);
        LogUtils.d(TAG, "Self-Agent:" + sb.toString());
        return sb.toString();
    }

    private String buildCustomUa() {
        StringBuilder sb = new StringBuilder();
        sb.append("AresSDK");
        sb.append("/");
        sb.append(this.appKey);
        sb.append("/");
        sb.append(this.packageName);
        sb.append("/");
        sb.append(this.channelId);
        sb.append("/");
        // Stripping "v" yields "2.7.2"; replace removes every "v", not just the leading one.
        String version = "v2.7.2".replace("v", "");
        sb.append(version);
        sb.append("/");
        sb.append(this.channelName);
        sb.append("/");
        sb.append(this.channel);
        sb.append("/");
        // Null fields are appended as the text "null", so the string always has eight
        // slash-separated fields.
        sb.append(this.extraInfo);
        LogUtils.d(TAG, "Custom-UA:" + sb.toString());
        return sb.toString();
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Copies the JVM-wide default redirect policy onto this connection.
        boolean followRedirects = HttpURLConnection.getFollowRedirects();
        urlConnection.setInstanceFollowRedirects(followRedirects);
        if ("https".equals(url.getProtocol())) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
            httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // A host is accepted only if it ends with the suffix and the default verifier
                    // also accepts it; every other HTTPS host is rejected.
                    return hostname.endsWith("service.example")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        return urlConnection;
    }

    @Override
    public HttpResponse performRequest(Request<?> request,
                                       Map<String,String> additionalHeaders) throws AuthFailureError, IOException {
        // When the caller passes a map, the headers are written into that same map rather than a
        // copy.
        Map<String, String> headers = additionalHeaders;
        if(headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("Self-Agent", selfAgent);
        headers.put("Custom-UA", customUa);
        final String url = request.getUrl();
        // the login request is sent without a token
        if(url == null || !url.contains("/yunsdk/client/user/login")) {
            LogUtils.d(TAG, "url:"+ url);
            String token = UserManager.getToken(context);
            // The token is read on every request, so a token stored after login is picked up by
            // the next call.
            headers.put("token", token);
        }

        return super.performRequest(request, headers);
    }

}
