/*
 * Groups a list of message contents with a list of target ids as one value.
 */
package com.mibenia.leyan.model

data class PlatFormSendMessage(
    val messageContents: List<MessageContent>,
    val targetIds: List<TargetId>
)
