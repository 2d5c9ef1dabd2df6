/*
 * Stand-in for the NGA ad SDK (UC ads): controls a loaded banner ad.
 */
package cn.sirius.nga.properties;

public interface NGABannerController extends NGAdController {
    void showAd();

    void closeAd();
}
