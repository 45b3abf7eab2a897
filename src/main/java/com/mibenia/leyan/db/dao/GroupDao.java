/*
 * Declares access to groups and their notices: batch upserts, a live list of all groups, a
 * blocking lookup by id, deletion, renaming and a batch upsert into group_notice.
 */
package com.mibenia.leyan.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.db.model.GroupNoticeInfo;

import java.util.List;

@Dao
public interface GroupDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroupList(List<GroupEntity> groupList);

    /**
     * group is an SQL keyword, so the table name is backquoted.
     */
    @Query("SELECT * FROM `group`")
    LiveData<List<GroupEntity>> getAllGroups();

    /**
     * Runs on the calling thread and returns null when no row has that id.
     */
    @Query("SELECT * FROM `group` WHERE id = :id")
    GroupEntity getGroupByIdSync(String id);

    @Query("DELETE FROM `group` WHERE id = :id")
    void deleteGroup(String id);

    @Query("UPDATE `group` SET name = :name WHERE id = :id")
    void updateGroupName(String id, String name);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGroupNotices(List<GroupNoticeInfo> notices);
}
