/*
 * Looks up one member's cached row through a singleton built once on the application context. A
 * missing id or a missing row never yields null: the caller gets a placeholder with empty name,
 * portrait and mention name.
 */
package com.mibenia.leyan.rebuildkit

import android.content.Context
import com.mibenia.leyan.db.DbManager

/**
 * Group members' names and portraits from group_member_cache (filled when a group's members are
 * loaded); an unknown member reads as an empty name.
 */
class DGroupUserInfoCrash private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: DGroupUserInfoCrash? = null

        /**
         * Double-checked locking builds the instance once. A null context falls back to
         * DaiernaImContext.context, and `!!` throws if that is unset too.
         */
        fun instance(context: Context?): DGroupUserInfoCrash {
            return instance ?: synchronized(this) {
                instance ?: DGroupUserInfoCrash((context ?: DaiernaImContext.context)!!.applicationContext).also { instance = it }
            }
        }
    }

    fun getGroupMemberInfo(userId: String?, groupId: String?): GroupMemberCache {
        val cache = if (userId.isNullOrEmpty() || groupId.isNullOrEmpty()) null
        else DbManager.getInstance(context).database?.getCacheDao()?.getGroupMember(userId, groupId)
        // The placeholder key follows the groupId_userCode form, e.g. group "g1" and user "u2"
        // give "g1_u2".
        return cache ?: GroupMemberCache("${groupId}_$userId", userId ?: "", groupId ?: "", "", "", "")
    }
}
