package com.mibenia.leyan.rebuildkit;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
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
        stmt.bindLong(2, value.getTopStatue() ? 1 : 0);
        stmt.bindLong(3, value.getUpdateState());
        stmt.bindLong(4, value.getConversationType());
      }
    };
  }

  @Override
  public void insertAll(final List<TopEntity> tops) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTopEntity.insert(tops);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TopEntity> getNotUpdated() {
    final String _sql = "SELECT * FROM topTable WHERE update_state = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTargetId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
      final int _cursorIndexOfTopStatue = CursorUtil.getColumnIndexOrThrow(_cursor, "top_statue");
      final int _cursorIndexOfUpdateState = CursorUtil.getColumnIndexOrThrow(_cursor, "update_state");
      final int _cursorIndexOfConversationType = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationType");
      final List<TopEntity> _result = new ArrayList<TopEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TopEntity _item;
        _item = new TopEntity(_cursor.getString(_cursorIndexOfTargetId), _cursor.getInt(_cursorIndexOfTopStatue) != 0, _cursor.getInt(_cursorIndexOfUpdateState), _cursor.getInt(_cursorIndexOfConversationType));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
