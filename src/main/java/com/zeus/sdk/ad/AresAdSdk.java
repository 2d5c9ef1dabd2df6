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
     * Starts the ads for the game activity: the first call after start (or after onDestroy) makes
     * the AdManager and registers it; a later call only hands over the new activity, and the
     * manager keeps the context it registered with.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // Only the first init makes and registers a manager. Later calls just swap the activity,
        // so register runs once per manager.
        if (adManager == null) {
            // Uses the application context so the stored context does not hold a finished
            // activity.
            this.context = activity.getApplicationContext();
            this.adManager = new AdManager();
            this.adManager.register();
        }
    }

    /**
     * Releases the manager's ads, timers and receiver.
     */
    public void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
            // Cleared so that the next init builds and registers a fresh manager.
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
