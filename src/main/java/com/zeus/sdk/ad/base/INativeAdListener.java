package com.zeus.sdk.ad.base;

/**
 * Told when no native ad can be shown.
 */
public interface INativeAdListener {
    /**
     * NativeAdTask and NativeNoNetworkTask call this with a readable reason.
     */
    void onAdFailed(String msg);
}
