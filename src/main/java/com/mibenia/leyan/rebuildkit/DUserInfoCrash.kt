/*
 * Resolves a user's display name and portrait through three tiers: an in-memory map, then the
 * user_cache table, then a server request made at most once per id. getUserInfo never returns
 * null; a miss on every tier yields a row with the id and an empty name. updateUserInfo writes
 * memory at once and the database on a pool thread, so readers in this process see a change before
 * it is stored.
 */
package com.mibenia.leyan.rebuildkit

import android.content.Context
import com.mibenia.leyan.db.DbManager
import com.mibenia.leyan.task.UserTask
import com.mibenia.leyan.utils.ThreadPoolsUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Users' names and portraits for the conversation screens: kept in memory and in user_cache; an
 * unknown user is fetched from the server once and reads as an empty name until then.
 */
class DUserInfoCrash private constructor(private val context: Context) {
    /**
     * First tier, filled by updateUserInfo and by database hits; it is safe to read from any
     * thread.
     */
    private val users = ConcurrentHashMap<String, UserCache>()
    /**
     * Ids already sent to UserTask.fetchUser; nothing removes them, so each id is requested at
     * most once for the life of the instance.
     */
    private val requested = ConcurrentHashMap.newKeySet<String>()

    companion object {
        @Volatile
        private var instance: DUserInfoCrash? = null

        fun instance(context: Context?): DUserInfoCrash {
            return instance ?: synchronized(this) {
                instance ?: DUserInfoCrash((context ?: DaiernaImContext.context)!!.applicationContext).also { instance = it }
            }
        }
    }

    fun updateUserInfo(userId: String, name: String, portrait: String) {
        val user = UserCache(userId, name, portrait)
        // Memory is updated before the insert is queued, so a getUserInfo right after this call
        // sees the new name even if the insert has not run yet.
        users[userId] = user
        ThreadPoolsUtil.getInstance().execute {
            DbManager.getInstance(context).database?.getCacheDao()?.insertUser(user)
        }
    }

    fun getUserInfo(userId: String?): UserCache {
        if (userId.isNullOrEmpty()) {
            return UserCache("", "", "")
        }
        users[userId]?.let { return it }
        // A database hit is copied into memory, so later reads skip the query.
        DbManager.getInstance(context).database?.getCacheDao()?.getUser(userId)?.let {
            users[userId] = it
            return it
        }
        // add returns false when the id is already present, so several threads missing on the same
        // id start only one fetch.
        if (requested.add(userId)) {
            UserTask.fetchUser(context, userId)
        }
        return UserCache(userId, "", "")
    }
}
