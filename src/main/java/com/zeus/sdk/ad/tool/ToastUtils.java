/*
 * Shows the given text as a long toast in the given context.
 */
package com.zeus.sdk.ad.tool;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void showLong(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }
}
