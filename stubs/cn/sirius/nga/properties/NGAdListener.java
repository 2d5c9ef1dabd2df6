/*
 * Stand-in for the NGA ad SDK (UC ads): the calls every ad listener gets.
 */
package cn.sirius.nga.properties;

public interface NGAdListener {
    void onRequestAd();

    <T extends NGAdController> void onReadyAd(T controller);

    void onShowAd();

    void onCloseAd();

    void onErrorAd(int code, String msg);

    void onClickAd();
}
