package com.mibenia.leyan.rebuildkit

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A member's name and portrait within one group; id is groupId + "_" + userCode.
 */
@Entity(tableName = "group_member_cache")
class GroupMemberCache(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "user_code") val userCode: String,
    @ColumnInfo(name = "group_id") val groupId: String,
    @ColumnInfo(name = "user_name") val userName: String,
    @ColumnInfo(name = "portrait_uri") val portraitUri: String,
    @ColumnInfo(name = "mentioned_name") val mentionedName: String,
)
