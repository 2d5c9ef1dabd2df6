/*
 * Stand-in for the NGA ad SDK (UC ads): one ad request. load() reports request, then ready with a
 * PlaceholderAd (or an error when the ad has nowhere to show), on the main looper. The shown ad is
 * a plain placeholder view: a coloured word (a click on it is an ad click), in the container for
 * banner and splash, over the activity's content for interstitial and video.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class NGAProperties {
    static final int ERROR_NO_PLACE = 1;

    final Activity activity;
    final String appId;
    final String posId;
    final ViewGroup container;
    final Handler handler = new Handler(Looper.getMainLooper());
    NGAdListener listener;

    NGAProperties(Activity activity, String appId, String posId, ViewGroup container) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.container = container;
    }

    /**
     * Called by NGASDK.loadAd.
     */
    public void load() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRequestAd();
            String missing = missing();
            if (missing != null) {
                listener.onErrorAd(ERROR_NO_PLACE, missing);
                return;
            }
            PlaceholderAd ad = new PlaceholderAd(this);
            listener.onReadyAd(ad);
            afterReady(ad);
        });
    }

    /** Why this ad cannot show, or null. */
    String missing() {
        return activity == null ? "no activity to show the ad in." : null;
    }

    /** Makes the ad's view and puts it on screen. */
    abstract View show(PlaceholderAd ad);

    void afterReady(PlaceholderAd ad) {
    }

    void afterShow(PlaceholderAd ad) {
    }

    /** A word on a solid colour; a click on it is an ad click. */
    TextView word(Context context, String text, int colour, PlaceholderAd ad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        view.setOnClickListener(v -> ad.click());
        return view;
    }

    /** A full-screen placeholder over the activity's content, with a Close button. */
    View overlay(String text, int colour, PlaceholderAd ad) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xCC000000);
        layer.addView(word(activity, text, colour, ad), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> ad.closeAd());
        layer.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }
}
