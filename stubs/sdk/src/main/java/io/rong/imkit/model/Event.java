// Stand-in for the IM kit's events (no registry serves it).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/** Events posted on RongContext's event bus. */
public class Event {
    /** A conversation's messages were cleared; open conversation screens empty their list. */
    public static class MessagesClearEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /** A conversation was removed from the list. */
    public static class ConversationRemoveEvent {
    }
}
