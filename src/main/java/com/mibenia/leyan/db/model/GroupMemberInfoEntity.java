/*
 * Room entity for the group_member table, where one row is one user in one group.
 */
package com.mibenia.leyan.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/** A member of a group (table "group_member"). */
@Entity(tableName = "group_member", primaryKeys = {"group_id", "user_id"})
public class GroupMemberInfoEntity {
    // Forms the composite key together with user_id, so a user appears at most once per group, and
    // inserting the same pair again replaces that row.
    @NonNull
    @ColumnInfo(name = "group_id")
    public String groupId = "";
    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId = "";
    @ColumnInfo(name = "nickname")
    public String nickName;
    /** 0 owner, 1 manager, 2 member. */
    @ColumnInfo(name = "role")
    public int role;
    @ColumnInfo(name = "create_time")
    public long createTime;
    @ColumnInfo(name = "update_time")
    public long updateTime;
    @ColumnInfo(name = "join_time")
    public long joinTime;
    @ColumnInfo(name = "group_display_name")
    public String groupNickName;
}
