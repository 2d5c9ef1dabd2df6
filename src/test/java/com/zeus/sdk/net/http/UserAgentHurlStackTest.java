/*
 * Sends GET requests through UserAgentHurlStack to the local test host and inspects the headers it
 * adds. The token comes from the user saved in UserStorage. Self-Agent is built from the Android
 * release, manufacturer and model. Custom-UA carries the package name twice, fixed fields, the
 * channel and the default locale. The login path must get Custom-UA but no token.
 */
package com.zeus.sdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.zeus.sdk.TestSupport;
import servers.GameServer;
import com.zeus.sdk.user.UserInfo;
import com.zeus.sdk.user.UserStorage;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserAgentHurlStackTest {

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    /**
     * The stack writes its headers into the map passed as additional headers, so the returned map
     * shows what was sent for that path.
     */
    private static Map<String, String> send(UserAgentHurlStack stack, String path) throws Exception {
        Map<String, String> headers = new HashMap<>();
        stack.performRequest(new StringRequest(Request.Method.GET, "http://test.gamehost.example" + path, null, null), headers);
        return headers;
    }

    @Test
    public void stampsAgentsAndTokenButNoTokenOnLogin() throws Exception {
        Activity activity = TestSupport.startSdk();
        UserStorage.saveUser(activity, UserInfo.fromJson(JSON.parseObject("{\"token\":\"t-42\"}")));
        UserAgentHurlStack stack = new UserAgentHurlStack(activity, null);
        String pkg = activity.getPackageName();

        Map<String, String> headers = send(stack, ApiClient.PATH_UNIFY_ORDER);
        assertEquals("t-42", headers.get("token"));
        assertEquals("Android" + Build.VERSION.RELEASE + "/AresSDK/" + Build.MANUFACTURER + "/" + Build.MODEL,
                headers.get("Self-Agent"));
        // The package name appears twice, followed by 0, 2.7.2, the channel "test", 0 and
        // Locale.getDefault(), all joined by slashes.
        assertEquals("AresSDK/" + pkg + "/" + pkg + "/0/2.7.2/test/0/" + Locale.getDefault(), headers.get("Custom-UA"));

        // The token path receives no token header, even though a token is saved.
        Map<String, String> login = send(stack, ApiClient.PATH_TOKEN);
        assertFalse(login.containsKey("token"));
        assertTrue(login.containsKey("Custom-UA"));
    }
}
