/*
 * Stand-in for the NGA ad SDK (UC ads): controls a loaded video ad.
 */
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    boolean hasCacheAd();

    void showAd();

    void destroyAd();
}
