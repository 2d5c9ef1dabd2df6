package cn.uc.paysdk.common.http;

import cn.uc.paysdk.common.SdkConfig;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HttpClient of the log uploads, set up as the signed API client's.
 */
public class HttpClientFactory {

    /**
     * Reads SdkConfig.appContext at each call, so it must be set before the first upload.
     */
    public static DefaultHttpClient create() {
        return SignedHttpClient.createHttpClient(SdkConfig.appContext, "");
    }
}
