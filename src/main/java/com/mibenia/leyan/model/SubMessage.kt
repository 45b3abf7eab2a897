package com.mibenia.leyan.model

import java.io.Serializable

/**
 * A subscription account's post or message: the account (name, portrait), the sender, when, and
 * its content.
 */
data class SubMessage(
    val id: String = "",
    val name: String = "",
    val portrait: String = "",
    val avatar: String = "",
    val senderId: String = "",
    val createTime: String = "",
    val conversationType: String = "",
    val contentObj: SubContent = SubContent(),
    val receiverNum: Int = 0
) : Serializable
