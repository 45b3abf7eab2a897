/*
 * Implements the empty FreezeUserDao by holding the database it was given.
 */
package com.mibenia.leyan.db.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FreezeUserDao_Impl implements FreezeUserDao {
  private final RoomDatabase __db;

  public FreezeUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
