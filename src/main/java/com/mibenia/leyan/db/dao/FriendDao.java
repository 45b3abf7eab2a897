/*
 * Declares writes to the friend table: replacing a batch of friends and clearing the table.
 */
package com.mibenia.leyan.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mibenia.leyan.db.model.FriendInfo;

import java.util.List;

@Dao
public interface FriendDao {
    /**
     * Rows that clash on a key are replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFriendList(List<FriendInfo> friendInfoList);

    @Query("DELETE FROM friend")
    void deleteAllFriends();
}
