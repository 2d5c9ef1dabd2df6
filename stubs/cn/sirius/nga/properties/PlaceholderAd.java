/*
 * Stand-in for the NGA ad SDK (UC ads): a loaded ad, the controller of every kind. It shows once;
 * onCloseAd comes once, and only for an ad that was shown; cancel and destroy are silent.
 */
package cn.sirius.nga.properties;

import android.view.View;
import android.view.ViewGroup;

final class PlaceholderAd implements NGABannerController, NGAInsertController, NGAVideoController {
    private final NGAProperties properties;
    private View view;
    private boolean shown;
    private boolean closed;

    PlaceholderAd(NGAProperties properties) {
        this.properties = properties;
    }

    boolean isClosed() {
        return closed;
    }

    void click() {
        if (!closed) {
            properties.listener.onClickAd();
        }
    }

    @Override
    public boolean hasCacheAd() {
        return !shown && !closed;
    }

    @Override
    public void showAd() {
        if (shown || closed) {
            return;
        }
        shown = true;
        view = properties.show(this);
        properties.listener.onShowAd();
        properties.afterShow(this);
    }

    @Override
    public void closeAd() {
        if (closed) {
            return;
        }
        destroyAd();
        if (shown) {
            properties.listener.onCloseAd();
        }
    }

    /** Drops an ad that was not shown. */
    @Override
    public void cancelAd() {
        if (!shown) {
            destroyAd();
        }
    }

    @Override
    public void destroyAd() {
        closed = true;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
