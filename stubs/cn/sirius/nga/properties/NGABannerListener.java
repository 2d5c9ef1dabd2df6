/*
 * Stand-in for the NGA ad SDK (UC ads): told how a banner ad goes.
 */
package cn.sirius.nga.properties;

public interface NGABannerListener extends NGAdListener {
}
