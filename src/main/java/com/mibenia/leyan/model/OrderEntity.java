/*
 * Has the same fields as a MyOrderEntityItem plus itemId and payType; orderPrice and orderDownTime
 * stay server text, not numbers or dates.
 */
package com.mibenia.leyan.model;

/** An order's detail. */
public class OrderEntity {
    public String orderId;
    public String orderCode;
    /** UNPAID, COMPLETED or RETURN_GOOD. */
    public String orderState;
    public String itemId;
    public String itemCover;
    public String itemName;
    public String teacherName;
    public String payType;
    public String orderPrice;
    public String orderDownTime;
}
