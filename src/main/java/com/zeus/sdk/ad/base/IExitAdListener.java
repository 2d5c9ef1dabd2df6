package com.zeus.sdk.ad.base;

/**
 * Told when no exit ad can be shown.
 */
public interface IExitAdListener {
    /**
     * ExitAdTask calls this with a reason when the manager is destroyed.
     */
    void onAdFailed(String msg);
}
