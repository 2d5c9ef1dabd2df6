/*
 * Opens AppUpdateActivity from the SDK's current activity, and does so at most once while this
 * class stays loaded, using a static flag.
 */
package com.zeus.sdk.ad.update;

import android.content.Intent;

import com.zeus.sdk.ad.AresAdSdk;
import com.zeus.sdk.ad.base.activity.AppUpdateActivity;

public final class AppUpdater {
    private static boolean launched = false;

    /**
     * Starts the update activity once, if the SDK currently holds an activity.
     */
    public static void launchUpdateActivity() {
        if (!launched
                && AresAdSdk.getInstance().getActivity() != null) {
            Intent iUpdate = new Intent(AresAdSdk.getInstance().getActivity(), AppUpdateActivity.class);
            AresAdSdk.getInstance().getActivity().startActivity(iUpdate);
            // The flag is set only after startActivity. A call made while no activity is held
            // therefore does not use up the single launch.
            launched = true;
        }
    }
}
