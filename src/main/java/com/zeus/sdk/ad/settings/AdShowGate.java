package com.zeus.sdk.ad.settings;

/**
 * Whether the ad channel can show ads now; the channel plugin opens it while it serves, the
 * config manager reads it.
 */
public class AdShowGate {
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean available;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
