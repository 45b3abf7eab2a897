/*
 * Declares user-profile storage: single and batch inserts that replace any row with the same id, a
 * blocking lookup by id, and an observable list of users that also appear in the friend table.
 */
package com.mibenia.leyan.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mibenia.leyan.db.model.UserInfo;

import java.util.List;

@Dao
public interface UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUser(UserInfo userInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserList(List<UserInfo> userInfoList);

    @Query("SELECT * FROM user WHERE id = :id")
    UserInfo getUserByIdSync(String id);

    /** The friends' profiles. */
    @Query("SELECT user.* FROM user INNER JOIN friend ON user.id = friend.id")
    LiveData<List<UserInfo>> getFriendList();
}
