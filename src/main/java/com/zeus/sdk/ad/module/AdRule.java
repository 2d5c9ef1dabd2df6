package com.zeus.sdk.ad.module;

import java.util.List;

/**
 * The ad rule the game server answers: the events at which ads the player did not ask for may show.
 */
public class AdRule {
    private boolean success;
    /**
     * Matched exactly against the eventType given to shouldShowAd. While this is null, no general
     * ad passes.
     */
    private List<String> events;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }

    @Override
    public String toString() {
        return "AdRule{success=" + success + ", events=" + events + "}";
    }
}
