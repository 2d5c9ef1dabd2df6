package com.zeus.sdk.ad.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.UCBannerAd;
import com.zeus.sdk.ad.UCInterstitialAd;
import com.zeus.sdk.ad.UCSplashAd;
import com.zeus.sdk.ad.UCVideoAd;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IExitAdListener;
import com.zeus.sdk.ad.base.INativeAdListener;
import com.zeus.sdk.ad.base.INativeIconAdListener;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.settings.AdParamManager;
import com.zeus.sdk.ad.settings.AdShowGate;
import com.zeus.sdk.tools.LogUtils;

import org.cocos2dx.cpp.AppIDConstants;

/**
 * The UC ad channel: owns the UC ad wrappers, made once each when first needed with the
 * AppIDConstants ids. UC serves no native, icon or exit ads. Keeps the show gate open while it
 * serves.
 */
public class AdChannelPlugin {
    private static final String TAG = AdChannelPlugin.class.getName();
    private static final String NO_AD = "the UC ad channel has no such ad.";

    private final AdShowGate gate;

    private FrameLayout bannerContainer;
    private int bannerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int bannerHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private UCBannerAd bannerAd;
    private UCInterstitialAd interstitialAd;
    private UCVideoAd videoAd;
    private UCSplashAd splashAd;

    /**
     * @param params the ad params; the UC channel takes its ids from AppIDConstants instead
     */
    public AdChannelPlugin(AdShowGate gate, AdParamManager params) {
        this.gate = gate;
        // The gate opens as soon as the plugin exists, so the config gates can pass before any ad
        // has loaded. destroy closes it again.
        gate.setAvailable(true);
    }

    /**
     * Built once, with the SDK's activity at first use. Later calls reuse it even if the activity
     * has changed since.
     */
    private UCInterstitialAd interstitial() {
        if (interstitialAd == null) {
            interstitialAd = new UCInterstitialAd(AresAdSdk.getInstance().getActivity(),
                    AppIDConstants.APP_ID, AppIDConstants.INTERSTITIAL_POS_ID);
        }
        return interstitialAd;
    }

    /**
     * Same lazy rule as the interstitial: one instance, made with the activity current at first
     * use.
     */
    private UCVideoAd video() {
        if (videoAd == null) {
            videoAd = new UCVideoAd(AresAdSdk.getInstance().getActivity(),
                    AppIDConstants.APP_ID, AppIDConstants.VIDEO_POS_ID);
        }
        return videoAd;
    }

    /**
     * Shows a banner in the plugin's container over the activity's content.
     *
     * @param position the container's gravity in the content (android.view.Gravity flags)
     */
    public void showBanner(Activity activity, int position, String eventType) {
        // The container is made and added once. Its size comes from the last updateBannerSize
        // before this first show, or else MATCH_PARENT by WRAP_CONTENT.
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(bannerContainer, new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
            bannerAd = new UCBannerAd(activity, AppIDConstants.APP_ID, AppIDConstants.BANNER_POS_ID, bannerContainer);
        }
        // The cast holds because the container was added with FrameLayout params. Setting the
        // params back with the new gravity is what moves the banner on later calls.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        lp.gravity = position;
        bannerContainer.setLayoutParams(lp);
        // A banner never carries a reward.
        bannerAd.setParams(eventType, false);
        bannerAd.loadAd(activity);
    }

    public void updateBannerSize(int width, int height) {
        bannerWidth = width;
        bannerHeight = height;
        if (bannerContainer != null) {
            ViewGroup.LayoutParams lp = bannerContainer.getLayoutParams();
            lp.width = width;
            lp.height = height;
            bannerContainer.setLayoutParams(lp);
        }
    }

    /**
     * Shows the cached interstitial at once, else loads one and shows it when ready.
     */
    public void showInterstitialAd(Activity activity, String eventType, boolean reward) {
        // Both calls return the same instance, and the params go in before the load.
        interstitial().setParams(eventType, reward);
        interstitial().loadAd(activity);
    }

    public boolean hasInterstitialAd(Activity activity, String eventType) {
        // Only the UC cache decides here; activity and eventType play no part.
        return interstitial().hasInterstitialAd();
    }

    public void showVideoAd(Activity activity, String eventType, boolean reward) {
        video().setParams(eventType, reward);
        video().loadAd(activity, false);
    }

    public boolean hasVideoAd(Activity activity, String eventType) {
        return video().hasVideoAd();
    }

    /**
     * Shows a splash in the container; without one it fails at once. The splash reports to the
     * listener; target and adStyle are not used by the UC splash.
     */
    public void showSplashAd(Activity activity, Class<Activity> target, ViewGroup container, int adStyle,
                             String eventType, ISplashAdListener listener) {
        // Each call makes a new splash and drops the last one, so closeAd reaches only the newest.
        // It is built even without a container so the listener still hears the failure.
        splashAd = new UCSplashAd(activity, container, AppIDConstants.APP_ID, AppIDConstants.SPLASH_POS_ID,
                eventType, listener);
        if (container == null) {
            splashAd.initFailed("splash container is null.");
        } else {
            splashAd.showAd(activity);
        }
    }

    public boolean hasNativeAd(Activity activity, String eventType) {
        return false;
    }

    public void showNativeAd(Activity activity, ViewGroup container, String eventType, INativeAdListener listener) {
        if (listener != null) {
            listener.onAdFailed(NO_AD);
        }
    }

    public void showNativeAdAt(Activity activity, String eventType, boolean showAdTips, int x, int y, int width, int height) {
        LogUtils.d(TAG, "showNativeAdAt:" + NO_AD);
    }

    public void showNativeIconAd(Activity activity, String eventType, boolean showAdTips, int x, int y, int width,
                                 int height, INativeIconAdListener listener) {
        if (listener != null) {
            listener.onAdFailed(NO_AD);
        }
    }

    public void showExitAd(Activity activity, String eventType, IExitAdListener listener) {
        if (listener != null) {
            listener.onAdFailed(NO_AD);
        }
    }

    public void reportNativeAdClick(View view) {
        LogUtils.d(TAG, "reportNativeAdClick:" + NO_AD);
    }

    public void reportNativeAdShow(View view) {
        LogUtils.d(TAG, "reportNativeAdShow:" + NO_AD);
    }

    /**
     * Closes the ad of this type; null closes all. UC has no native ads to close.
     */
    public void closeAd(AdType type) {
        // After destroyAd the wrappers stay held, so a later show reuses the same instance rather
        // than building a new one.
        if ((type == null || type == AdType.BANNER) && bannerAd != null) {
            bannerAd.destroyAd();
        }
        if ((type == null || type == AdType.INTERSTITIAL) && interstitialAd != null) {
            interstitialAd.destroyAd();
        }
        if ((type == null || type == AdType.VIDEO) && videoAd != null) {
            videoAd.destroyAd();
        }
        if ((type == null || type == AdType.SPLASH) && splashAd != null) {
            splashAd.destroyAd();
        }
    }

    /**
     * Fills the interstitial and video caches.
     */
    public void refresh() {
        Activity activity = AresAdSdk.getInstance().getActivity();
        interstitial().loadAd(activity, true);
        video().loadAd(activity, true);
    }

    /**
     * Closes every ad, takes the banner container away and closes the show gate.
     */
    public void destroy() {
        // Order: the ads are closed first, then the container leaves the content view, and only
        // then does the gate close.
        closeAd(null);
        if (bannerContainer != null && bannerContainer.getParent() != null) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        gate.setAvailable(false);
    }
}
