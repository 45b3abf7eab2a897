/*
 * Pairs a Conversation with a mutable flag named atYous.
 */
package com.mibenia.leyan.rebuildkit

import io.rong.imlib.model.Conversation

data class DConversation(var atYous: Boolean, val conversation: Conversation)
