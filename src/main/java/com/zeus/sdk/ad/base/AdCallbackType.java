package com.zeus.sdk.ad.base;

/**
 * The kinds of ad state report sent through ChannelCallbackHelper.
 */
public enum AdCallbackType {
    /**
     * The order of the constants sets ordinal(), so reordering changes any ordinal-keyed use.
     */
    REQUEST_AD,
    READY_AD,
    SHOW_AD,
    CLOSE_AD,
    ERROR_AD,
    CLICK_AD,
    ON_REWARD,
    PLAY_FINISH
}
