/*
 * Saves a user parsed from JSON and a separate login-data record, then reads every field back
 * through UserStorage's getters. A second user is then saved to check that the getters follow the
 * newest save and do not keep the first user's values.
 */
package com.zeus.sdk.user;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserStorageTest {

    @Test
    public void userAndLoginDataRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        UserStorage.saveUser(context, UserInfo.fromJson(JSON.parseObject(
                "{\"userId\":10042,\"userName\":\"u\",\"nickName\":\"Nick\",\"token\":\"tk\",\"loginData\":{\"accountId\":77}}")));
        // This login data (account 88) is stored apart from the user's own loginData (77).
        // getAccountId keeps returning the user's 77, while loadLoginData returns 88.
        UserStorage.saveLoginData(context, LoginData.fromJson(JSON.parseObject("{\"accountId\":88}")));

        UserInfo loaded = UserStorage.loadUser(context);
        assertEquals(10042L, loaded.userId);
        assertEquals("u", loaded.userName);
        assertEquals(77L, loaded.loginData.accountId);
        assertEquals("tk", UserStorage.getToken(context));
        assertEquals(Long.valueOf(10042), UserStorage.getUserId(context));
        // getUserName answers the nickName "Nick", not the userName "u".
        assertEquals("Nick", UserStorage.getUserName(context));
        assertEquals(Long.valueOf(77), UserStorage.getAccountId(context));
        assertEquals(88L, UserStorage.loadLoginData(context).accountId);

        // another user signs in later in the same process
        UserStorage.saveUser(context, UserInfo.fromJson(JSON.parseObject(
                "{\"userId\":10043,\"userName\":\"v\",\"token\":\"tk2\",\"loginData\":{\"accountId\":78}}")));
        assertEquals(Long.valueOf(10043), UserStorage.getUserId(context));
        assertEquals("v", UserStorage.getUserName(context));
        assertEquals(Long.valueOf(78), UserStorage.getAccountId(context));
    }
}
