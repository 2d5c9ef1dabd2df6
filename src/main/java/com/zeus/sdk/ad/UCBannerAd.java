/*
 * Loads and shows a banner through the NGA SDK inside a caller-supplied container, and reports
 * each stage to ChannelCallbackHelper. loadAd builds fresh properties and starts a request. When
 * the ad is ready, the listener stores the controller and posts showAd, which shows the banner and
 * reveals the container. A close from the SDK, or a call to destroyAd, hides and empties the
 * container and drops the controller. The event type and state from setParams are read each time a
 * callback fires, so calling setParams before loadAd tags the whole cycle with them.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGABannerController;
import cn.sirius.nga.properties.NGABannerListener;
import cn.sirius.nga.properties.NGABannerProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

public class UCBannerAd {

    private NGABannerProperties mProperties;
    /**
     * Set only in onReadyAd and cleared on close or destroy; null means no banner is ready to
     * show.
     */
    private NGABannerController mController;
    private NGASDK mNgasdk;

    private ViewGroup mContainer;
    private String mBannerPosId;
    private String mAppId;
    private String mEventType;
    private boolean mState;

    public UCBannerAd(Activity activity, String appId, String bannerPosId, ViewGroup container) {
        init(activity, appId, bannerPosId, container);
    }

    /**
     * The activity is not kept; loadAd takes its own activity when it builds the request.
     */
    private void init(Activity context, String appId, String bannerPosId, ViewGroup container) {
        mAppId = appId;
        mBannerPosId = bannerPosId;
        mContainer = container;
    }

    public void setParams(String event_type, boolean state) {
        this.mEventType = event_type;
        this.mState = state;
    }

    public void loadAd(Activity context) {
        // Hidden and emptied first so a previous banner is not left on screen while the new one
        // loads; the container becomes visible again only in showAd.
        if (null != mContainer) {
            mContainer.setVisibility(View.GONE);
            mContainer.removeAllViews();
        }
        // New properties on each call, bound to the current container and to the shared listener.
        mProperties = new NGABannerProperties(context, mAppId, mBannerPosId, mContainer);
        mProperties.setListener(mAdListener);
        mNgasdk = NGASDKFactory.getNGASDK();
        // The request callback is sent only when an SDK instance was obtained.
        if (null != mNgasdk && null != mProperties) {
            mNgasdk.loadAd(mProperties);
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.REQUEST_AD, 0, "banner ad request.", AdType.BANNER, mEventType, mState);
        }

    }

    public void destroyAd() {
        if (null != mContainer) {
            mContainer.setVisibility(View.GONE);
            mContainer.removeAllViews();
        }

        // closeAd releases the SDK's banner, and nulling the field stops an already posted showAd
        // from showing it.
        if (null != mController) {
            mController.closeAd();
            mController = null;
        }
    }

    private void showAd() {
        // Deferred through PluginTools.post, so the controller is checked again inside because
        // destroyAd or a close may null it before the runnable runs.
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                if (mController != null) {
                    mController.showAd();
                    if (mContainer != null) {
                        mContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    private void closeAd() {
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null) {
                    mContainer.setVisibility(View.GONE);
                    mContainer.removeAllViews();
                }
                if (null != mController) {
                    mController.closeAd();
                }
            }
        });
    }

    private NGABannerListener mAdListener = new NGABannerListener() {

        @Override
        public void onRequestAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.REQUEST_AD, 0, "banner ad request.", AdType.BANNER, mEventType, mState);
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.READY_AD, 0, "banner ad ready.", AdType.BANNER, mEventType, mState);
            // The ready callback is reported before the controller is stored, and the cast needs
            // an NGABannerController.
            mController = (NGABannerController) controller;
            showAd();
        }

        @Override
        public void onShowAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.SHOW_AD, 0, "banner ad show.", AdType.BANNER, mEventType, mState);

        }

        @Override
        public void onCloseAd() {
            // Cleared before closeAd, so the posted runnable only hides and empties the container
            // and does not close the ad a second time.
            mController = null;
            closeAd();
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLOSE_AD, 0, "banner ad close.", AdType.BANNER, mEventType, mState);
        }

        @Override
        public void onErrorAd(int code, String msg) {
            // Reports the fixed code 1302 whatever code the SDK gives; only the SDK's message is
            // passed on.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ERROR_AD, 1302, "banner ad error," + msg, AdType.BANNER, mEventType, mState);
        }

        @Override
        public void onClickAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLICK_AD, 0, "banner ad click.", AdType.BANNER, mEventType, mState);
        }
    };


}
