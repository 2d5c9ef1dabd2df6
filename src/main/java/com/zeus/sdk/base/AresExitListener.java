package com.zeus.sdk.base;

/**
 * Called when the game should show its own exit dialog.
 */
public interface AresExitListener {

    /**
     * Also called when the UC exit throws; AresPlatform.exitSDK always ends here.
     */
    void onGameExit();
}
