/*
 * A trimmed OrderEntity for list rows, without itemId and payType; price and time stay text.
 */
package com.mibenia.leyan.model;

/** A row of the user's orders. */
public class MyOrderEntityItem {
    public String orderId;
    public String orderCode;
    /** UNPAID, COMPLETED or RETURN_GOOD. */
    public String orderState;
    public String itemCover;
    public String itemName;
    public String teacherName;
    public String orderPrice;
    public String orderDownTime;
}
