/*
 * A plain holder for one entry of the list that PayOrderService.payWay answers.
 */
package com.mibenia.leyan.pay;

/** A payment method the server offers. */
public class payWayData {
    public String payType;
    public String payName;
    public String icon;
}
