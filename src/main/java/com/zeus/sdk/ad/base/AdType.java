package com.zeus.sdk.ad.base;

/**
 * The kinds of ad; NONE stands for "no ad" (and for "all ads" when closing).
 */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    SPLASH,
    VIDEO,
    NATIVE,
    NATIVE_ICON,
    /**
     * CloseAdTask hands NONE to the plugin as null.
     */
    NONE
}
