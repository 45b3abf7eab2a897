/*
 * Public fields decoded from server JSON; AppInfo keeps the current list of these.
 */
package com.mibenia.leyan.model;

/** A customer-service agent. */
public class KeFuServiceEntity {
    public String userCode;
    public String nickname;
    public String avatar;
}
