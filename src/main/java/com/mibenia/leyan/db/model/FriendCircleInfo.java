/*
 * Room entity that holds one friend-circle notice per row in the friendCircle table, keyed by
 * message_id.
 */
package com.mibenia.leyan.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A friend-circle notice (like, comment, reply) received as a message (table "friendCircle"). */
@Entity(tableName = "friendCircle")
public class FriendCircleInfo {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "message_id")
    public String messageId = "";
    @ColumnInfo(name = "action_type")
    public String actionType;
    public String content;
    public String momentId;
    @ColumnInfo(name = "display_name")
    public String displayName;
    @ColumnInfo(name = "reply_display_name")
    public String replyDisplayName;
    /**
     * This is a boxed Long, so the column can hold null; IMInfoProvider.insertMessage always sets
     * it to the current time in milliseconds.
     */
    @ColumnInfo(name = "create_time")
    public Long createTime;
    /** "0" unread, "1" read. */
    @ColumnInfo(name = "read_state")
    public String readState;
}
