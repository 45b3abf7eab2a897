/*
 * Event that carries a conversation's target, its type and its notification status.
 */
package com.mibenia.leyan.rebuildkit

import io.rong.imlib.model.Conversation

data class ConversationNotificationEvent(
    val targerId: String,
    val conversationType: Conversation.ConversationType, val status: Conversation.ConversationNotificationStatus?
)
