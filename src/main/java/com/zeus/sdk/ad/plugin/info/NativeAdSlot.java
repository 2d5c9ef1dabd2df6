/*
 * A mutable holder for one native ad placement: an ad channel, its listener, a label, an enabled
 * flag and a ViewGroup container. Fields start as null or false until their setters run, and the
 * class neither validates nor combines them.
 */
package com.zeus.sdk.ad.plugin.info;

import android.view.ViewGroup;

import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.INativeAdListener;

public final class NativeAdSlot {
    private AdChannel channel;
    private INativeAdListener listener;
    private String label;
    private boolean enabled;
    /**
     * This is a strong reference, so the view and its context stay reachable for as long as the
     * slot is.
     */
    private ViewGroup container;

    public final AdChannel getChannel() {
        return channel;
    }

    public final void setContainer(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    public final void setChannel(AdChannel channel) {
        this.channel = channel;
    }

    public final void setListener(INativeAdListener listener) {
        this.listener = listener;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final ViewGroup getContainer() {
        return container;
    }

    public final INativeAdListener getListener() {
        return listener;
    }
}
