/*
 * Carries one user id string as an immutable value with generated equality.
 */
package com.mibenia.leyan.rebuildkit

data class UpdateUserInfoEvent(val userId:String)
