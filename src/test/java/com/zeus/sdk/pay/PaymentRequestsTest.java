/*
 * Calls the PaymentRequests helpers against the local GameServer after a fresh SDK start in each
 * test. Each answer is collected in a TestSupport.Result, whose code, data and call count are
 * asserted. The tests cover a unified order that needs a saved login token, the pay-callback check
 * before and after the server marks an order paid, and redeem codes. Those codes range from one
 * rejected by format to one that unlocks everything without calling back.
 */
package com.zeus.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.TestSupport;
import com.zeus.sdk.TestSupport.Result;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.pay.model.OrderInfo;
import com.zeus.sdk.pay.result.PayResult;
import servers.GameServer;
import com.zeus.sdk.user.UserInfo;
import com.zeus.sdk.user.UserStorage;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestsTest {
    private Activity activity;

    @AfterClass
    public static void stopServer() {
        GameServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = TestSupport.startSdk();
    }

    /**
     * A price of 6 with buyNum 1 goes out as money "600" in the unified order, and OrderInfo also
     * stores it as 600.
     */
    private static PayParams order(String orderId) {
        PayParams p = new PayParams();
        p.setOrderID(orderId);
        p.setProductId("gold");
        p.setProductName("Gold");
        p.setProductDesc("100 gold");
        p.setPrice(6);
        p.setBuyNum(1);
        return p;
    }

    @Test
    public void unifiedOrderNeedsTheLoginToken() throws Exception {
        Result<PayResult> anonymous = new Result<>();
        PaymentRequests.createUnifiedOrder(order("o-1"), anonymous);
        // The code is read without await, so a missing token is answered with 7 before the call
        // returns.
        assertEquals(Integer.valueOf(7), anonymous.code);

        Result<AresToken> login = new Result<>();
        PaymentRequests.fetchAresToken("ext", login);
        // Fetches a token from the server with the string "ext" and waits for the answer, which
        // must carry a positive user id.
        AresToken token = login.await().data;
        assertTrue(token.getUserId() > 0);
        assertFalse(token.getToken().isEmpty());

        JSONObject user = new JSONObject();
        user.put("token", token.getToken());
        // Saving this user gives the next order request a token, the one the first request lacked.
        UserStorage.saveUser(activity, UserInfo.fromJson(user));
        Result<PayResult> ordered = new Result<>();
        PaymentRequests.createUnifiedOrder(order("o-1"), ordered);
        // The server returns the order it received as a JSON string in the PayResult, so the sent
        // fields can be checked here.
        JSONObject echo = JSON.parseObject(ordered.await().data.getResult());
        assertEquals("o-1", echo.getString("orderID"));
        assertEquals("600", echo.getString("money"));
        // Only the signature's length is checked, not its content.
        assertEquals(32, echo.getString("sign").length());
    }

    @Test
    public void payCallbackAnswersDeliveredOnlyOncePaid() throws Exception {
        // The order is serialised the way OrderInfo keeps it, and that string is what
        // checkPayCallback sends.
        String kept = OrderInfo.fromPayParams(order("o-2")).toJson().toJSONString();
        Result<String> before = new Result<>();
        PaymentRequests.checkPayCallback(kept, before);
        // Before the server marks the order paid, the data is null and the code is 1.
        assertNull(before.await().data);
        assertEquals(Integer.valueOf(1), before.code);

        GameServer.markPaid("o-2");
        Result<String> after = new Result<>();
        PaymentRequests.checkPayCallback(kept, after);
        assertEquals("gold", after.await().data);
    }

    @Test
    public void redeemCode() throws Exception {
        Result<String> badFormat = new Result<>();
        // "ABC" is rejected with 1104 before the call returns, so the format is checked before any
        // request is made.
        PaymentRequests.checkRedeemCode("ABC", badFormat);
        assertEquals(Integer.valueOf(1104), badFormat.code);

        Result<String> unknown = new Result<>();
        PaymentRequests.checkRedeemCode("ZZZZZ", unknown);
        // A code in an accepted format must go to the server, which answers 1105 for a code it
        // does not know.
        assertEquals(Integer.valueOf(1105), unknown.await().code);

        GameServer.addRedeemCode("GIFT-2026-0001", "gems");
        Result<String> good = new Result<>();
        PaymentRequests.checkRedeemCode("GIFT-2026-0001", good);
        assertEquals("gems", good.await().data);
        assertEquals(1, good.calls);

        GameServer.addRedeemCode("OPEN1", "open_all");
        Result<String> openAll = new Result<>();
        PaymentRequests.checkRedeemCode("OPEN1", openAll);
        // The "open_all" reward sets unlock_all in the "user_pref" preferences instead of calling
        // back. The test therefore polls that preference, and calls stays 0.
        TestSupport.await(() -> activity.getSharedPreferences("user_pref", 0).getBoolean("unlock_all", false));
        assertEquals(0, openAll.calls);
    }
}
