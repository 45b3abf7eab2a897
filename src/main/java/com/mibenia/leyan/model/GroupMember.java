/*
 * role orders authority downward, so a lower number means more rights: owner 0 outranks manager 1.
 */
package com.mibenia.leyan.model;

/** A member of a group as the server lists it. */
public class GroupMember {
    public String groupId;
    public String userId;
    public String nickname;
    public String groupNickname;
    public String portraitUri;
    /** 0 owner, 1 manager, 2 member. */
    public int role;
    public long joinTime;
}
