package com.zeus.sdk.ad.base;

/**
 * The ad channels the SDK serves ads from.
 */
public enum AdChannel {
    /**
     * The only channel, reported back through ISplashAdListener.onAdShow.
     */
    UC_AD
}
