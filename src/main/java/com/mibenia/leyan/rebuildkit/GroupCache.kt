package com.mibenia.leyan.rebuildkit

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A group's name and portrait, one row per group.
 */
@Entity(tableName = "group_cache")
class GroupCache(
    @PrimaryKey val groupCode: String,
    @ColumnInfo(name = "group_name") val groupName: String,
    @ColumnInfo(name = "portrait_uri") val portraitUri: String,
)
