/*
 * Sends each of fetchConfig, fetchRule and fetchParam to three routes: one answers an empty body,
 * one JSON with success false, one text that is not JSON. It collects the code each callback
 * reports, with 0 for a success.
 */
package com.zeus.sdk.ad.config;

import static org.junit.Assert.assertEquals;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.TestSupport;
import com.zeus.sdk.ad.AresAdSdk;
import servers.GameServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdConfigLoaderTest {

    @AfterClass
    public static void stopServer() {
        // The server is static and shared, so it stops only after every test of the class.
        GameServer.stop();
    }

    @After
    public void tearDown() {
        AresSDK.getInstance().onDestroy();
    }

    @Test
    public void loadersAnswerEmptyUnsuccessfulAndBadBodies() throws Exception {
        AresAdSdk.getInstance().init(TestSupport.startSdk());
        // Each route maps a path to the body it returns, whatever the request.
        GameServer.ROUTES.put("/adtest/empty", (exchange, body) -> "");
        GameServer.ROUTES.put("/adtest/fail", (exchange, body) -> "{\"success\":false}");
        GameServer.ROUTES.put("/adtest/bad", (exchange, body) -> "{bad");
        List<Integer> codes = new ArrayList<>();
        for (String path : new String[] {"empty", "fail", "bad"}) {
            String url = "http://test.gamehost.example/adtest/" + path;
            AdConfigLoader.fetchConfig(url, new Codes<>(codes));
            // Each call adds one code, so the size modulo 3 tells which call of the round has
            // answered; after the fourth code, 4 % 3 == 1.
            TestSupport.await(() -> codes.size() % 3 == 1);
            AdConfigLoader.fetchRule(url, new Codes<>(codes));
            TestSupport.await(() -> codes.size() % 3 == 2);
            AdConfigLoader.fetchParam(url, new Codes<>(codes));
            TestSupport.await(() -> codes.size() % 3 == 0);
        }
        // Codes follow the kind of failure, not the loader: 2001 for empty, 2002 for unsuccessful,
        // 2003 for bad, three of each.
        assertEquals("[2001, 2001, 2001, 2002, 2002, 2002, 2003, 2003, 2003]", codes.toString());
    }

    private static class Codes<T> implements RequestCallback<T> {
        private final List<Integer> codes;

        Codes(List<Integer> codes) {
            this.codes = codes;
        }

        @Override
        public void onSuccess(T result) {
            codes.add(0);
        }

        @Override
        public void onError(int code, String msg) {
            codes.add(code);
        }
    }
}
