// Stand-in for the IM kit's conversation list item (no registry serves it).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/** A conversation as a conversation list holds it. */
public class UIConversation {
    private final Conversation conversation;
    private String title;

    private UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
    }

    public static UIConversation obtain(Conversation conversation, String title) {
        return new UIConversation(conversation, title);
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }
}
