/*
 * Implements FriendDao on a RoomDatabase with a cached INSERT OR REPLACE adapter and a shared
 * DELETE statement, each run in its own transaction.
 */
package com.mibenia.leyan.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mibenia.leyan.db.model.FriendInfo;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendDao_Impl implements FriendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FriendInfo> __insertionAdapterOfFriendInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFriends;

  public FriendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendInfo = new EntityInsertionAdapter<FriendInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `friend` (`id`,`message`,`updateAt`,`times_tamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendInfo value) {
        // id is bound with no null check, while message goes through the null-aware helper.
        stmt.bindString(1, value.id);
        FriendCircleDao_Impl.bindString(stmt, 2, value.message);
        // updateAt may be null and is stored as NULL; timesTamp is a primitive and is always bound
        // as a number.
        if (value.updateAt == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.updateAt);
        }
        stmt.bindLong(4, value.timesTamp);
      }
    };
    this.__preparedStmtOfDeleteAllFriends = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM friend";
      }
    };
  }

  @Override
  public void insertFriendList(final List<FriendInfo> friendInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. A failure on any row rolls back all of them, and
      // an empty list commits nothing.
      __insertionAdapterOfFriendInfo.insert(friendInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllFriends() {
    __db.assertNotSuspendingTransaction();
    // Borrowed statement, returned in finally once the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFriends.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFriends.release(_stmt);
    }
  }
}
