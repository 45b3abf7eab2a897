/*
 * Implements GroupMemberDao over a RoomDatabase. The constructor builds one reusable insert
 * adapter and one shared delete statement, and each public method runs its SQL inside its own
 * transaction. Rows go in by INSERT OR REPLACE, so a member already stored under the same group_id
 * and user_id is overwritten rather than duplicated.
 */
package com.mibenia.leyan.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mibenia.leyan.db.model.GroupMemberInfoEntity;

import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupMemberDao_Impl implements GroupMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GroupMemberInfoEntity> __insertionAdapterOfGroupMemberInfoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupMembers;

  public GroupMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupMemberInfoEntity = new EntityInsertionAdapter<GroupMemberInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here must match the bind indices below, so adding a column means
        // changing both the column list and bind().
        return "INSERT OR REPLACE INTO `group_member` (`group_id`,`user_id`,`nickname`,`role`,`create_time`,`update_time`,`join_time`,`group_display_name`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupMemberInfoEntity value) {
        // groupId and userId form the non-null key and are bound directly; nickname and group
        // display name go through the shared helper.
        stmt.bindString(1, value.groupId);
        stmt.bindString(2, value.userId);
        FriendCircleDao_Impl.bindString(stmt, 3, value.nickName);
        stmt.bindLong(4, value.role);
        stmt.bindLong(5, value.createTime);
        stmt.bindLong(6, value.updateTime);
        stmt.bindLong(7, value.joinTime);
        FriendCircleDao_Impl.bindString(stmt, 8, value.groupNickName);
      }
    };
    this.__preparedStmtOfDeleteGroupMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM group_member WHERE group_id = ?";
      }
    };
  }

  @Override
  public void insertGroupMemberList(final List<GroupMemberInfoEntity> members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failing row leaves none of the members
      // written.
      __insertionAdapterOfGroupMemberInfoEntity.insert(members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGroupMembers(final String groupId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired here and released in the finally block, so it goes back to
    // the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupMembers.acquire();
    int _argIndex = 1;
    FriendCircleDao_Impl.bindString(_stmt, _argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteGroupMembers.release(_stmt);
    }
  }
}
