/*
 * Implements CacheDao over a RoomDatabase. One EntityInsertionAdapter per table does the INSERT OR
 * REPLACE writes, each inside its own transaction. The two lookups run a pooled RoomSQLiteQuery
 * and map the first cursor row by column name. Every method checks that it is not inside a
 * suspending transaction before touching the database.
 */
package com.mibenia.leyan.rebuildkit;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl implements CacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserCache> __insertionAdapterOfUserCache;

  private final EntityInsertionAdapter<GroupCache> __insertionAdapterOfGroupCache;

  private final EntityInsertionAdapter<GroupMemberCache> __insertionAdapterOfGroupMemberCache;

  // Builds the three insertion adapters once. Each pairs its SQL with a bind method whose
  // parameter order must match the column list of that SQL.
  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserCache = new EntityInsertionAdapter<UserCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_cache` (`userCode`,`user_name`,`portrait_uri`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserCache value) {
        // Indexes start at 1 and follow the column order of createQuery: userCode, user_name,
        // portrait_uri.
        stmt.bindString(1, value.getUserCode());
        stmt.bindString(2, value.getUserName());
        stmt.bindString(3, value.getPortraitUri());
      }
    };
    this.__insertionAdapterOfGroupCache = new EntityInsertionAdapter<GroupCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `group_cache` (`groupCode`,`group_name`,`portrait_uri`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupCache value) {
        stmt.bindString(1, value.getGroupCode());
        stmt.bindString(2, value.getGroupName());
        stmt.bindString(3, value.getPortraitUri());
      }
    };
    this.__insertionAdapterOfGroupMemberCache = new EntityInsertionAdapter<GroupMemberCache>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders, bound 1 to 6 below in the same order as the listed columns.
        return "INSERT OR REPLACE INTO `group_member_cache` (`id`,`user_code`,`group_id`,`user_name`,`portrait_uri`,`mentioned_name`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberCache value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getUserCode());
        stmt.bindString(3, value.getGroupId());
        stmt.bindString(4, value.getUserName());
        stmt.bindString(5, value.getPortraitUri());
        stmt.bindString(6, value.getMentionedName());
      }
    };
  }

  @Override
  public void insertUser(final UserCache userCache) {
    // Room refuses blocking access while a suspending transaction is open; this check fails fast
    // in that case.
    __db.assertNotSuspendingTransaction();
    // The write runs in a transaction, so endTransaction in finally rolls it back unless
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserCache.insert(userCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGroups(final List<GroupCache> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row fails none of them is kept; an
      // empty list commits nothing.
      __insertionAdapterOfGroupCache.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGroupMembers(final List<GroupMemberCache> members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with insertGroups, members are written all-or-nothing, and a member with the same key
      // as a stored one replaces it.
      __insertionAdapterOfGroupMemberCache.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserCache getUser(final String userCode) {
    final String _sql = "SELECT * FROM user_cache WHERE userCode = ?";
    // acquire takes a statement from Room's pool sized for one argument; release in finally
    // returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, userCode);
    __db.assertNotSuspendingTransaction();
    // Runs with no cancellation signal and without copying the cursor, so the cursor stays open
    // until finally closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping right whatever order SELECT * returns them
      // in; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPortraitUri = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_uri");
      final UserCache _result;
      // Only the first row is read; no row gives null, matching the nullable return declared in
      // CacheDao.
      if(_cursor.moveToFirst()) {
        _result = new UserCache(_cursor.getString(_cursorIndexOfUserCode), _cursor.getString(_cursorIndexOfUserName), _cursor.getString(_cursorIndexOfPortraitUri));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GroupMemberCache getGroupMember(final String userCode, final String groupId) {
    final String _sql = "SELECT * FROM group_member_cache WHERE user_code = ? AND group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // user_code binds to the first ? and group_id to the second, in the order they appear in _sql.
    _statement.bindString(1, userCode);
    _statement.bindString(2, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "user_code");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfPortraitUri = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait_uri");
      final int _cursorIndexOfMentionedName = CursorUtil.getColumnIndexOrThrow(_cursor, "mentioned_name");
      final GroupMemberCache _result;
      // If several rows match, the first one the cursor yields is mapped and the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new GroupMemberCache(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfUserCode), _cursor.getString(_cursorIndexOfGroupId), _cursor.getString(_cursorIndexOfUserName), _cursor.getString(_cursorIndexOfPortraitUri), _cursor.getString(_cursorIndexOfMentionedName));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement frees both, even when the mapping above
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
