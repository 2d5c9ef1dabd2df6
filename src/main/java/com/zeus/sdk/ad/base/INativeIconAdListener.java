package com.zeus.sdk.ad.base;

/**
 * Told when no native icon ad can be shown.
 */
public interface INativeIconAdListener {
    /**
     * Reached from the not-allowed, no-network and destroyed-manager paths, each with a reason.
     */
    void onAdFailed(String msg);
}
