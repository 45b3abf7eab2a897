package com.mibenia.leyan.db.dao;

import androidx.room.Dao;

/** The freeze_user table's DAO; the app has no query on it yet. */
@Dao
public interface FreezeUserDao {
}
