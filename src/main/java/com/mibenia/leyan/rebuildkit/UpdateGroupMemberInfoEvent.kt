/*
 * Carries one group id string as an immutable value with generated equality.
 */
package com.mibenia.leyan.rebuildkit

data class UpdateGroupMemberInfoEvent(val gid:String)
