package com.mibenia.leyan.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mibenia.leyan.db.model.FriendCircleInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendCircleDao_Impl implements FriendCircleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FriendCircleInfo> __insertionAdapterOfFriendCircleInfo;

  public FriendCircleDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendCircleInfo = new EntityInsertionAdapter<FriendCircleInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `friendCircle` (`message_id`,`action_type`,`content`,`momentId`,`display_name`,`reply_display_name`,`create_time`,`read_state`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendCircleInfo value) {
        stmt.bindString(1, value.messageId);
        bindString(stmt, 2, value.actionType);
        bindString(stmt, 3, value.content);
        bindString(stmt, 4, value.momentId);
        bindString(stmt, 5, value.displayName);
        bindString(stmt, 6, value.replyDisplayName);
        if (value.createTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.createTime);
        }
        bindString(stmt, 8, value.readState);
      }
    };
  }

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
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendCircleInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
