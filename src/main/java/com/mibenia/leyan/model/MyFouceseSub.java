/*
 * Public fields decoded from server JSON; updateTime stays text rather than a parsed time.
 */
package com.mibenia.leyan.model;

/** A subscription account the user follows. */
public class MyFouceseSub {
    public String id;
    public String name;
    public String descr;
    public String portrait;
    public int followUnreadMsgNum;
    public String updateTime;
}
