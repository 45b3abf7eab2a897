/*
 * requester and receiver share the nested User shape of id, nickname and avatar, so one record
 * names both sides of a join request.
 */
package com.mibenia.leyan.model;

/** A group-join request or invitation. */
public class GroupNoticeInfoResult {
    public String id;
    public String groupId;
    public String groupName;
    /** 0 waiting, 1 accepted, 2 refused. */
    public int status;
    public String createdAt;
    public User requester;
    public User receiver;

    public static class User {
        public String id;
        public String nickname;
        public String avatar;
    }
}
