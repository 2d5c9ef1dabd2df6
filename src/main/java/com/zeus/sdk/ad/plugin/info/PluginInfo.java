/*
 * A plain holder for a plugin's ad channel, label and enabled flag, with no validation. It has the
 * same fields as NativeAdSlot except the listener and the container.
 */
package com.zeus.sdk.ad.plugin.info;

import com.zeus.sdk.ad.base.AdChannel;

public final class PluginInfo {
    private boolean enabled;
    private String label;
    private AdChannel channel;

    public final AdChannel getChannel() {
        return channel;
    }

    public final void setChannel(AdChannel channel) {
        this.channel = channel;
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
}
