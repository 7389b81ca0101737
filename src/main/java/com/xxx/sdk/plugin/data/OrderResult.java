/*
 * Pairs a server order id with the pay type it was created for. PayManager.createOrder builds one
 * for every non-coin order and posts it with handler message 110.
 */
package com.xxx.sdk.plugin.data;

import com.xxx.sdk.plugin.constants.PayPlatformType;

/** The server's answer to /order/create for a channel payment. */
public class OrderResult {
    private final String orderID;
    private final PayPlatformType payType;

    public OrderResult(String orderID, PayPlatformType payType) {
        this.orderID = orderID;
        this.payType = payType;
    }

    public String getOrderID() {
        return orderID;
    }

    public PayPlatformType getPayType() {
        return payType;
    }
}
