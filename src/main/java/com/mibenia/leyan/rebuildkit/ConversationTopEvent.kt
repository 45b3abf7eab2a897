/*
 * Event that carries a conversation's target, its type and its pinned state.
 */
package com.mibenia.leyan.rebuildkit

import io.rong.imlib.model.Conversation

data class ConversationTopEvent(val targerId: String, val isTop: Boolean, val conversationType: Conversation.ConversationType)
