/*
 * Uploads a log text to a server when logging is switched on. The UTF-8 bytes are signed through
 * NativeApi under a random request id and posted as a binary body, and the reply body is validated
 * through NativeApi under that same id. Only a validated reply of "OK" (ignoring case) counts as
 * success, and an empty log succeeds without any request. Non-200 statuses and failed or
 * unrecognised validations return false, a failed signing throws, and the client's connection
 * manager is shut down in finally on every path that created a client.
 */
package cn.uc.paysdk.common.utils2;

import cn.uc.paysdk.common.SdkConfig;
import cn.uc.paysdk.common.http.HttpClientFactory;
import cn.uc.paysdk.common.net.HttpDnsHelper;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 支付日志上传器
 */
public class LogUploader {

    /**
     * 上传各模块日志内容
     */
    public static boolean uploadLog(String url, String reportLog) throws Throwable {
        if (!ApnUtils.isEnabled(SdkConfig.LOG_ENABLED)) return false;
        if (reportLog != null && reportLog.length() == 0) {// 无日志内容,不执行上报
            return true;
        }
        DefaultHttpClient client = null;
        try {
            HttpPost post = new HttpPost(url);
            // 生成一个请求id
            int reqID = (new Random()).nextInt(10000001) + 0;
            byte[] data = NativeApi.signData(reqID, reportLog.getBytes("UTF-8"), 1);
            if (data == null) {
                throw new NullPointerException("sign parameter occur error!");
            }
            ByteArrayEntity entity = new ByteArrayEntity(data);
            entity.setContentType("binary/octet-stream");
            post.setEntity(entity);
            // The Host header comes from HttpDnsHelper resolving a fixed log endpoint, not from
            // url.
            post.setHeader("host", HttpDnsHelper.resolveHost("http://log.pay-service.example:8080/psdk/logv3.htm"));
            client = HttpClientFactory.create();
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                byte[] content = EntityUtils.toByteArray(response.getEntity());
                byte[] result = null;
                try {
                    // The newer three-argument check is tried first; a NoSuchMethodError means the
                    // loaded native library lacks it, so the older two-argument call is used, and
                    // any other failure leaves result null and the upload reports false.
                    result = NativeApi.validData(reqID, content, 1);
                } catch (NoSuchMethodError error) {
                    // 本地库缺少该方法,尝试旧接口
                    try {
                        result = NativeApi.vaildData(reqID, content);
                    } catch (Throwable e) {
                        // ignore
                    }
                } catch (Throwable t) {
                    // other exception
                }
                // Compared ignoring case: "ok" returns true and "fail" returns false, while any
                // other reply falls through to the final false.
                if (result != null && result.length >= 1) {
                    String strResult = new String(result, "UTF-8");
                    if (strResult == null)
                        return false;
                    if (strResult.equalsIgnoreCase("fail")) {
                        return false;
                    }
                    if ("OK".equalsIgnoreCase(strResult)) {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } finally {
            if (client != null) {
                // Runs even when execute throws, so connections are released on the error path as
                // well.
                client.getConnectionManager().shutdown();
            }
        }
        return false;
    }
}
