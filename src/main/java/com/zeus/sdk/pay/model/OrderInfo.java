/*
 * Holds a snapshot of one order and serializes it to JSON. fromPayParams copies the purchase
 * details from PayParams, adds the configured channel name and the current time, and stores the
 * price scaled by 100. toJson then writes every field under camelCase keys. Only the channel and
 * order id are set at construction; all other fields come through setters.
 */
package com.zeus.sdk.pay.model;

import com.alibaba.fastjson.JSONObject;
import com.zeus.sdk.config.SdkConfig;
import com.zeus.sdk.param.PayParams;

public class OrderInfo {
   private int buyNum;
   private String channel;
   private int coinNum;
   private long occurTime;
   private String orderId;
   private String productDesc;
   private String productId;
   private String productName;
   private int price;
   private String extra;
   private boolean result;
   private String devOrderId;

   public OrderInfo() {
   }

   /**
    * Sets only the identifying pair; every other field keeps its default (null, 0 or false) until
    * a setter runs.
    */
   public OrderInfo(String channel, String orderId) {
      this.channel = channel;
      this.orderId = orderId;
   }

   /**
    * Unlike the order request, the price is scaled but not multiplied by buyNum: price 6 with
    * buyNum 2 stores price 600 and buyNum 2 separately.
    */
   public static OrderInfo fromPayParams(PayParams payParams) {
      OrderInfo orderInfo = new OrderInfo(SdkConfig.getChannelName(), payParams.getOrderID());
      orderInfo.setProductId(payParams.getProductId());
      orderInfo.setProductName(payParams.getProductName());
      orderInfo.setProductDesc(payParams.getProductDesc());
      orderInfo.setPrice(100 * payParams.getPrice());
      orderInfo.setBuyNum(payParams.getBuyNum());
      orderInfo.setCoinNum(payParams.getCoinNum());
      orderInfo.setExtra(payParams.getExtraMessage());
      // The timestamp, in epoch milliseconds, records when this snapshot is built.
      orderInfo.setOccurTime(System.currentTimeMillis());
      orderInfo.setDevOrderId(payParams.getDevOrderId());
      return orderInfo;
   }

   public String getChannel() {
      return this.channel;
   }

   public String getOrderId() {
      return this.orderId;
   }

   public void setBuyNum(int buyNum) {
      this.buyNum = buyNum;
   }

   public void setCoinNum(int coinNum) {
      this.coinNum = coinNum;
   }

   public void setDevOrderId(String devOrderId) {
      this.devOrderId = devOrderId;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public void setOccurTime(long occurTime) {
      this.occurTime = occurTime;
   }

   public void setPrice(int price) {
      this.price = price;
   }

   public void setProductDesc(String productDesc) {
      this.productDesc = productDesc;
   }

   public void setProductId(String productId) {
      this.productId = productId;
   }

   public void setProductName(String productName) {
      this.productName = productName;
   }

   /**
    * Builds a fresh JSONObject on each call, so changes to the returned object do not affect this
    * OrderInfo.
    */
   public JSONObject toJson() {
      JSONObject json = new JSONObject();
      json.put("orderId", this.orderId);
      json.put("productId", this.productId);
      json.put("productName", this.productName);
      json.put("productDesc", this.productDesc);
      json.put("price", Integer.valueOf(this.price));
      json.put("buyNum", Integer.valueOf(this.buyNum));
      json.put("coinNum", Integer.valueOf(this.coinNum));
      json.put("result", Boolean.valueOf(this.result));
      json.put("occurTime", Long.valueOf(this.occurTime));
      json.put("extra", this.extra);
      json.put("channel", this.channel);
      json.put("devOrderId", this.devOrderId);
      return json;
   }
}
