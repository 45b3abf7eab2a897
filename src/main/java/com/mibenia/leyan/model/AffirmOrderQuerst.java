/*
 * Fields are public; the no-argument constructor leaves all three null, while the three-argument
 * one sets item id, item type and pay type in one step.
 */
package com.mibenia.leyan.model;

/** Request body that places an order for an item (a course). */
public class AffirmOrderQuerst {
    public String itemId;
    /** COURSE. */
    public String itemType;
    public String payType;

    public AffirmOrderQuerst() {
    }

    public AffirmOrderQuerst(String itemId, String itemType, String payType) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.payType = payType;
    }
}
