/*
 * Stand-in for the NGA ad SDK (UC ads): a video request; the video covers the activity, "plays"
 * for PLAY_MILLIS, then completes, and stays until its Close button is pressed.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.View;

public class NGAVideoProperties extends NGAProperties {
    static final long PLAY_MILLIS = 5000;

    private NGAVideoListener videoListener;

    public NGAVideoProperties(Activity activity, String appId, String posId) {
        super(activity, appId, posId, null);
    }

    public void setListener(NGAVideoListener listener) {
        this.listener = listener;
        this.videoListener = listener;
    }

    @Override
    View show(PlaceholderAd ad) {
        return overlay("Video Ad", 0xFF2E7D32, ad);
    }

    @Override
    void afterShow(PlaceholderAd ad) {
        handler.postDelayed(() -> {
            if (!ad.isClosed()) {
                videoListener.onCompletedAd();
            }
        }, PLAY_MILLIS);
    }
}
