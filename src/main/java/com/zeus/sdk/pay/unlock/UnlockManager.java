package com.zeus.sdk.pay.unlock;

import android.content.Context;

import com.zeus.sdk.AresSDK;

/**
 * Unlocks every purchasable item, kept in the "user_pref" preferences as "unlock_all".
 */
public class UnlockManager {

    public static void unlockAll() {
        Context context = AresSDK.getInstance().getApplicationContext();
        // Before the SDK has a context nothing is stored, and the call returns without any sign.
        if (context != null) {
            // Mode 0 is MODE_PRIVATE; apply writes to disk in the background, so a read right
            // after may still come from memory.
            context.getSharedPreferences("user_pref", 0).edit().putBoolean("unlock_all", true).apply();
        }
    }
}
