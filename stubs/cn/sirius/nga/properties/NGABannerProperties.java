/*
 * Stand-in for the NGA ad SDK (UC ads): a banner request; the banner is a word in the container.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class NGABannerProperties extends NGAProperties {

    public NGABannerProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    public void setListener(NGABannerListener listener) {
        this.listener = listener;
    }

    @Override
    String missing() {
        return container == null ? "no container for the banner." : null;
    }

    @Override
    View show(PlaceholderAd ad) {
        View view = word(container.getContext(), "Banner Ad", 0xFF1565C0, ad);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        return view;
    }
}
