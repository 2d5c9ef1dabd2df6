/*
 * Loads an interstitial through the NGA SDK, either to cache it or to show it as soon as it is
 * ready, and reports each stage to ChannelCallbackHelper. mReady and mController record a loaded
 * ad, and mCache records whether a show is owed. A non-cache loadAd clears mCache, and onReadyAd
 * then shows the ad. After a close the ad is destroyed and a cache load is posted a second later.
 * hasInterstitialAd also starts a cache load when nothing is ready. When mState is set, a click
 * also reports a reward, and a show may toast a guide hint.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;
import com.zeus.sdk.tools.LogUtils;

public class UCInterstitialAd {

    private NGAInsertProperties mProperties;
    private NGAInsertController mController;
    private static final String TAG = UCInterstitialAd.class.getName();
    private String mInterstitialPosId;
    private String mAppId;
    private String mEventType;
    private boolean mReady = false;
    /**
     * False while a show request is owed: onReadyAd then shows the ad. A show or an error ends it;
     * a cache load does not.
     */
    private boolean mCache = true;
    private boolean mState;
    /**
     * Toast text for onShowAd, used only when mState is set and the guide switch is on.
     */
    private static final String INTERSTITIAL_GUIDE_HINT ="点击广告才能获得奖励！";

    public UCInterstitialAd(Activity activity, String appId, String interstitialPosId) {
        init(activity, appId, interstitialPosId);
    }

    private void init(Activity activity, String appId, String interstitialPosId) {
        mAppId = appId;
        mInterstitialPosId = interstitialPosId;
    }


    /**
     * Returns true only when there is both a controller and mReady. Otherwise it posts a cache
     * load on the SDK's activity and returns false, so a later call may find the ad ready.
     */
    public boolean hasInterstitialAd() {
        if (null != mController && mReady) {
            return true;
        } else {
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(AresAdSdk.getInstance().getActivity(), true);
                }
            });
            return false;
        }
    }


    public void setParams(String event_type, boolean state) {
        this.mEventType = event_type;
        this.mState = state;

    }


    public void loadAd(Activity activity) {
        loadAd(activity, false);
    }

    /**
     * Example: with mCache true, loadAd(a, false) sets it to false; if nothing is ready a request
     * goes out, and onReadyAd then shows the ad, which sets mCache back to true. A cache load ANDs
     * in true, so it leaves an owed show in place.
     */
    public void loadAd(Activity activity, boolean isCache) {
        LogUtils.d(TAG, "isCache:" + isCache);
        mCache = mCache && isCache;
        // A ready ad is shown at once for a show request; a cache request on a ready ad does
        // nothing more.
        if (mReady) {
            if (!isCache) {
                showAd();
            }
        } else {
            // Fresh properties on each request, with no container.
            mProperties = new NGAInsertProperties(activity, mAppId, mInterstitialPosId, null);
            mProperties.setListener(mAdListener);
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            ngasdk.loadAd(mProperties);
        }
    }


    /**
     * cancelAd and then closeAd release the SDK's ad; mReady is reset even when no controller was
     * held.
     */
    public void destroyAd() {
        if (null != mController) {
            mController.cancelAd();
            mController.closeAd();
            mController = null;
        }
        mReady = false;
    }

    private void showAd() {
        // Marks the owed show as settled before calling the controller, so a later onReadyAd does
        // not show again unless another show request arrives.
        mCache = true;
        if (mController != null) {
            mController.showAd();
        }
    }

    private void closeAd() {
        if (null != mController) {
            mController.cancelAd();
            mController.closeAd();
        }
        mReady = false;
    }


    private NGAInsertListener mAdListener = new NGAInsertListener() {

        @Override
        public void onShowAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.SHOW_AD, 0, "interstitial ad show.", AdType.INTERSTITIAL, mEventType, mState);
            if (mState && PluginTools.adGuideSwitch()) {
                ToastUtils.showLong(AresAdSdk.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
            }
        }

        @Override
        public void onRequestAd() {
            // A new request cancels any earlier ready state until onReadyAd arrives.
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.REQUEST_AD, 0, "interstitial ad request.", AdType.INTERSTITIAL, mEventType, mState);
        }

        @Override
        @SuppressWarnings({"unchecked", "cast"})
        public <T extends NGAdController> void onReadyAd(T controller) {
            mController = (NGAInsertController) controller;
            mReady = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.READY_AD, 0, "interstitial ad ready.", AdType.INTERSTITIAL, mEventType, mState);
            // Shows only when a show request arrived while this ad was loading.
            if (!mCache) {
                showAd();
            }
        }

        @Override
        public void onCloseAd() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLOSE_AD, 0, "interstitial ad close.", AdType.INTERSTITIAL, mEventType, mState);
            // Releases the controller, so hasInterstitialAd returns false until the delayed reload
            // below gets a new ad ready.
            destroyAd();
            // 关闭预加载一张
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(AresAdSdk.getInstance().getActivity(), true);
                }
            }, 1000L);
        }


        @Override
        public void onClickAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLICK_AD, 0, "interstitial ad click.", AdType.INTERSTITIAL, mEventType, mState);
            // With mState set, each click also reports ON_REWARD after the click callback.
            if (mState) {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ON_REWARD, 0, "on interstitial ad click reward.", AdType.INTERSTITIAL, mEventType, mState);
            }
        }

        @Override
        public void onErrorAd(int code, String msg) {
            mReady = false;
            // Drops an owed show, so a cache load that later succeeds does not show the ad
            // unasked; the error is reported with the fixed code 1402.
            mCache = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ERROR_AD, 1402, "interstitial ad error," + msg, AdType.INTERSTITIAL, mEventType, mState);
        }
    };

}
