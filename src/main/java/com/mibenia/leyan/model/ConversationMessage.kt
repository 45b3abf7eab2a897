/*
 * Data class of four strings plus a subscribe flag, the only mutable property.
 */
package com.mibenia.leyan.model

data class ConversationMessage(
    val id: String,
    val name: String,
    val description: String,
    val portrait: String,
    var subscribe: Boolean // 订阅
)
