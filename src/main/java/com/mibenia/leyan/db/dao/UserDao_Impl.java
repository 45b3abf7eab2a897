/*
 * Implements UserDao on a RoomDatabase, writing UserInfo rows to the user table and reading them
 * back. Writes go through one insert adapter inside a transaction. Reads bind a pooled
 * RoomSQLiteQuery, walk a Cursor and turn each row into a UserInfo with one shared converter, so
 * the column names written and read must stay in step. getFriendList does not query at once; it
 * hands a Callable to the invalidation tracker, which reruns it whenever the user or friend table
 * changes.
 */
package com.mibenia.leyan.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mibenia.leyan.db.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserInfo> __insertionAdapterOfUserInfo;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserInfo = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // The fourteen placeholders map one to one onto the bind indices in bind(); id is the key
        // that decides which row is replaced.
        return "INSERT OR REPLACE INTO `user` (`id`,`portrait_uri`,`bigPortraitUri_uri`,`name`,`alias`,`region`,`phone_number`,`friend_status`,`st_account`,`gender`,`user_role`,`home_page`,`signature`,`subscribe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Only id is bound with bindString directly; the other string columns go through the
        // shared helper, and the int fields are bound with bindLong.
        stmt.bindString(1, value.getId());
        FriendCircleDao_Impl.bindString(stmt, 2, value.getPortraitUri());
        FriendCircleDao_Impl.bindString(stmt, 3, value.getBigPortraitUri());
        FriendCircleDao_Impl.bindString(stmt, 4, value.getName());
        FriendCircleDao_Impl.bindString(stmt, 5, value.getAlias());
        FriendCircleDao_Impl.bindString(stmt, 6, value.getRegion());
        FriendCircleDao_Impl.bindString(stmt, 7, value.getPhoneNumber());
        stmt.bindLong(8, value.getFriendStatus());
        FriendCircleDao_Impl.bindString(stmt, 9, value.getStAccount());
        FriendCircleDao_Impl.bindString(stmt, 10, value.getGender());
        stmt.bindLong(11, value.getUserRole());
        FriendCircleDao_Impl.bindString(stmt, 12, value.getHomepage());
        FriendCircleDao_Impl.bindString(stmt, 13, value.getSignature());
        stmt.bindLong(14, value.getSubscribe());
      }
    };
  }

  @Override
  public void insertUser(final UserInfo userInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert returns, so endTransaction rolls
      // back a failed insert.
      __insertionAdapterOfUserInfo.insert(userInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertUserList(final List<UserInfo> userInfoList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so either every user is stored or none is.
      __insertionAdapterOfUserInfo.insert(userInfoList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserInfo getUserByIdSync(final String id) {
    final String _sql = "SELECT * FROM user WHERE id = ?";
    // Acquires a pooled query with one argument slot; it is released in the finally block after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    FriendCircleDao_Impl.bindString(_statement, 1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row has this id; id is the primary key, so there is at most one row
      // and only the first is read.
      return _cursor.moveToFirst() ? __entityCursorConverter_UserInfo(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<UserInfo>> getFriendList() {
    final String _sql = "SELECT user.* FROM user INNER JOIN friend ON user.id = friend.id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches both tables named here, so a change to either user or friend reruns
    // call() and delivers a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user","friend"}, false, new Callable<List<UserInfo>>() {
      @Override
      public List<UserInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front; an empty join yields an empty list, never
          // null.
          final List<UserInfo> _result = new ArrayList<UserInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_UserInfo(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement stays tied to the Callable for the LiveData's whole life and
        // returns to the pool only when the Callable is finalized.
        _statement.release();
      }
    });
  }

  // Looks every column up by name rather than by position, so the same converter serves both
  // SELECT * and SELECT user.*. A missing column throws instead of leaving a field unset.
  private UserInfo __entityCursorConverter_UserInfo(Cursor cursor) {
    final UserInfo _entity = new UserInfo();
    _entity.setId(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id")));
    _entity.setPortraitUri(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "portrait_uri")));
    _entity.setBigPortraitUri(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "bigPortraitUri_uri")));
    _entity.setName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")));
    _entity.setAlias(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "alias")));
    _entity.setRegion(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "region")));
    _entity.setPhoneNumber(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "phone_number")));
    _entity.setFriendStatus(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "friend_status")));
    _entity.setStAccount(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "st_account")));
    _entity.setGender(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "gender")));
    _entity.setUserRole(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "user_role")));
    _entity.setHomepage(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "home_page")));
    _entity.setSignature(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "signature")));
    _entity.setSubscribe(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "subscribe")));
    return _entity;
  }
}
