/*
 * Converts a login's account id to and from a JSON object. fromJson reads a missing accountId as 0
 * through getLongValue.
 */
package com.zeus.sdk.user;

import com.alibaba.fastjson.JSONObject;

/**
 * The channel account of a login.
 */
public class LoginData {
    long accountId;

    public static LoginData fromJson(JSONObject json) {
        LoginData data = new LoginData();
        data.accountId = json.getLongValue("accountId");
        return data;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        json.put("accountId", accountId);
        return json.toJSONString();
    }
}
