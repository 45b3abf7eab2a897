/*
 * Plain holder, not a Room entity, for one friend-circle post; every field, createTime included,
 * is a String.
 */
package com.mibenia.leyan.db.model;

/**
 * A friend's newest friend-circle post the user has not seen, shown beside the friend-circle entry.
 */
public class FriendCircleShapeInfo {
    public String momentId;
    public String userCode;
    public String nickname;
    public String portraitUri;
    public String createTime;
}
