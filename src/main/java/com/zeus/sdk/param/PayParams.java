/*
 * Holds one purchase as a mutable bean that callers fill through setters and read back through
 * getters. Any field not yet set reads as null, or as 0 for the int fields.
 */
package com.zeus.sdk.param;

/**
 * One purchase: the product, its price per item in yuan and the quantity.
 */
public class PayParams {
    private String orderID;
    private String devOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Whole units only, since an int holds no fraction. It stays 0 until setPrice runs.
     */
    private int price;
    /**
     * Quantity of the product in this purchase. It reads 0 until setBuyNum runs.
     */
    private int buyNum;
    private int coinNum;
    private String extraMessage;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getDevOrderId() {
        return devOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getExtraMessage() {
        return extraMessage;
    }
}
