/*
 * Not a data class, so equality is by reference; only status and subscribe change after
 * construction.
 */
package com.mibenia.leyan.model

class SelectSub(
    val id: String,
    val userId: String,
    val name: String,
    val descr: String,
    val portrait: String,
    val msgNum: Int,
    val followNum: Int,
    val internal: Boolean,
    var status: String,
    val updateTime: String,
    val createTime: String,
    val followUnreadMsgNum: Int,
    var subscribe: Boolean
)
