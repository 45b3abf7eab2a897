/*
 * Room entity for the freeze_user table: one row per user id, with a long updateAt value.
 */
package com.mibenia.leyan.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A frozen user (table "freeze_user"). */
@Entity(tableName = "freeze_user")
public class FreezeUser {
    @PrimaryKey
    @NonNull
    public String id = "";
    public long updateAt;
}
