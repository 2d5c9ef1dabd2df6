package com.zeus.sdk.ad.module;

/**
 * The ad params the game server answers: the ads' switches.
 */
public class AdParam {
    /**
     * Every switch starts false, so any field the answer never sets stays off.
     */
    private boolean success;
    /** show the reward hint when a rewarded ad shows */
    private boolean adGuide;
    /** an interstitial may stand in for a missing rewarded video */
    private boolean invokeInterstitial;
    /** this device may get that stand-in */
    private boolean whitelist;
    /** the game shows its rate-us entry */
    private boolean rateEntry;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * PluginTools reads adGuide, invokeInterstitial and whitelist, each as false while no params
     * are loaded.
     */
    public boolean isAdGuide() {
        return adGuide;
    }

    public void setAdGuide(boolean adGuide) {
        this.adGuide = adGuide;
    }

    public boolean isInvokeInterstitial() {
        return invokeInterstitial;
    }

    public void setInvokeInterstitial(boolean invokeInterstitial) {
        this.invokeInterstitial = invokeInterstitial;
    }

    public boolean isWhitelist() {
        return whitelist;
    }

    public void setWhitelist(boolean whitelist) {
        this.whitelist = whitelist;
    }

    public boolean isRateEntry() {
        return rateEntry;
    }

    public void setRateEntry(boolean rateEntry) {
        this.rateEntry = rateEntry;
    }

    @Override
    public String toString() {
        return "AdParam{success=" + success + ", adGuide=" + adGuide + ", invokeInterstitial="
                + invokeInterstitial + ", whitelist=" + whitelist + ", rateEntry=" + rateEntry + "}";
    }
}
