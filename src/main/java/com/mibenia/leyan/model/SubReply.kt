/*
 * Holds one reply as immutable strings; every field has a default, so Kotlin also generates a
 * no-argument constructor.
 */
package com.mibenia.leyan.model

data class SubReply(
    val id: String = "",
    val userId: String = "",
    val msgId: String = "",
    val parentId: String = "",
    val updateTime: String = "",
    val createTime: String = "",
    val nickname: String = "",
    val avatar: String = "",
    val type: String = "",
    val status: String = "",
    val content: String = ""
)
