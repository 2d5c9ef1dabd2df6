/*
 * Wraps one rewarded-video slot of the NGA SDK. loadAd either shows an ad that is already cached
 * or asks NGASDK to load one. The anonymous NGAVideoListener turns each SDK event into a
 * ChannelCallbackHelper callback tagged with the event type and state from setParams. mReady and
 * mController record whether a loaded ad can be shown, and mCache false marks a show that is still
 * owed, so onReadyAd shows it as soon as the material arrives. After a close the controller is
 * destroyed and a cache-only reload is posted, and hasVideoAd posts the same reload whenever it
 * answers false.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;
import com.zeus.sdk.tools.LogUtils;

public class UCVideoAd {
    private static final String TAG = UCVideoAd.class.getName();
    private static final String VIDEO_GUIDE_HINT = "观看完整视频获得奖励！";
    private String mAppId;
    /**
     * True only between onReadyAd and the next request, error, close or completion; every show
     * path also needs mController.hasCacheAd().
     */
    private boolean mReady = false;
    /**
     * False means a caller asked to show while no ad was ready; show() and onErrorAd set it back
     * to true, so a failed load drops the pending show.
     */
    private boolean mCache = true;

    private NGAVideoController mController;
    private NGAVideoListener mAdListener = new NGAVideoListener() {

        //广告开始展示的回调
        @Override
        public void onShowAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.SHOW_AD, 0, "video ad show.", AdType.VIDEO, mEventType, mState);
            if (mState && PluginTools.adGuideSwitch()) {
                ToastUtils.showLong(AresAdSdk.getInstance().getContext(), VIDEO_GUIDE_HINT);
            }
        }

        //广告被点击后的回调
        @Override
        public void onClickAd() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLICK_AD, 0, "video ad click.", AdType.VIDEO, mEventType, mState);
        }

        //广告被交互后的关闭回调
        @Override
        public void onCloseAd() {
            destroyAd();
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.CLOSE_AD, 0, "video ad close.", AdType.VIDEO, mEventType, mState);
            // The reload is a cache load, so it prepares the next ad without showing it; it is
            // delayed by 2000 through PluginTools.post and uses whichever activity AresAdSdk holds
            // at that time.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(AresAdSdk.getInstance().getActivity(), true);
                }
            }, 2000);
        }

        //广告加载失败
        @Override
        public void onErrorAd(int code, String msg) {
            mReady = false;
            mCache = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ERROR_AD, 0, "video ad error.", AdType.VIDEO, mEventType, mState);
        }

        //广告即将加载的回调
        @Override
        public void onRequestAd() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.REQUEST_AD, 0, "video ad request.", AdType.VIDEO, mEventType, mState);
        }

        //广告物料准备好的回调
        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            mController = (NGAVideoController) controller;
            mReady = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.READY_AD, 0, "video ad ready.", AdType.VIDEO, mEventType, mState);
            // Example: loadAd(activity, false) with nothing cached sets mCache false and starts a
            // load; this callback then finds mCache false and shows at once, and show() sets
            // mCache back to true.
            if (!mCache) {
                show();
            }
        }

        @Override
        public void onCompletedAd() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.PLAY_FINISH, 0, "video ad finish.", AdType.VIDEO, mEventType, mState);
            // ON_REWARD follows PLAY_FINISH only for a request marked rewarded through setParams.
            if (mState) {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.UC_AD, AdCallbackType.ON_REWARD, 0, "on video ad reward.", AdType.VIDEO, mEventType, mState);
            }
        }
    };
    private String mVideoPosId;
    private String mEventType;
    private boolean mState;

    public UCVideoAd(Activity activity, String adAppId, String videoPosId) {
        mAppId = adAppId;
        mVideoPosId = videoPosId;
    }

    public void loadAd(Activity activity, boolean cache) {
        // A show request stays owed until the ad shows or fails; a cache load does not cancel it.
        mCache = mCache && cache;
        LogUtils.d(TAG, "call loadAd: mReady=" + mReady + ",mCache=" + mCache);
        // All three must hold; with cache true an ad that is already ready is left in place and no
        // new request is made.
        if (mController != null && mController.hasCacheAd() && mReady) {
            if (!cache) {
                show();
            }
        } else {
            NGAVideoProperties properties = new NGAVideoProperties(activity, mAppId, mVideoPosId);
            properties.setListener(mAdListener);
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            ngasdk.loadAd(properties);
        }
    }

    /**
     * Callbacks read these fields when they fire, so they must be set before loadAd or a show to
     * tag the right event.
     */
    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    public boolean hasVideoAd() {
        if (mController != null && mController.hasCacheAd() && mReady) {
            return true;
        } else {
            // A false answer also starts a cache-only preload on the posted runnable, so a later
            // call can return true.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(AresAdSdk.getInstance().getActivity(), true);
                }
            });
        }
        return false;
    }

    private void show() {
        mCache = true;
        if (mController != null && mController.hasCacheAd()) {
            mController.showAd();
        }
    }

    /**
     * Leaves mReady unchanged; onCloseAd clears it after calling this.
     */
    public void destroyAd() {
        if (mController != null) {
            mController.destroyAd();
            mController = null;
        }
    }
}
