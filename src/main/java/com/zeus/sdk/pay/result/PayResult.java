package com.zeus.sdk.pay.result;

/**
 * The game server's answer to a unified order.
 */
public class PayResult {
    private final String orderId;
    private final String result;

    /**
     * Both values are kept as given; null is accepted for either.
     */
    public PayResult(String orderId, String result) {
        this.orderId = orderId;
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
