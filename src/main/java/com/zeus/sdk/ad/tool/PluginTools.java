/*
 * Gives the ad SDK small shared services: running work on the main looper, now or after a delay,
 * checking for a connected active network, and sending Volley requests through one queue built on
 * first use. The three switches read whatever AdParamManager last loaded, so each answers false
 * until params arrive.
 */
package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.module.AdParam;
import com.zeus.sdk.ad.settings.AdParamManager;
import com.zeus.sdk.net.http.UserAgentHurlStack;

/**
 * The ad SDK's helpers: main-thread posts, the network state, the request queue and the switches of
 * the loaded ad params (off while none are loaded).
 */
public final class PluginTools {
    private static RequestQueue requestQueue;

    /**
     * Each call makes a new Handler on the main looper, so the runnable runs on the main thread
     * after the messages already queued, even when called from the main thread.
     */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void post(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /**
     * Without a context, a ConnectivityManager or an active network this answers false; only a
     * connected active network answers true.
     */
    public static boolean isNetworkAvailable() {
        Context context = AresAdSdk.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Synchronized so concurrent first calls build a single queue; it is built from the ad SDK's
     * context on the first request and kept for the process.
     */
    public static synchronized void sendRequest(Request<?> request) {
        if (requestQueue == null) {
            Context context = AresAdSdk.getInstance().getContext();
            requestQueue = Volley.newRequestQueue(context, new UserAgentHurlStack(context, null));
        }
        requestQueue.add(request);
    }

    public static boolean adGuideSwitch() {
        AdParam param = AdParamManager.getParam();
        return param != null && param.isAdGuide();
    }

    public static boolean invokeInterstitial() {
        AdParam param = AdParamManager.getParam();
        return param != null && param.isInvokeInterstitial();
    }

    public static boolean isWhitelist() {
        AdParam param = AdParamManager.getParam();
        return param != null && param.isWhitelist();
    }
}
