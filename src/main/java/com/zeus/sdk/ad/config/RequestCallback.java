package com.zeus.sdk.ad.config;

/**
 * Told the one outcome of an ad settings request.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    /**
     * Called in place of onSuccess, with a numeric code and a message.
     */
    void onError(int code, String msg);
}
