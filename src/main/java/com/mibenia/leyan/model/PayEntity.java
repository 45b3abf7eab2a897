/*
 * Links the order's id, code and price to payInfo; every value stays text.
 */
package com.mibenia.leyan.model;

/** A placed order and what the payment service needs to pay it. */
public class PayEntity {
    public String orderId;
    public String orderCode;
    public String payType;
    public String orderPrice;
    /** The payment service's order string. */
    public String payInfo;
}
