package com.zeus.sdk.param;

/**
 * The login answer of the game server: the Ares user and the token later requests carry.
 */
public class AresToken {
    /**
     * Boxed, so an answer without a user id keeps null here rather than 0.
     */
    private final Long userId;
    private final String sdkUserId;
    private final String sdkUserName;
    private final String token;
    private final String extension;

    /**
     * Every field is set once here and is final; the token cannot change afterwards.
     */
    public AresToken(Long userId, String sdkUserId, String sdkUserName, String token, String extension) {
        this.userId = userId;
        this.sdkUserId = sdkUserId;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.extension = extension;
    }

    public Long getUserId() {
        return userId;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public String getToken() {
        return token;
    }
}
