/*
 * Builds an OrderInfo from PayParams and parses its JSON back. The kept keys are checked: orderId,
 * productId, price stored as 600 for a price of 6, and buyNum. The channel "test" also appears in
 * the JSON, although PayParams never set it.
 */
package com.zeus.sdk.pay.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.param.PayParams;

import org.junit.Test;

public class OrderInfoTest {

    @Test
    public void keptOrderRoundTrips() {
        PayParams p = new PayParams();
        p.setOrderID("o-9");
        p.setProductId("gold");
        p.setProductName("Gold");
        p.setPrice(6);
        p.setBuyNum(1);
        JSONObject kept = JSON.parseObject(OrderInfo.fromPayParams(p).toJson().toJSONString());
        assertEquals("o-9", kept.getString("orderId"));
        assertEquals("gold", kept.getString("productId"));
        assertEquals(600, kept.getIntValue("price"));
        assertEquals(1, kept.getIntValue("buyNum"));
        assertEquals("test", kept.getString("channel"));
    }
}
