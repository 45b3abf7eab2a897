/*
 * Declares access to the friendCircle table: an upserting insert, a live newest-first list and a
 * bulk mark-as-read.
 */
package com.mibenia.leyan.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mibenia.leyan.db.model.FriendCircleInfo;

import java.util.List;

@Dao
public interface FriendCircleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFriendCircle(FriendCircleInfo info);

    @Query("SELECT * FROM friendCircle ORDER BY create_time DESC")
    LiveData<List<FriendCircleInfo>> getFriendCircles();

    /**
     * read_state is a text column, so the value written is the string '1'.
     */
    @Query("UPDATE friendCircle SET read_state = '1'")
    void setAllRead();
}
