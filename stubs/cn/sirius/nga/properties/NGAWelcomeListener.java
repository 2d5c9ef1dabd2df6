/*
 * Stand-in for the NGA ad SDK (UC ads): told how a splash ad goes.
 */
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long millisUntilFinished);
}
