/*
 * Pairs a target id with the IM library's conversation type, which together identify one
 * conversation.
 */
package com.mibenia.leyan.model;

import io.rong.imlib.model.Conversation;

/** The conversation last opened. */
public class ConversationRecord {
    public String targetId;
    public Conversation.ConversationType conversationType;
}
