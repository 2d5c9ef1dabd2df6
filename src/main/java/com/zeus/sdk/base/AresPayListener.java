package com.zeus.sdk.base;

/**
 * Order recovery result: 10 means the order was delivered, every other code is a failure.
 */
public interface AresPayListener {

    /**
     * Called once per kept order, or once with 11 when none are kept.
     */
    void onResult(int code, String msg);
}
