/*
 * Stand-in for the NGA ad SDK (UC ads): told how a interstitial ad goes.
 */
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
