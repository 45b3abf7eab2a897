/*
 * Declares the storage operations for group members: a batch insert that replaces any row with the
 * same key, and removal of every member of one group.
 */
package com.mibenia.leyan.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mibenia.leyan.db.model.GroupMemberInfoEntity;

import java.util.List;

@Dao
public interface GroupMemberDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroupMemberList(List<GroupMemberInfoEntity> members);

    @Query("DELETE FROM group_member WHERE group_id = :groupId")
    void deleteGroupMembers(String groupId);
}
