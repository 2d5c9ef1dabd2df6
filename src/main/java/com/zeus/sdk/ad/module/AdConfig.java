package com.zeus.sdk.ad.module;

import java.util.List;

/**
 * The ad config the game server answers: the ad types (AdType names) the channel serves.
 */
public class AdConfig {
    private boolean success;
    /**
     * Matched exactly against AdType.name(). While this is null, every ad type counts as off.
     */
    private List<String> types;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        return "AdConfig{success=" + success + ", types=" + types + "}";
    }
}
