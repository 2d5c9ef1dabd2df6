package com.zeus.sdk.core.user;

import android.content.Context;

import com.zeus.sdk.user.UserStorage;

/**
 * The process-wide request identity: the agent headers and the login token.
 */
public class UserManager {
    private static String selfAgent;
    private static String customUa;

    /**
     * Both values are kept for the process; a later call replaces both, nulls included.
     */
    public static void setUserAgents(String selfAgent, String customUa) {
        UserManager.selfAgent = selfAgent;
        UserManager.customUa = customUa;
    }

    public static String getToken(Context context) {
        // Reads from UserStorage on each call; nothing is cached here.
        return UserStorage.getToken(context);
    }
}
