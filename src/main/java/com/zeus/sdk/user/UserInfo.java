/*
 * Round-trips the user fields through fastjson. fromJson reads each key and toJson writes them
 * back, while the nested login data is handled by LoginData.
 */
package com.zeus.sdk.user;

import com.alibaba.fastjson.JSONObject;

/**
 * The logged-in user, stored as JSON by {@link UserStorage}.
 */
public class UserInfo {
    long userId;
    String userName;
    String nickName;
    String token;
    LoginData loginData;

    public static UserInfo fromJson(JSONObject json) {
        UserInfo info = new UserInfo();
        info.userId = json.getLongValue("userId");
        info.userName = json.getString("userName");
        info.nickName = json.getString("nickName");
        info.token = json.getString("token");
        JSONObject login = json.getJSONObject("loginData");
        // A missing loginData object leaves the field null rather than creating an empty
        // LoginData.
        info.loginData = login == null ? null : LoginData.fromJson(login);
        return info;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userName", userName);
        json.put("nickName", nickName);
        json.put("token", token);
        // Null login data is left out, so fromJson reads it back as null.
        if (loginData != null) {
            // loginData.toJson returns a string, so it is parsed back into an object and nested,
            // instead of being stored as escaped text.
            json.put("loginData", JSONObject.parseObject(loginData.toJson()));
        }
        return json.toJSONString();
    }
}
