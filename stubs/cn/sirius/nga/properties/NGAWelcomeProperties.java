/*
 * Stand-in for the NGA ad SDK (UC ads): a splash request; the splash shows itself in the container
 * once ready, ticks each second for SHOW_MILLIS, then closes.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class NGAWelcomeProperties extends NGAProperties {
    static final long SHOW_MILLIS = 3000;

    private NGAWelcomeListener welcomeListener;

    public NGAWelcomeProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    public void setListener(NGAWelcomeListener listener) {
        this.listener = listener;
        this.welcomeListener = listener;
    }

    @Override
    String missing() {
        return container == null ? "no container for the splash." : super.missing();
    }

    @Override
    void afterReady(PlaceholderAd ad) {
        ad.showAd();
    }

    @Override
    View show(PlaceholderAd ad) {
        View view = word(container.getContext(), "Splash Ad", 0xFFC62828, ad);
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    void afterShow(PlaceholderAd ad) {
        tick(ad, SHOW_MILLIS);
    }

    private void tick(PlaceholderAd ad, long left) {
        if (ad.isClosed()) {
            return;
        }
        if (left <= 0) {
            ad.closeAd();
            return;
        }
        welcomeListener.onTimeTickAd(left);
        handler.postDelayed(() -> tick(ad, left - 1000), 1000);
    }
}
