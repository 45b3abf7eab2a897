package com.mibenia.leyan.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import com.mibenia.leyan.db.model.FriendCircleInfo;

@Dao
public interface FriendCircleDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFriendCircle(FriendCircleInfo info);
}
