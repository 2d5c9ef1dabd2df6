/*
 * Posts a map of request fields to a server by turning it into JSON, signing its bytes with
 * NativeApi.signData under a random request id, and sending the result as the single form field
 * "d". When needValid is true, the reply is passed back through NativeApi.vaildData with the same
 * id. post decides whether to request the URL's host or an IP address obtained through
 * HttpDnsHelper, reports each step to an optional RequestListener, and retries with a looked-up IP
 * when the host request fails. postWithTransport then picks, by platform API level and proxy need,
 * either UrlConnectionPoster or a one-off Apache HttpClient that adds gzip handling and the
 * network's proxy.
 */
package cn.uc.paysdk.common.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.codec.ParamsEncoder;
import cn.uc.paysdk.common.net.HttpDnsHelper;
import cn.uc.paysdk.common.log.DebugLog;
import cn.uc.paysdk.common.utils2.ApnUtils;
import cn.uc.paysdk.common.utils2.NativeApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 加签请求网络接口封装
 */
public class SignedHttpClient {

    private static final String TAG = "HttpConnection";
    private static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    private static final String HOST_HEADER = "Host";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String GZIP_ENCODING = "gzip";
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    /**
     * Timeouts returned by getTimeout: 15000 ms on a network that needs no proxy, 40000 ms when
     * ApnUtils reports that a proxy is needed.
     */
    private static final int SHORT_TIMEOUT_MS = 15 * 1000;
    private static final int LONG_TIMEOUT_MS = 40 * 1000;
    private static final String CHARSET = "UTF-8";

    /**
     * Passed to createHttpClient, which sets the User-Agent parameter only when this string is
     * non-empty.
     */
    private String userAgent = "";
    private Context context = null;
    private UrlConnectionPoster urlConnectionPoster = null;
    /**
     * Built anew by each postByHttpClient call and shut down and cleared in its finally block, so
     * it is non-null only while that request runs.
     */
    private HttpClient httpClient = null;
    /**
     * When true inside postByHttpClient, the request is skipped or its network errors are
     * swallowed, and null is returned; the finally block there resets it to false.
     */
    private boolean aborted = false; // 是否被外部终止

    /**
     * Optional; notifyListener skips the callback while this is null.
     */
    private RequestListener listener;
    /**
     * 服务最后返回的http code
     */
    private int lastStatusCode = 500;
    /**
     * 是否校验返回的数据 false 不校验
     */
    private boolean needValid = true;

    /**
     * Receives progress codes from post, with the original URL, an IP URL (filled only for
     * STATE_USING_IP, empty otherwise), a useDns flag that post sets to true on the path that
     * follows an IOException from the host request, and an exception message where one exists.
     */
    public interface RequestListener {
        int STATE_START = 0;
        int STATE_DOMAIN_FAILED = 1;
        int STATE_USING_IP = 2;
        int STATE_DOMAIN_OK = 3;
        int STATE_IP_OK = 4;
        int STATE_FALLBACK_OK = 5;
        int STATE_FALLBACK_FAILED = 6;
        int STATE_IP_FAILED = 7;
        int STATE_NO_IP = 8; // 无可用ip

        void onStateChanged(int state, String url, String ip, boolean useDns,
                            String message);
    }

    /**
     * Creates the UrlConnectionPoster used by postWithTransport; reply validation stays on by
     * default.
     */
    public SignedHttpClient(Context context) {
        super();
        this.context = context;
        this.urlConnectionPoster = new UrlConnectionPoster();
    }

    /**
     * Passing false makes postSigned return the raw reply bytes without handing them to
     * NativeApi.vaildData.
     */
    public SignedHttpClient(Context context, boolean needValid) {
        this(context);
        this.needValid = needValid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Used for both the connect and the read timeout by both posting paths, so a proxied
     * connection gets the longer limit for each.
     */
    public static int getTimeout(Context ctx) {
        if (ApnUtils.needsProxy(ctx)) {
            return LONG_TIMEOUT_MS;
        } else {
            return SHORT_TIMEOUT_MS;
        }
    }

    /**
     * Chooses the transport by API level: 9 and above always use UrlConnectionPoster; below 9, a
     * network needing a proxy or a level of 7 or lower goes through postByHttpClient. For example,
     * level 8 with a proxy uses postByHttpClient, and level 8 without one uses
     * UrlConnectionPoster. Only the HttpClient path uses originalUrl, to set the Host header.
     */
    private byte[] postWithTransport(String originalUrl, String url,
                                     Map<String, String> params) throws ClientProtocolException,
            IOException {
        // Build.VERSION.SDK holds the API level as a string, hence the parse.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            // ParamsEncoder.encodeParams turns the map into the body string, which getBytes()
            // encodes with the platform default charset.
            return this.urlConnectionPoster.post(this.context, url, ParamsEncoder.encodeParams(params).getBytes());
        }

        if (ApnUtils.needsProxy(this.context)) {
            // 移动网络
            return postByHttpClient(originalUrl, url, params);
        }
        if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
            return postByHttpClient(originalUrl, url, params);
        }
        return this.urlConnectionPoster.post(this.context, url, ParamsEncoder.encodeParams(params).getBytes());

    }

    /**
     * Returns the verified reply, or null when the host request fails and retry is false, when no
     * fallback IP is found, when a non-IO exception hits the host request, or when the reply is
     * empty. If an IP URL is available before sending, only that URL is tried, and its IOException
     * is rethrown after the IP is marked invalid. Otherwise the host URL is tried; on IOException
     * with retry true, one freshly looked-up IP is tried, marked preferred on success and invalid
     * on failure.
     */
    public byte[] post(String url, Map<String, String> data, boolean retry)
            throws ClientProtocolException, IOException {

        String ipUrl = null;

        if (HttpDnsHelper.isHttpDnsEnabled(HttpDnsHelper.getHost(url))) {
            // A cached value is used as a complete URL as it is, while a fresh lookupIp result is
            // first put into the URL with replaceHostWithIp.
            ipUrl = HttpDnsHelper.getCachedIpUrl(url);
            if (TextUtils.isEmpty(ipUrl)) {
                ipUrl = HttpDnsHelper.lookupIp(HttpDnsHelper.getHost(url));
                if (!TextUtils.isEmpty(ipUrl)) {
                    ipUrl = HttpDnsHelper.replaceHostWithIp(url, ipUrl);
                }
            }
        }

        byte[] result = null;

        // 请求开始
        notifyListener(RequestListener.STATE_START, url, "", false, "");

        // Each branch posts to exactly one first target; only the host branch below can fall back
        // to an IP.
        if (!TextUtils.isEmpty(ipUrl)) {
            // 使用命中的IP地址
            notifyListener(RequestListener.STATE_USING_IP, url, ipUrl, false, "");
            try {
                DebugLog.debug("HTTPDNS_API",
                        "getBodyStrByPostEx 使用后羿缓存的ip：" + ipUrl);
                // The original url goes along so the HttpClient path can still name the real host
                // in the Host header while connecting to the IP.
                result = postSigned(url, ipUrl, data);
                // IP请求成功
                notifyListener(RequestListener.STATE_IP_OK, url, "", false, "");
            } catch (IOException ex) {
                // 标记该IP无效
                HttpDnsHelper.markIpInvalid(HttpDnsHelper.getHost(url),
                        HttpDnsHelper.getHost(ipUrl));
                notifyListener(RequestListener.STATE_FALLBACK_FAILED, url, "",
                        false, "");
                // 抛出请求的异常
                throw ex;
            }
        } else {
            try {
                DebugLog.debug("HTTPDNS_API",
                        "getBodyStrByPostEx 使用域名访问：" + url);
                // On success the method returns here; the fallback code after this try runs only
                // after an IOException when retry is true and an IP was found.
                result = postSigned(url, url, data);
                // 域名请求成功
                notifyListener(RequestListener.STATE_DOMAIN_OK, url, "", false, "");
                // 不需要fallback 直接返回
                return result;
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.w(TAG, " " + ex.getMessage());
                notifyListener(RequestListener.STATE_DOMAIN_FAILED, url,
                        "", true, ex.getMessage());

                if (!retry) {
                    // 不重新请求，直接返回空
                    return null;
                }

                // This lookup runs whether or not isHttpDnsEnabled was true for the host, so a
                // host skipped above can still fall back to an IP.
                ipUrl = HttpDnsHelper.lookupIp(HttpDnsHelper.getHost(url));

                if (TextUtils.isEmpty(ipUrl)) {
                    // 无可用IP
                    notifyListener(RequestListener.STATE_NO_IP, url, "",
                            true, ex.getMessage());
                    return null;
                }
            } catch (Exception e) {
                notifyListener(RequestListener.STATE_DOMAIN_FAILED, url,
                        "", false, e.getMessage());
                return null;
            }

            try {
                ipUrl = HttpDnsHelper.replaceHostWithIp(url, ipUrl);
                // 采用IP请求
                DebugLog.debug("HTTPDNS_API",
                        "getBodyStrByPostEx 域名失败使用后羿ip：" + ipUrl);
                result = postSigned(url, ipUrl, data);
                // Marks the host in HttpDnsHelper as preferring its IP after the fallback worked.
                HttpDnsHelper.setIpPreferred(HttpDnsHelper.getHost(url), true);

                // FallBack IP 请求成功
                notifyListener(RequestListener.STATE_FALLBACK_OK, url, "", true, "");
            } catch (IOException ex) {
                // 标示获取的IP无效
                HttpDnsHelper.markIpInvalid(HttpDnsHelper.getHost(url),
                        HttpDnsHelper.getHost(ipUrl));
                // 所有地址都无法访问成功
                notifyListener(RequestListener.STATE_IP_FAILED, url, "", true, "");
                DebugLog.debug("HTTPDNS_API",
                        "getBodyStrByPostEx ,无效ip，标记一下：" + ipUrl);
                throw ex;
            }
        }

        // 返回请求数据
        return result;
    }

    private void notifyListener(int state, String url, String ip,
                                boolean useDns, String msg) {
        if (this.listener != null)
            listener.onStateChanged(state, url, ip, useDns, msg);
    }

    /**
     * Signs the UTF-8 bytes of the JSON form of datas with a random requestId from 0 to 10000000,
     * and sends the signature, decoded as UTF-8, as the only form field "d". vaildData must get
     * the same requestId, so the id stays local to one call. A missing or zero-length reply
     * becomes null without validation, and any Throwable from validation becomes an IOException,
     * which post handles like a network failure.
     */
    private byte[] postSigned(String originalUrl, String url,
                              Map<String, String> datas) throws ClientProtocolException,
            IOException, NullPointerException {
        //生成签名数据
        JSONObject json = new JSONObject(datas);
        int requestId = new Random().nextInt(10000001) + 0;
        byte sign_data[] = NativeApi.signData(requestId,
                json.toString().getBytes(CHARSET),
                0);
        Map<String, String> params = new HashMap<String, String>();
        if (sign_data != null) {
            String str_data = new String(sign_data, CHARSET);
            params.put("d", str_data);
        } else {
            // This is not an IOException, so the IOException handlers in post do not catch it.
            throw new NullPointerException("sign parameter occur error!");
        }
        byte[] responseData = postWithTransport(originalUrl, url, params);
        // 如果有内容，并且长度大于零的
        if (responseData != null && responseData.length > 0) {
            if (this.needValid) {
                //校验返回的数据(加解密)
                try {
                    responseData = NativeApi.vaildData(requestId, responseData);
                } catch (Throwable e) {
                    e.printStackTrace();
                    throw new IOException("data is invalid");
                }
            }
        } else {
            responseData = null;
        }

        return responseData;
    }

    /**
     * Posts datas as a UTF-8 form body through a new client on each call, sets the Host header
     * from originalUrl so that a request to an IP URL still names the original host, and records
     * the status code after reading the body. It returns null when ApnUtils reports no network.
     * ClientProtocolException and IOException are rethrown unless aborted is set, while other
     * exceptions are printed and swallowed.
     */
    private byte[] postByHttpClient(String originalUrl, String url,
                                    Map<String, String> datas) throws ClientProtocolException,
            IOException {
        byte[] responseData = null;

        // 网络不可用
        if (!ApnUtils.isNetworkAvailable(this.context)) {
            return responseData;
        }

        try {
            this.httpClient = createHttpClient(this.context, this.userAgent);
            HttpPost httppost = new HttpPost(url);

            httppost.setHeader(CONTENT_TYPE_HEADER, FORM_CONTENT_TYPE);

            String host = HttpDnsHelper.getHost(originalUrl);

            if (!TextUtils.isEmpty(host)) {
                httppost.setHeader(HOST_HEADER, host);
            }

            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // A null map yields an empty form body.
            if (datas != null) {
                Set<String> keys = datas.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    parameters.add(new BasicNameValuePair(key, datas.get(key)));
                }
            }
            UrlEncodedFormEntity reqData;

            reqData = new UrlEncodedFormEntity(parameters, CHARSET);
            httppost.setEntity(reqData);
            // If aborted is already set here, no request is sent and the finally block returns
            // null.
            if (!this.aborted) {
                HttpResponse response = this.httpClient.execute(httppost);
                responseData = EntityUtils.toByteArray(response.getEntity());
                this.lastStatusCode = response.getStatusLine().getStatusCode();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            if (!this.aborted) {
                throw e;
            } else {
                DebugLog.debug("getBodyStrByPostHttpClient", "主动断开HTTP连接");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!this.aborted) {
                throw e;
            } else {
                DebugLog.debug("getBodyStrByPostHttpClient", "主动断开HTTP连接");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // An abort discards any data already read, and clearing the flag lets the next request
            // start normally.
            if (this.aborted) {
                responseData = null;
            }
            this.aborted = false;

            // Shutting down the connection manager releases this one-off client's connections;
            // clearing the field leaves no stale client for the next call.
            if (this.httpClient != null) {
                this.httpClient.getConnectionManager().shutdown();
                this.httpClient = null;
                this.aborted = false;
            }
        }

        return responseData;
    }

    /**
     * Create an {@link DefaultHttpClient} configured for reliable use.
     *
     * @param userAgent User-agent string that should be used.
     */
    protected static DefaultHttpClient createHttpClient(Context ctx,
                                                        String userAgent) {
        // Only plain http on port 80 is registered here; the registry is then handed to
        // SchemeConfigurer.configure together with the finished client.
        final SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));

        final HttpParams params = new BasicHttpParams();

        final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                params, registry);

        if (userAgent.length() > 0) {
            params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        }

        // Connect and socket timeouts share one value, 15000 or 40000 ms, and are set on params
        // before the client is built from them.
        HttpConnectionParams.setConnectionTimeout(params, getTimeout(ctx));
        HttpConnectionParams.setSoTimeout(params, getTimeout(ctx));

        final DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
        SchemeConfigurer.configure(ctx, registry, httpClient);

        // 配置代理
        configureProxy(httpClient, ctx);

        // Enable gzip compression requests
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            public void process(final HttpRequest request,
                                final HttpContext context) throws HttpException,
                    IOException {
                // A caller's own Accept-Encoding value is kept; gzip is offered only when the
                // header is absent.
                if (!request.containsHeader(ACCEPT_ENCODING_HEADER)) {
                    request.addHeader(ACCEPT_ENCODING_HEADER, GZIP_ENCODING);
                }

            }

        });
        // Enable gzip compression response
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            public void process(final HttpResponse response,
                                final HttpContext context) throws HttpException,
                    IOException {
                final HttpEntity entity = response.getEntity();
                // Responses without a body pass through unchanged.
                if (entity == null) {
                    return;
                }
                final Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    final HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        // The entity is wrapped once on the first gzip element found, and the
                        // method returns so it is never wrapped twice.
                        if (codecs[i].getName().equalsIgnoreCase(GZIP_ENCODING)) {
                            response.setEntity(new GzipResponseEntity(response
                                    .getEntity()));
                            return;
                        }
                    }
                }
            }
        });

        return httpClient;
    }

    /**
     * Sets a default route proxy only when ApnUtils reports that one is needed and supplies a
     * host; otherwise the client connects directly.
     */
    private static void configureProxy(DefaultHttpClient httpClient,
                                       Context ctx) {
        boolean useProxy = ApnUtils.needsProxy(ctx);
        if (useProxy) {
            String proxyHost = ApnUtils.getProxyHost(ctx);
            if (proxyHost != null) {
                HttpHost proxy = new HttpHost(proxyHost, ApnUtils.getProxyPort(ctx));
                httpClient.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

    /**
     * Simple {@link HttpEntityWrapper} that inflates the wrapped
     * {@link HttpEntity} by passing it through {@link GZIPInputStream}.
     */
    private static class GzipResponseEntity extends HttpEntityWrapper {
        public GzipResponseEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException,
                IllegalStateException {
            // the wrapped entity's getContent() decides about repeatability
            InputStream wrappedin = wrappedEntity.getContent();

            // Each call wraps a new stream from the wrapped entity, so EntityUtils.toByteArray in
            // postByHttpClient reads decompressed bytes.
            return new GZIPInputStream(wrappedin);
        }

        /**
         * With -1, EntityUtils.toByteArray uses its default buffer size instead of sizing from the
         * compressed length.
         */
        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    /**
     * 获取最后的http code
     *
     * @return
     */
    public int getLastStatusCode() {
        // Returns the poster's code when a poster exists, else this class's own; both start at 500
        // until a response is recorded.
        if (this.urlConnectionPoster != null) {
            return this.urlConnectionPoster.getLastStatusCode();
        } else {
            return this.lastStatusCode;
        }
    }

}
