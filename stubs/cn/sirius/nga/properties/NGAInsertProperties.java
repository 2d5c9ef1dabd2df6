/*
 * Stand-in for the NGA ad SDK (UC ads): an interstitial request; the ad covers the activity until
 * its Close button is pressed.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class NGAInsertProperties extends NGAProperties {

    public NGAInsertProperties(Activity activity, String appId, String posId, ViewGroup container) {
        super(activity, appId, posId, container);
    }

    public void setListener(NGAInsertListener listener) {
        this.listener = listener;
    }

    @Override
    View show(PlaceholderAd ad) {
        return overlay("Interstitial Ad", 0xFF6A1B9A, ad);
    }
}
