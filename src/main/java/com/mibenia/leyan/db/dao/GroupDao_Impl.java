/*
 * Implements GroupDao on a RoomDatabase. Each write uses an insertion adapter or a shared
 * statement inside its own transaction. getGroupByIdSync queries once on the calling thread, while
 * getAllGroups returns LiveData that reruns whenever group changes. Both reads build each
 * GroupEntity through one converter that reads columns by name.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.db.model.GroupNoticeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupEntity> __insertionAdapterOfGroupEntity;

  private final EntityInsertionAdapter<GroupNoticeInfo> __insertionAdapterOfGroupNoticeInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGroup;

  private final SharedSQLiteStatement __preparedStmtOfUpdateGroupName;

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns, bound by position in exactly this order in bind below.
        return "INSERT OR REPLACE INTO `group` (`id`,`portrait_url`,`name`,`member_count`,`max_member_count`,`owner_user_id`,`type`,`bulletin`,`bulletin_time`,`is_in_contact`,`regular_clear_state`,`is_mute_all`,`certification_status`,`member_protection`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        // id must be non-null. Text fields go through FriendCircleDao_Impl.bindString so that null
        // becomes NULL, while int and long fields are always bound as numbers.
        stmt.bindString(1, value.id);
        FriendCircleDao_Impl.bindString(stmt, 2, value.portraitUri);
        FriendCircleDao_Impl.bindString(stmt, 3, value.name);
        stmt.bindLong(4, value.memberCount);
        stmt.bindLong(5, value.maxMemberCount);
        FriendCircleDao_Impl.bindString(stmt, 6, value.ownerUserId);
        stmt.bindLong(7, value.type);
        FriendCircleDao_Impl.bindString(stmt, 8, value.bulletin);
        stmt.bindLong(9, value.bulletinTime);
        stmt.bindLong(10, value.isInContact);
        stmt.bindLong(11, value.regularClearState);
        stmt.bindLong(12, value.isMuteAll);
        stmt.bindLong(13, value.certificationStatus);
        stmt.bindLong(14, value.memberProtection);
      }
    };
    this.__insertionAdapterOfGroupNoticeInfo = new EntityInsertionAdapter<GroupNoticeInfo>(__db) {
      @Override
      public String createQuery() {
        // Targets group_notice, a separate table from the group adapter's, with its own ten
        // columns.
        return "INSERT OR REPLACE INTO `group_notice` (`id`,`status`,`type`,`createdAt`,`requester_id`,`requester_nick_name`,`receiver_id`,`receiver_nick_name`,`group_id`,`group_nick_name`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupNoticeInfo value) {
        stmt.bindString(1, value.id);
        stmt.bindLong(2, value.status);
        stmt.bindLong(3, value.type);
        // createdAt is a string here, bound null-aware like the other text fields.
        FriendCircleDao_Impl.bindString(stmt, 4, value.createdAt);
        FriendCircleDao_Impl.bindString(stmt, 5, value.requesterId);
        FriendCircleDao_Impl.bindString(stmt, 6, value.requesterNickName);
        FriendCircleDao_Impl.bindString(stmt, 7, value.receiverId);
        FriendCircleDao_Impl.bindString(stmt, 8, value.receiverNickName);
        FriendCircleDao_Impl.bindString(stmt, 9, value.groupId);
        FriendCircleDao_Impl.bindString(stmt, 10, value.groupNickName);
      }
    };
    this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `group` WHERE id = ?";
      }
    };
    this.__preparedStmtOfUpdateGroupName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE `group` SET name = ? WHERE id = ?";
      }
    };
  }

  @Override
  public void insertGroupList(final List<GroupEntity> groupList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction covers the whole list, so any failing row rolls back the batch.
      __insertionAdapterOfGroupEntity.insert(groupList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertGroupNotices(final List<GroupNoticeInfo> notices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same pattern for notices: all rows or none.
      __insertionAdapterOfGroupNoticeInfo.insert(notices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGroup(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroup.acquire();
    // Bound before the transaction starts. A null id becomes NULL, and because id = NULL matches
    // no row, nothing is deleted.
    FriendCircleDao_Impl.bindString(_stmt, 1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroup.release(_stmt);
    }
  }

  @Override
  public void updateGroupName(final String id, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateGroupName.acquire();
    // The SQL sets name first and filters by id second, so name binds to index 1 and id to 2;
    // swapping them would rename the wrong row or none.
    FriendCircleDao_Impl.bindString(_stmt, 1, name);
    FriendCircleDao_Impl.bindString(_stmt, 2, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateGroupName.release(_stmt);
    }
  }

  @Override
  public GroupEntity getGroupByIdSync(final String id) {
    final String _sql = "SELECT * FROM `group` WHERE id = ?";
    // The 1 is the argument count. This statement serves only this call and is released in
    // finally, unlike the LiveData query's statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    FriendCircleDao_Impl.bindString(_statement, 1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read; with no match the result is null.
      return _cursor.moveToFirst() ? __entityCursorConverter_GroupEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<GroupEntity>> getAllGroups() {
    final String _sql = "SELECT * FROM `group`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker is given the plain name group, so any write to that table reruns the query and
    // observers get a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"group"}, false, new Callable<List<GroupEntity>>() {
      @Override
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An empty table gives an empty list, never null.
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_GroupEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returned to the pool only when the Callable is collected, because every rerun needs it.
        _statement.release();
      }
    });
  }

  // Columns are looked up by name on every call, so their order in the table does not matter, but
  // a missing column throws. A NULL in an int or long column is read as 0.
  private GroupEntity __entityCursorConverter_GroupEntity(Cursor cursor) {
    final GroupEntity _entity = new GroupEntity();
    _entity.id = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "id"));
    _entity.portraitUri = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "portrait_url"));
    _entity.name = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name"));
    _entity.memberCount = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "member_count"));
    _entity.maxMemberCount = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "max_member_count"));
    _entity.ownerUserId = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "owner_user_id"));
    _entity.type = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "type"));
    _entity.bulletin = cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "bulletin"));
    _entity.bulletinTime = cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "bulletin_time"));
    _entity.isInContact = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_in_contact"));
    _entity.regularClearState = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "regular_clear_state"));
    _entity.isMuteAll = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "is_mute_all"));
    _entity.certificationStatus = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "certification_status"));
    _entity.memberProtection = cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "member_protection"));
    return _entity;
  }
}
