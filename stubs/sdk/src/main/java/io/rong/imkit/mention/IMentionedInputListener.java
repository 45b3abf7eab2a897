// Stand-in for the IM kit's @-input listener (no registry serves it).
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

/** Told when the user types "@" in a group input bar; true when it opens its own member picker. */
public interface IMentionedInputListener {
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
