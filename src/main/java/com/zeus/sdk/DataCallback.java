package com.zeus.sdk;

/**
 * Result of an asynchronous SDK request: exactly one of the two methods is called.
 */
public interface DataCallback<T> {

    void onSuccess(T data);

    /**
     * Called in place of onSuccess, with a numeric code and a message.
     */
    void onFailed(int code, String msg);
}
