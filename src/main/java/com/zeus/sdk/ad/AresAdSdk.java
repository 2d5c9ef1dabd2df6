package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;

import com.zeus.sdk.ad.manager.AdManager;

/**
 * The ad SDK's entry: holds the game activity and the one AdManager that serves it.
 */
public class AresAdSdk {
    private static final AresAdSdk INSTANCE = new AresAdSdk();

    private Activity activity;
    private Context context;
    private AdManager adManager;

    public static AresAdSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the ads for the game activity: a new AdManager, registered. A manager made before is
     * destroyed first, so only one serves at a time.
     */
    public void init(Activity activity) {
        onDestroy();
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.adManager = new AdManager();
        this.adManager.register();
    }

    /**
     * Releases the manager's ads, timers and receiver.
     */
    public void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
    }

    public AdManager getAdManager() {
        return adManager;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }
}
