/*
 * Room entity for the group_notice table: one notice per id, naming the requester, the receiver
 * and the group by id and nickname.
 */
package com.mibenia.leyan.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A group-join request or invitation concerning the user (table "group_notice"). */
@Entity(tableName = "group_notice")
public class GroupNoticeInfo {
    @PrimaryKey
    @NonNull
    public String id = "";
    /** 0 waiting, 1 accepted, 2 refused. */
    public int status;
    /** 1 invitation, 2 request. */
    public int type;
    /**
     * Kept as a String rather than a number, so any sort on this column compares text.
     */
    public String createdAt;
    @ColumnInfo(name = "requester_id")
    public String requesterId;
    @ColumnInfo(name = "requester_nick_name")
    public String requesterNickName;
    @ColumnInfo(name = "receiver_id")
    public String receiverId;
    @ColumnInfo(name = "receiver_nick_name")
    public String receiverNickName;
    @ColumnInfo(name = "group_id")
    public String groupId;
    @ColumnInfo(name = "group_nick_name")
    public String groupNickName;
}
