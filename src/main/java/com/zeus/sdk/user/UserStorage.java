/*
 * Keeps the signed-in user's data in the "user_pref" SharedPreferences file and caches parts of it
 * in static fields. saveUser and saveLoginData write JSON under their own keys, with the token and
 * the paid flag under separate keys. loadUser and loadLoginData parse that JSON back with
 * fastjson. The getters fill their cached values lazily and load the stored user only when none is
 * held in memory. saveUser resets those caches so the next getter reads the new user. With a null
 * context, every method skips storage.
 */
package com.zeus.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.tools.LogUtils;

/**
 * <ul>
 * <li>功能
 * <ul>
 * <li>1.进行用户登陆信息的保存</li>
 * <li>2.在内存中缓存当前用户信息</li>
 * <li>3.进行用户登陆信息的读取</li>
 * </ul>
 * </li>
 * </ul>
 */
public class UserStorage {
    private static final String TAG = UserStorage.class.getName();
    private static UserInfo currentUser;
    /**
     * Zero marks the user id as not yet read; getUserId tries again while it is zero or below.
     */
    private static Long userId = 0L;
    private static Long accountId = 0L;
    private static String userName = null;
    /**
     * Once true it stays true for the life of the process, so hasPaid and markPaid no longer touch
     * storage.
     */
    private static boolean hasPaid = false;


    /**
     * Returns null for a null context or when nothing is stored under user_default; otherwise the
     * stored JSON goes through JSON.parseObject and UserInfo.fromJson.
     */
    public static UserInfo loadUser(Context context) {
        if (context == null)
            return null;
        String savedJson = context.getSharedPreferences("user_pref", 0).getString("user_default", "");
        LogUtils.d(TAG, "saved user:" + savedJson);
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(savedJson)) {
            LogUtils.d(TAG, "saved user:" + savedJson);
            if (savedJson != null) {
                userInfo = UserInfo.fromJson(JSON.parseObject(savedJson));
            }
        }
        return userInfo;
    }

    public static void saveLoginData(Context context, LoginData loginData) {
        if (context == null)
            return;
        SharedPreferences settings = context.getSharedPreferences("user_pref", 0);
        SharedPreferences.Editor editor = settings.edit();
        // Empty JSON is not written, so a login record stored earlier is kept.
        String jsonStr = loginData.toJson();
        String jsonToSave = null;
        try {
            jsonToSave = TextUtils.isEmpty(jsonStr) ? null : jsonStr;
        } catch (Exception e) {
            LogUtils.e(TAG, "Encrypter error!");
        }
        if (jsonToSave != null) {
            editor.putString("login_data_default", jsonToSave);
        }

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Sets the in-memory currentUser before the write is applied, and clears the cached userId,
     * userName and accountId so that the getters read the new user.
     */
    public static void saveUser(Context context, UserInfo userInfo) {
        if (context == null)
            return;
        SharedPreferences settings = context.getSharedPreferences("user_pref", 0);
        SharedPreferences.Editor editor = settings.edit();
        String token = userInfo.token;
        // An empty token leaves the previously stored token in place.
        if (!TextUtils.isEmpty(token)) {
            editor.putString("token", token);
        }
        String jsonStr = userInfo.toJson();
        currentUser = userInfo;
        userId = 0L;
        accountId = 0L;
        userName = null;
        String jsonToSave = null;
        try {
            jsonToSave = TextUtils.isEmpty(jsonStr) ? null : jsonStr;
        } catch (Exception e) {
            LogUtils.e(TAG, "Encrypter error!");
        }
        if (jsonToSave != null) {
            editor.putString("user_default", jsonToSave);
        }

        editor.apply();
    }

    public static LoginData loadLoginData(Context context) {
        if (context == null)
            return null;
        String savedJson = context.getSharedPreferences("user_pref", 0).getString("login_data_default", "");
        LoginData loginData = null;
        if (!TextUtils.isEmpty(savedJson)) {
            LogUtils.d(TAG, "saved user:" + savedJson);
            if (savedJson != null) {
                loginData = LoginData.fromJson(JSON.parseObject(savedJson));
            }
        }
        return loginData;
    }

    public static String getToken(Context context) {
        String token = "";
        if (context != null) {
            SharedPreferences settings = context.getSharedPreferences("user_pref", 0);
            token = settings.getString("token", "");
        }
        return token;
    }

    public static Long getUserId(Context context) {
        // Example: after saveUser, userId is 0, so this copies currentUser.userId. If no user is
        // stored, it stays 0 and the next call tries again.
        if (userId <= 0) {
            if (currentUser == null) {
                currentUser = loadUser(context);
            }
            if (currentUser != null) {
                userId = currentUser.userId;
            }
        }
        return userId;
    }

    public static String getUserName(Context context) {
        // Prefers the nickname and falls back to the user name when the nickname is empty.
        if (TextUtils.isEmpty(userName)) {
            if (currentUser == null) {
                currentUser = loadUser(context);
            }
            if (currentUser != null) {
                if (TextUtils.isEmpty(currentUser.nickName)) {
                    userName = currentUser.userName;
                } else {
                    userName = currentUser.nickName;
                }
            }
        }
        return userName;

    }

    public static Long getAccountId(Context context) {
        if (accountId <= 0) {
            if (currentUser == null) {
                currentUser = loadUser(context);
            }
            // Needs login data on the user; without it accountId stays 0 and is tried again on the
            // next call.
            if (null != currentUser && null != currentUser.loginData) {
                accountId = currentUser.loginData.accountId;
            }
        }
        return accountId;
    }

    public static boolean hasPaid(Context context) {
        // A false answer is checked against storage again on each call; a true one is cached.
        if (!hasPaid && context != null) {
            SharedPreferences settings = context.getSharedPreferences("user_pref", 0);
            hasPaid = settings.getBoolean("has_paid", false);
        }
        return hasPaid;
    }

    public static void markPaid(Context context) {
        // Runs on every call, before the paid check, so the amount is reported even when the user
        // is already marked paid or the context is null.
        SdkConfig.reportPayAmount();
        if (!hasPaid && context != null) {
            SharedPreferences settings = context.getSharedPreferences("user_pref", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("has_paid", true);
            editor.apply();
            hasPaid = true;
        }
    }

}
