package com.zeus.sdk.net.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.tools.LogUtils;

import java.nio.charset.StandardCharsets;

/**
 * Requests to the game server at "http://" + {@link SdkConfig#getHost()}. Each call posts a JSON
 * body to its own path. The server answers {"code":0,"data":...} on success and
 * {"code":n,"msg":...} otherwise. Results reach the callback on the main thread.
 */
public class ApiClient {
    private static final String TAG = ApiClient.class.getName();

    public static final String PATH_TOKEN = "/yunsdk/client/user/login";
    public static final String PATH_UNIFY_ORDER = "/yunsdk/client/order/unify";
    public static final String PATH_CHECK_PAY = "/yunsdk/client/order/check";
    public static final String PATH_REDEEM = "/yunsdk/client/redeem/check";

    /** Failure code when no answer arrived or the answer could not be read. */
    public static final int ERROR_NETWORK = -1;

    /**
     * One queue per SDK context, guarded by the lock of getQueue.
     */
    private static RequestQueue queue;
    private static Context queueContext;

    /** Success data: the server's order answer as text. */
    public static void unifyOrder(JSONObject order, DataCallback cb) {
        post(PATH_UNIFY_ORDER, order.toJSONString(), false, cb);
    }

    /** Success data: a JSONObject with userID, sdkUserID, sdkUserName, token and extension. */
    public static void getToken(JSONObject req, DataCallback cb) {
        post(PATH_TOKEN, req.toJSONString(), true, cb);
    }

    /** data: a kept order as JSON text. Success data: its productId, once the order is delivered. */
    public static void checkPayCallback(String data, DataCallback cb) {
        post(PATH_CHECK_PAY, data, false, cb);
    }

    /** Success data: "open_all" or the productId the code gives. */
    public static void checkRedeemCode(String code, DataCallback cb) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        post(PATH_REDEEM, body.toJSONString(), false, cb);
    }

    /**
     * The queue of the SDK's current context: null before the SDK has one, rebuilt when it changes.
     */
    private static synchronized RequestQueue getQueue() {
        Context context = AresSDK.getInstance().getApplicationContext();
        // Rebuilt only when the context object changes, and the old queue is stopped first.
        if (context != null && context != queueContext) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(context, new UserAgentHurlStack(context, null));
            queueContext = context;
        }
        return context == null ? null : queue;
    }

    private static void post(String path, final String body, final boolean objectData, final DataCallback cb) {
        RequestQueue requestQueue = getQueue();
        // Without a context the callback fails at once on the caller's thread, not on the main
        // thread.
        if (requestQueue == null) {
            cb.onFailed(ERROR_NETWORK, "SDK not initialised");
            return;
        }
        String url = "http://" + SdkConfig.getHost() + path;
        LogUtils.d(TAG, "post " + url + " " + body);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject answer;
                try {
                    // A parse failure or a null result both end as ERROR_NETWORK, with the raw
                    // answer in the message.
                    answer = JSON.parseObject(response);
                } catch (RuntimeException e) {
                    answer = null;
                }
                if (answer == null) {
                    cb.onFailed(ERROR_NETWORK, "bad answer:" + response);
                } else if (answer.getIntValue("code") == 0) {
                    // getToken wants the data as an object; every other call gets data as text.
                    cb.onSuccess(objectData ? answer.getJSONObject("data") : answer.getString("data"));
                } else {
                    cb.onFailed(answer.getIntValue("code"), answer.getString("msg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The HTTP status when the server answered, e.g. 500, else ERROR_NETWORK, e.g. on
                // a timeout.
                int code = error.networkResponse != null ? error.networkResponse.statusCode : ERROR_NETWORK;
                cb.onFailed(code, String.valueOf(error));
            }
        }) {
            // The body is sent raw as UTF-8 JSON, not as form params.
            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Answers are never taken from the cache, so each post reaches the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }
}
