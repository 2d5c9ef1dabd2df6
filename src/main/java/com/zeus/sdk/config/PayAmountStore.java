/*
 * Reads and writes ints in the private "ares_pay" preferences; a key never written reads as 0.
 */
package com.zeus.sdk.config;

import android.content.Context;

/**
 * Stores the paid total in the "ares_pay" preferences.
 */
class PayAmountStore {

    static void putInt(Context context, String key, int value) {
        context.getSharedPreferences("ares_pay", 0).edit().putInt(key, value).apply();
    }

    static int getInt(Context context, String key) {
        return context.getSharedPreferences("ares_pay", 0).getInt(key, 0);
    }
}
