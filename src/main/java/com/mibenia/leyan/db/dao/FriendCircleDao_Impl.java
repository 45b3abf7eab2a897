/*
 * Implements FriendCircleDao on a RoomDatabase. Writes go through a cached insertion adapter or a
 * shared update statement, each inside a transaction. The list query is wrapped in LiveData that
 * reruns whenever friendCircle changes. Its static bindString is the null-aware binder that the
 * other DAO classes here borrow.
 */
package com.mibenia.leyan.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mibenia.leyan.db.model.FriendCircleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendCircleDao_Impl implements FriendCircleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FriendCircleInfo> __insertionAdapterOfFriendCircleInfo;

  private final SharedSQLiteStatement __preparedStmtOfSetAllRead;

  public FriendCircleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the INSERT fixes the bind indexes below, so adding a column means
    // changing both.
    this.__insertionAdapterOfFriendCircleInfo = new EntityInsertionAdapter<FriendCircleInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `friendCircle` (`message_id`,`action_type`,`content`,`momentId`,`display_name`,`reply_display_name`,`create_time`,`read_state`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendCircleInfo value) {
        // messageId is bound with no null check, so every row needs one, because SQLite's
        // bindString refuses null.
        stmt.bindString(1, value.messageId);
        bindString(stmt, 2, value.actionType);
        bindString(stmt, 3, value.content);
        bindString(stmt, 4, value.momentId);
        bindString(stmt, 5, value.displayName);
        bindString(stmt, 6, value.replyDisplayName);
        // createTime is a boxed Long, so null is stored as SQL NULL, not 0.
        if (value.createTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.createTime);
        }
        bindString(stmt, 8, value.readState);
      }
    };
    this.__preparedStmtOfSetAllRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE friendCircle SET read_state = '1'";
      }
    };
  }

  // Turns null into SQL NULL instead of the exception bindString would throw; FriendDao_Impl and
  // GroupDao_Impl call it too.
  static void bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertFriendCircle(final FriendCircleInfo info) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, endTransaction runs without setTransactionSuccessful and the write is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendCircleInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<FriendCircleInfo>> getFriendCircles() {
    final String _sql = "SELECT * FROM friendCircle ORDER BY create_time DESC";
    // Acquired once and reused by every rerun of the query; finalize below returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching friendCircle means any insert or setAllRead hands observers a fresh list; false
    // means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"friendCircle"}, false, new Callable<List<FriendCircleInfo>>() {
      @Override
      public List<FriendCircleInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Sized from the cursor count; an empty table gives an empty list, never null.
          final List<FriendCircleInfo> _result = new ArrayList<FriendCircleInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendCircleInfo _item = new FriendCircleInfo();
            _item.messageId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "message_id"));
            _item.actionType = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "action_type"));
            _item.content = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "content"));
            _item.momentId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "momentId"));
            _item.displayName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "display_name"));
            _item.replyDisplayName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "reply_display_name"));
            // create_time is checked for NULL so the field stays null rather than becoming 0.
            final int _create = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            _item.createTime = _cursor.isNull(_create) ? null : _cursor.getLong(_create);
            _item.readState = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "read_state"));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void setAllRead() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and returned in finally, after the transaction ends,
    // so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetAllRead.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetAllRead.release(_stmt);
    }
  }
}
