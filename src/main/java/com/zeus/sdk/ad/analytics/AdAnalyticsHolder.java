package com.zeus.sdk.ad.analytics;

/**
 * Holder of the ads' show frequency data; the manager keeps one and nothing records into it yet.
 */
public class AdAnalyticsHolder {
}
