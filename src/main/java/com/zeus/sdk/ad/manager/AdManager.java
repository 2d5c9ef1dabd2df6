/*
 * Front door for every ad request. Each show method checks network availability, passes the
 * request through an AdConfigManager gate, and then runs a task object on the activity's UI
 * thread, or posts it through PluginTools, that works on the shared AdChannelPlugin. Ordinary
 * placements are judged by shouldShowAd and rewarded ones by isAdEnabled, and the has* queries
 * reuse these gates before asking the plugin. register starts a delayed network check, a repeating
 * refresh timer and a connectivity receiver; destroy cancels the timer, drops the receiver and
 * destroys and nulls the plugin, which is why the tasks test channelPlugin for null.
 */
package com.zeus.sdk.ad.manager;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.analytics.AdAnalyticsHolder;
import com.zeus.sdk.ad.core.manager.debug.AdDebugLogger;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.AdChannelPlugin;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.settings.AdConfigManager;
import com.zeus.sdk.ad.settings.AdParamManager;
import com.zeus.sdk.ad.settings.AdShowGate;
import com.zeus.sdk.ad.tool.AdUtils;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告管理控制类，调用广告入口
 */
public class AdManager {
    private static final String TAG = AdManager.class.getName();

    private NetworkReceiver networkReceiver;
    /**
     * Last connectivity state seen by NetworkReceiver; package-private so the receiver can update
     * it.
     */
    boolean networkAvailable;
    /**
     * Set by NetworkReceiver when a reconnect check is queued, so further broadcasts do not queue
     * more.
     */
    boolean reconnecting;

    /**
     * One gate shared by the channel plugin and the config manager; isAvailable reports its state.
     */
    final AdShowGate showGate;

    private AdParamManager paramManager;

    /**
     * Package-private so the task classes can reach it; null after destroy.
     */
    AdChannelPlugin channelPlugin;

    /**
     * 广告门槛管理
     */
    AdConfigManager adEstimator;

    private final AdAnalyticsHolder frequencyController;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * 构造函数
     */
    public AdManager() {

        this.networkAvailable = true;
        this.reconnecting = false;
        this.showGate = new AdShowGate();
        this.paramManager = new AdParamManager();
        this.channelPlugin = new AdChannelPlugin(showGate, paramManager);
        this.adEstimator = new AdConfigManager(showGate);
        this.frequencyController = new AdAnalyticsHolder();
    }

    /**
     * 普通广告门槛判定
     */
    private boolean estimateGeneralAd(AdType adType, String eventType) {
        AdDebugLogger.logDebug("start general ad estimate, adType:" + adType + ", eventType:" + eventType);
        // A missing estimator counts as a refusal.
        return this.adEstimator != null
                && this.adEstimator.shouldShowAd(adType, eventType);
    }

    /**
     * 激励广告门槛判定
     */
    private boolean estimateRewardAd(AdType adType, String eventType) {
        AdDebugLogger.logDebug("start reward ad estimate, adType:" + adType + ", eventType:" + eventType);
        // Reward placements are judged by isAdEnabled rather than shouldShowAd; a missing
        // estimator again means refusal.
        return this.adEstimator != null &&
                this.adEstimator.isAdEnabled(adType, eventType);
    }

    /**
     * 网络状态检查任务
     */
    final void checkNetworkLater() {
        // Posted through PluginTools.post with a delay of 3000; both register and NetworkReceiver
        // use this.
        PluginTools.post(new NetworkCheckRunnable(this), 3000);
    }

    private void cancelTimers() {
        if (this.timer != null) {
            // A cancelled java.util Timer or TimerTask cannot be scheduled again, so both are
            // nulled here and register builds fresh ones.
            this.timer.cancel();
            this.timer = null;
        }

        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    /**
     * Calling this again cancels the old timers and replaces them, and replaces the receiver.
     */
    public final void register() {

        AdUtils.init();

        checkNetworkLater();

        // First, tear down timers.
        cancelTimers();

        // After cancelTimers both fields are null, so each register call creates a new timer and
        // task.
        if (this.timer == null) {
            this.timer = new Timer();
        }

        if (this.timerTask == null) {
            this.timerTask = new PluginRefreshTask(this);
        }
        // 10 * 60 * 1000 = 600000 ms, so the first refresh check runs ten minutes after register
        // and then every ten minutes on the timer's own thread.
        this.timer.schedule(this.timerTask, 10 * 60 * 1000, 10 * 60 * 1000);

        // Register to receive the network state changes
        LogUtils.d(TAG, "NetworkState register");
        // The old receiver is unregistered first so that repeated register calls leave only one
        // registered.
        if (this.networkReceiver != null) {
            AresAdSdk.getInstance().getContext().unregisterReceiver(this.networkReceiver);
        }
        this.networkReceiver = new NetworkReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AresAdSdk.getInstance().getContext().registerReceiver(this.networkReceiver, filter);
    }


    /**
     * 更新banner的最新尺寸
     */
    public final void updateBannerSize(int width, int height) {
        if (this.channelPlugin != null) {
            this.channelPlugin.updateBannerSize(width, height);
        }
    }

    /**
     * 显示banner广告
     */
    public final void showBanner(Activity activity, int position, String eventType) {
        // Banner requests made without network are dropped with only a log; no callback is made.
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show banner ad.");
            AdDebugLogger.logError("network is unavailable,can't show banner ad.");
            return;
        }
        if (estimateGeneralAd(AdType.BANNER, eventType)) {
            activity.runOnUiThread(new BannerAdTask(this, activity, position, eventType));
        }
    }

    /**
     * 显示原生广告
     */
    public final void showNativeAd(Activity activity, ViewGroup viewGroup, String eventType, INativeAdListener nativeAdListener) {
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show native ad.");
            AdDebugLogger.logError("network is unavailable,can't show native ad.");
            // Unlike banner, the listener is handed to NativeNoNetworkTask on the UI thread when
            // offline.
            activity.runOnUiThread(new NativeNoNetworkTask(this, nativeAdListener));
            return;
        }
        if (estimateGeneralAd(AdType.NATIVE, eventType)) {
            activity.runOnUiThread(new NativeAdTask(this, activity, viewGroup, eventType, nativeAdListener));
        }
    }

    /**
     * 显示闪屏广告
     */
    public final void showSplashAd(Activity activity, Class<Activity> targetActivity, ViewGroup viewGroup,
                                   int adStyle, String eventType, ISplashAdListener listener) {
        // Exactly one of three tasks runs, each given the listener: no network, gate passed, or
        // gate refused.
        if (!PluginTools.isNetworkAvailable()) {
            activity.runOnUiThread(new SplashNoNetworkTask(this, listener));
            AdDebugLogger.logError("network is unavailable,can't show splash ad.");
        } else if (estimateGeneralAd(AdType.SPLASH, eventType)) {
            activity.runOnUiThread(new SplashAdTask(this, activity, targetActivity, viewGroup, adStyle, eventType, listener));
        } else {
            activity.runOnUiThread(new SplashNoAdTask(this, listener));
        }
    }

    /**
     * 显示退出弹窗广告
     */
    public final void showExitAd(Activity activity, String eventType, IExitAdListener listener) {
        // No network or gate check here; ExitAdTask receives every request.
        activity.runOnUiThread(new ExitAdTask(this, activity, eventType, listener));
    }

    /**
     * 显示插屏广告
     */
    public final void showInterstitialAd(Activity activity, String eventType, boolean showRewardTips) {
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show interstitial ad.");
            AdDebugLogger.logError("network is unavailable,can't show interstitial ad.");
            return;
        }
        // Refuses a second interstitial while the last interstitial callback recorded is SHOW_AD.
        if (AdCallbackType.SHOW_AD.equals(ChannelCallbackHelper.getInstance().getCurrentCallbackType(AdType.INTERSTITIAL))) {
            LogUtils.w(TAG, "the interstitial is showing!,can't show interstitial ad again.");
            AdDebugLogger.logError("the interstitial is showing!,can't show interstitial ad again.");
            return;
        }
        // showRewardTips selects the reward gate and the reward task; otherwise the ordinary gate
        // and task are used.
        if (showRewardTips) {
            if (estimateRewardAd(AdType.INTERSTITIAL, eventType)) {
                activity.runOnUiThread(new InterstitialRewardTask(this, activity, eventType, showRewardTips));
            }
        } else {
            if (estimateGeneralAd(AdType.INTERSTITIAL, eventType)) {
                activity.runOnUiThread(new InterstitialTask(this, activity, eventType));
            }
        }
    }

    /**
     * 在指定位置显示原生广告
     */
    public final void showNativeAdAt(Activity activity, String eventId, boolean showAdTips, int positionX, int positionY, int width, int height) {
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show native ad.");
            AdDebugLogger.logError("network is unavailable,can't show native ad.");
            return;
        }
        if (estimateGeneralAd(AdType.NATIVE, eventId)) {
            activity.runOnUiThread(new NativeAdShowTask(this, activity, eventId, showAdTips, positionX, positionY, width, height));
        }
    }

    /**
     * 显示原生ICON广告
     */
    public final void showNativeIconAd(Activity activity, String eventId, boolean showAdTips, int positionX, int positionY,
                                       int width, int height, INativeIconAdListener listener) {
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show native ad.");
            AdDebugLogger.logError("network is unavailable,can't show native ad.");
            // Offline and refused results go through PluginTools.post rather than
            // activity.runOnUiThread, and both carry the listener.
            PluginTools.post(new NativeIconNoNetworkTask(this, listener));
            return;
        }
        if (estimateGeneralAd(AdType.NATIVE_ICON, eventId)) {
            activity.runOnUiThread(new NativeIconAdTask(this, activity, eventId, showAdTips, positionX, positionY, width, height, listener));
        } else {
            PluginTools.post(new NativeIconNoAdTask(this, listener));
        }
    }

    /**
     * 获取奖励广告的类型
     */
    public final AdType getRewardAdType(Activity activity, String eventId) {
        AdType adType = AdType.NONE;
        // hasVideoAd already checks network and the VIDEO reward gate; the interstitial fallback
        // also needs invokeInterstitial, the whitelist and hasInterstitialAd, else the result
        // stays NONE.
        if (hasVideoAd(activity, eventId)) {
            adType = AdType.VIDEO;
        } else if (PluginTools.invokeInterstitial() && PluginTools.isWhitelist() && hasInterstitialAd(activity, eventId)) {
            adType = AdType.INTERSTITIAL;
        }
        LogUtils.d(TAG, "hasRewardAd:eventType=" + eventId + ",result=" + adType);
        AdDebugLogger.logDebug("hasRewardAd:eventType=" + eventId + ",result=" + adType);
        return adType;
    }

    /**
     * 显示视频广告
     */
    public final void showVideoAd(Activity activity, String eventId) {
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show video ad.");
            AdDebugLogger.logError("network is unavailable,can't show video ad.");
            return;
        }
        // hasVideoAd repeats the VIDEO reward gate. Example: the gate passes but no video is
        // cached, so the else branch runs and, if interstitial fallback and the whitelist allow
        // it, the interstitial reward gate decides whether VideoInterstitialTask runs.
        if (estimateRewardAd(AdType.VIDEO, eventId) && hasVideoAd(activity, eventId)) {
            activity.runOnUiThread(new VideoAdTask(this, activity, eventId));
        } else if (PluginTools.invokeInterstitial() && PluginTools.isWhitelist()) {
            if (estimateRewardAd(AdType.INTERSTITIAL, eventId)) {
                activity.runOnUiThread(new VideoInterstitialTask(this, activity, eventId));
            }
        }
    }

    /**
     * 视频广告奖励
     */
    public final void showRewardVideoAd(Activity activity, String eventId, boolean showAdTips) {
        if (!PluginTools.isNetworkAvailable()) {
            LogUtils.e(TAG, "network is unavailable,can't show video ad.");
            AdDebugLogger.logError("network is unavailable,can't show video ad.");
        } else {
            // With showAdTips there are three outcomes: a cached video that passes its gate gives
            // VideoRewardTask; a passing gate with nothing cached gives VideoFallbackTask; a
            // refused gate gives VideoFallbackNoRewardTask. Both fallbacks also need
            // invokeInterstitial, the whitelist and the interstitial reward gate.
            if (showAdTips) {
                if (estimateRewardAd(AdType.VIDEO, eventId)) {
                    if (hasVideoAd(activity, eventId)) {
                        activity.runOnUiThread(new VideoRewardTask(this, activity, eventId, showAdTips));
                        // Returning here keeps the fallback check below from also running.
                        return;
                    }
                    if (PluginTools.invokeInterstitial() && PluginTools.isWhitelist() && estimateRewardAd(AdType.INTERSTITIAL, eventId)) {
                        activity.runOnUiThread(new VideoFallbackTask(this, activity, eventId, showAdTips));
                    }
                } else if (PluginTools.invokeInterstitial() && PluginTools.isWhitelist() && estimateRewardAd(AdType.INTERSTITIAL, eventId)) {
                    activity.runOnUiThread(new VideoFallbackNoRewardTask(this, activity, eventId, showAdTips));
                }
            } else if (estimateGeneralAd(AdType.VIDEO, eventId)) {
                activity.runOnUiThread(new GeneralVideoAdTask(this, activity, eventId));
            }
        }
    }

    /**
     * 报告原生广告点击
     */
    public final void reportNativeAdClick(View relatedView) {
        LogUtils.d(TAG, "onNativeAdClick");
        AdDebugLogger.logDebug("onNativeAdClick");
        // Report tasks are posted through PluginTools rather than run on an activity.
        PluginTools.post(new NativeClickReportTask(this, relatedView));
    }

    /**
     * 报告原生广告展示
     */
    public final void reportNativeAdShow(View relatedView) {
        LogUtils.d(TAG, "onNativeAdShow");
        AdDebugLogger.logDebug("onNativeAdShow");
        PluginTools.post(new NativeShowReportTask(this, relatedView));
    }

    /**
     * 关闭广告
     */
    public final void closeAd(AdType type) {
        // With no current activity nothing is closed, though the call is still logged.
        if (AresAdSdk.getInstance().getActivity() != null) {
            AresAdSdk.getInstance().getActivity().runOnUiThread(new CloseAdTask(this, type));
        }
        LogUtils.d(TAG, "call close ad:" + type);
        AdDebugLogger.logDebug("call close ad:" + type);
    }

    /**
     * 隐藏原生广告
     */
    public final void hideNativeAd() {
        LogUtils.d(TAG, "hideNativeAd");
        AdDebugLogger.logDebug("hideNativeAd");
        PluginTools.post(new HideNativeTask(this));
    }

    /**
     * 隐藏原生ICON广告
     */
    public final void hideNativeIconAd() {
        LogUtils.d(TAG, "hideNativeIconAd");
        AdDebugLogger.logDebug("hideNativeIconAd");
        PluginTools.post(new HideNativeIconTask(this));
    }

    /**
     * 是否有插屏广告
     */
    public final boolean hasInterstitialAd(Activity activity, String eventType) {
        boolean result = false;
        // Network, the interstitial reward gate and a live plugin must all hold before the plugin
        // is asked; otherwise the answer is false.
        if (PluginTools.isNetworkAvailable() && estimateRewardAd(AdType.INTERSTITIAL, eventType) && this.channelPlugin != null) {
            result = this.channelPlugin.hasInterstitialAd(activity, eventType);
        }
        LogUtils.d(TAG, "hasInterstitialAd:eventType=" + eventType + ",result=" + result);
        AdDebugLogger.logDebug("hasInterstitialAd:eventType=" + eventType + ",result=" + result);
        return result;
    }

    /**
     * 是否有原生广告
     */
    public final boolean hasNativeAd(Activity activity, String eventType) {
        boolean result = false;
        // Native availability uses the ordinary gate, unlike the interstitial and video queries.
        if (PluginTools.isNetworkAvailable() && estimateGeneralAd(AdType.NATIVE, eventType) && this.channelPlugin != null) {
            result = this.channelPlugin.hasNativeAd(activity, eventType);
        }
        LogUtils.d(TAG, "hasNativeAd:eventType=" + eventType + ",result=" + result);
        AdDebugLogger.logDebug("hasNativeAd:eventType=" + eventType + ",result=" + result);
        return result;
    }

    /**
     * 是否有视频广告
     */
    public final boolean hasVideoAd(Activity activity, String eventType) {
        boolean result = false;
        if (PluginTools.isNetworkAvailable() && estimateRewardAd(AdType.VIDEO, eventType) && this.channelPlugin != null) {
            result = this.channelPlugin.hasVideoAd(activity, eventType);
        }
        LogUtils.d(TAG, "hasVideoAd:eventType=" + eventType + ",result=" + result);
        AdDebugLogger.logDebug("hasVideoAd:eventType=" + eventType + ",result=" + result);
        return result;
    }

    /**
     * 释放广告资源
     */
    public final void destroy() {

        if (this.channelPlugin != null) {
            this.channelPlugin.destroy();
        }
        // Nulling the plugin makes later tasks and has* calls skip it.
        this.channelPlugin = null;

        cancelTimers();

        // Unregister the broadcast receiver
        LogUtils.d(TAG, "NetworkState unregister");
        // The field is nulled after unregistering so a second destroy does not unregister again,
        // which Android rejects with an exception.
        if (this.networkReceiver != null) {
            AresAdSdk.getInstance().getContext().unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }
    }

    public final boolean isAvailable() {
        return this.showGate.isAvailable();
    }
}
