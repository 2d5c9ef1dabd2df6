/*
 * Stand-in for the NGA ad SDK (UC ads): controls a loaded interstitial ad.
 */
package cn.sirius.nga.properties;

public interface NGAInsertController extends NGAdController {
    void showAd();

    void closeAd();

    void cancelAd();
}
