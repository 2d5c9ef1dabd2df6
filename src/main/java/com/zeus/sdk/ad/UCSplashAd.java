/*
 * Requests a splash ad through the NGA SDK into a given container and relays its events on two
 * paths: to ChannelCallbackHelper, with the state flag always false, and to an optional
 * ISplashAdListener. showAd starts the request. The SDK listener then forwards click, error, show
 * and close events, while ready, request and tick events are only logged. initFailed lets a caller
 * report a failure on the same two paths without making an SDK request.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.tools.LogUtils;

public class UCSplashAd {

    private NGAWelcomeProperties mProperties;
    private ViewGroup mContainer;
    private String mSplashPosId;
    private String mAppId;
    /**
     * May be null; every forward to it is guarded.
     */
    private ISplashAdListener mListener;
    private String mEventType;

    public static final String TAG = UCSplashAd.class.getName();

    public UCSplashAd(Activity activity, ViewGroup container, String appId, String splashPosId, String event_type, ISplashAdListener splashAdListener) {
        mAppId = appId;
        mSplashPosId = splashPosId;
        mContainer = container;
        mEventType=event_type;
        mListener = splashAdListener;
    }


    public void showAd(Activity context) {
        // No controller is kept from this request; showing the ad inside mContainer is left to the
        // SDK.
        mProperties = new NGAWelcomeProperties(context, mAppId, mSplashPosId, mContainer);
        mProperties.setListener(mAdListener);
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        ngasdk.loadAd(mProperties);
        // Reported right after loadAd returns, not from onRequestAd, which only logs.
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.REQUEST_AD, 0, "splash ad request.", AdType.SPLASH, mEventType, false);
    }

    public void destroyAd() {}


    /**
     * Reports the error with code 0 and passes errorMsg to the listener unchanged.
     */
    public   void initFailed(String errorMsg) {
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ERROR_AD, 0, "splash ad error.", AdType.SPLASH, mEventType, false);
        if (mListener != null) {
            mListener.onAdFailed(errorMsg);
        }
    }

    private NGAWelcomeListener mAdListener = new NGAWelcomeListener() {

        @Override
        public void onClickAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLICK_AD, 0, "splash ad click.", AdType.SPLASH, mEventType, false);
            if (null != mListener) mListener.onAdClick();
        }

        @Override
        public void onErrorAd(int code, String msg) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ERROR_AD, 0, "splash ad error.", AdType.SPLASH, mEventType, false);
            // The SDK's code and message are folded into the listener's text, while the channel
            // callback gets code 0.
            if (null != mListener) mListener.onAdFailed("onErrorAd:code=" + code + ",msg=" + msg);
        }

        @Override
        public void onShowAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.SHOW_AD, 0, "splash ad show.", AdType.SPLASH, mEventType, false);
            if (null != mListener) mListener.onAdShow(AdChannel.UC_AD);
        }

        @Override
        public void onCloseAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLOSE_AD, 0, "splash ad close.", AdType.SPLASH, mEventType, false);
            if (null != mListener) mListener.onAdClose();
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtils.d(TAG, "onReadyAd");
        }

        @Override
        public void onRequestAd() {
            LogUtils.d(TAG, "onRequestAd");
        }

        @Override
        public void onTimeTickAd(long millisUntilFinished) {
            LogUtils.d(TAG, "onTimeTickAd:" + millisUntilFinished);
        }
    };

}
