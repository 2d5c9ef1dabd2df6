/*
 * Stand-in for the NGA ad SDK (UC ads), no network. loadAd reports request, then ready with a
 * controller, on the main looper; the ads are plain placeholder views (see NGAProperties).
 */
package cn.sirius.nga;

import cn.sirius.nga.properties.NGAProperties;

public class NGASDK {

    public void loadAd(NGAProperties properties) {
        properties.load();
    }
}
