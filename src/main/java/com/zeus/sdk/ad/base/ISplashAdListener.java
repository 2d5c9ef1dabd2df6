package com.zeus.sdk.ad.base;

/**
 * Told how a splash ad ends.
 */
public interface ISplashAdListener {
    /**
     * A refused splash, no network and a destroyed manager all end here.
     */
    void onAdFailed(String msg);

    void onAdClick();

    void onAdShow(AdChannel channel);

    void onAdClose();
}
