/*
 * Declares the Room database of one user. The entity classes in the annotation become its tables,
 * version 22 is compared with the file on open, and exportSchema false keeps Room from writing a
 * schema file. Room implements each abstract getter to return the DAO bound to this database, and
 * DbManager opens it under a per-user file name.
 */
package com.mibenia.leyan.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.mibenia.leyan.db.dao.FreezeUserDao;
import com.mibenia.leyan.db.dao.FriendCircleDao;
import com.mibenia.leyan.db.dao.FriendDao;
import com.mibenia.leyan.db.dao.GroupDao;
import com.mibenia.leyan.db.dao.GroupMemberDao;
import com.mibenia.leyan.db.dao.UserDao;
import com.mibenia.leyan.db.model.FreezeUser;
import com.mibenia.leyan.db.model.FriendCircleInfo;
import com.mibenia.leyan.db.model.FriendInfo;
import com.mibenia.leyan.db.model.GroupEntity;
import com.mibenia.leyan.db.model.GroupMemberInfoEntity;
import com.mibenia.leyan.db.model.GroupNoticeInfo;
import com.mibenia.leyan.db.model.UserInfo;
import com.mibenia.leyan.rebuildkit.CacheDao;
import com.mibenia.leyan.rebuildkit.GroupCache;
import com.mibenia.leyan.rebuildkit.GroupMemberCache;
import com.mibenia.leyan.rebuildkit.TopDao;
import com.mibenia.leyan.rebuildkit.TopEntity;
import com.mibenia.leyan.rebuildkit.TrajectoryInfo;
import com.mibenia.leyan.rebuildkit.UserCache;

/**
 * The logged-in user's database; SealTalkDatabase_Impl is its (committed) generated implementation
 * with the eighteen tables at version 22.
 */
@Database(entities = {UserInfo.class, FriendInfo.class, GroupEntity.class, GroupMemberInfoEntity.class,
        GroupNoticeInfo.class, FriendCircleInfo.class, FreezeUser.class, UserCache.class, GroupCache.class,
        GroupMemberCache.class, TopEntity.class, TrajectoryInfo.class}, version = 22, exportSchema = false)
public abstract class SealTalkDatabase extends RoomDatabase {
    // Room supplies the body; the returned DAO runs its queries on this instance, so it works only
    // while DbManager keeps the database open.
    public abstract UserDao getUserDao();

    public abstract FriendDao getFriendDao();

    public abstract GroupDao getGroupDao();

    public abstract GroupMemberDao getGroupMemberDao();

    public abstract FriendCircleDao getFriendCircleDao();

    public abstract CacheDao getCacheDao();

    // Returns the TopDao; callers use the name getTopDap as it stands.
    public abstract TopDao getTopDap();

    public abstract FreezeUserDao getFreezeUserDao();
}
