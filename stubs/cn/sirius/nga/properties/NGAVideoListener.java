/*
 * Stand-in for the NGA ad SDK (UC ads): told how a video ad goes.
 */
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
