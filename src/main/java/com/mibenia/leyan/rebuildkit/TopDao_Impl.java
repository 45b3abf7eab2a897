/*
 * Implements TopDao. Each TopEntity is bound into one prepared INSERT OR REPLACE, and the whole
 * list is written inside a single transaction. Room creates the adapter once per DAO and reuses
 * its statement for every row.
 */
package com.mibenia.leyan.rebuildkit;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TopDao_Impl implements TopDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TopEntity> __insertionAdapterOfTopEntity;

  public TopDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTopEntity = new EntityInsertionAdapter<TopEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `topTable` (`targetId`,`top_statue`,`update_state`,`conversationType`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TopEntity value) {
        stmt.bindString(1, value.getTargetId());
        // SQLite has no boolean type, so the top state is stored as 1 or 0.
        stmt.bindLong(2, value.getTopStatue() ? 1 : 0);
        stmt.bindLong(3, value.getUpdateState());
        stmt.bindLong(4, value.getConversationType());
      }
    };
  }

  @Override
  public void insertAll(final List<TopEntity> tops) {
    // Room throws here if the call is made inside a coroutine transaction, which this blocking
    // call cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If any row throws, setTransactionSuccessful is skipped and endTransaction rolls back every
      // row, so the list is written whole or not at all.
      __insertionAdapterOfTopEntity.insert(tops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
