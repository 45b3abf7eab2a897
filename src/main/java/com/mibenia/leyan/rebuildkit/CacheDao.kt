/*
 * Room access to the local caches of users, groups and group members. Inserts replace a stored row
 * with the same key, and lookups answer null when nothing matches.
 */
package com.mibenia.leyan.rebuildkit

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(userCache: UserCache)

    @Query("SELECT * FROM user_cache WHERE userCode = :userCode")
    fun getUser(userCode: String): UserCache?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroups(groups: List<GroupCache>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertGroupMembers(members: List<GroupMemberCache>)

    /**
     * Both columns must match, so the same user_code under another group_id is a different row.
     */
    @Query("SELECT * FROM group_member_cache WHERE user_code = :userCode AND group_id = :groupId")
    fun getGroupMember(userCode: String, groupId: String): GroupMemberCache?
}
