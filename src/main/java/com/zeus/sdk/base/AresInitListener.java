package com.zeus.sdk.base;

import com.zeus.sdk.param.AresToken;

/**
 * Results of {@link AresPlatform#init}: init 1 ok / 2 failed, login 4 ok / 5 failed, and the pay
 * results 10 success, 11 failure, 33 cancel, 34 unknown error.
 */
public interface AresInitListener {

    void onInitResult(int resultCode, String message);

    /**
     * aresToken is null when resultCode is 5.
     */
    void onLoginResult(int resultCode, AresToken aresToken);

    void onSwitchAccount(AresToken aresToken);

    void onLogout();

    /**
     * AresPlatform.pay sends only 10, 11 or 34, once per purchase.
     */
    void onPayResult(int resultCode, String message);
}
