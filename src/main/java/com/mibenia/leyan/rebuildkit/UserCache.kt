/*
 * Room entity for user_cache that keeps one row per userCode. The name and portrait fields map to
 * snake_case columns, and every field is read-only.
 */
package com.mibenia.leyan.rebuildkit

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_cache")
class UserCache(
    @PrimaryKey val userCode: String,
    @ColumnInfo(name = "user_name") val userName: String,
    @ColumnInfo(name = "portrait_uri") val portraitUri: String,
)
