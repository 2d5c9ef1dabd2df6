/*
 * Stand-in for the NGA ad SDK (UC ads): what onReadyAd hands over.
 */
package cn.sirius.nga.properties;

public interface NGAdController {
}
