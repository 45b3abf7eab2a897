/*
 * Holds a comment's string fields, each defaulting to empty, plus replyComments, a SubReply list
 * that has no default and must always be passed.
 */
package com.mibenia.leyan.model

data class SubComment(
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
    val content: String = "",
    val replyComments: List<SubReply>
)
