/*
 * Room entity for the friend table, keyed by id; UserDao.getFriendList joins on this id to pick
 * friends' rows out of the user table.
 */
package com.mibenia.leyan.db.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A friend relation (table "friend"); the friend's profile is in "user" under the same id. */
@Entity(tableName = "friend")
public class FriendInfo {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String message;
    public Long updateAt;
    @ColumnInfo(name = "times_tamp")
    public long timesTamp;
}
