// Stand-in for the IM SDK's local message database: one user's messages and conversations, in memory (no registry serves it).
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The current user's messages (by local id, in arrival order) and conversations; all methods are synchronized. */
final class LocalStore {
    final String userId;
    private int nextId;
    private final Map<Integer, Message> messages = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    LocalStore(String userId) {
        this.userId = userId;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getValue() + "/" + targetId;
    }

    private static boolean in(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && targetId != null && targetId.equals(m.getTargetId());
    }

    /** Gives the message an id, keeps it and updates its conversation; a counted unread one raises the unread count. */
    synchronized Message add(Message m, boolean counted) {
        m.setMessageId(++nextId);
        messages.put(m.getMessageId(), m);
        Conversation c = conversation(m.getConversationType(), m.getTargetId(), true);
        latest(c, m);
        if (counted && m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
            if (m.getContent() != null && m.getContent().getMentionedInfo() != null
                    && m.getContent().getMentionedInfo().getMentionedUserIdList().contains(userId)) {
                c.setMentionedCount(c.getMentionedCount() + 1);
            }
        }
        return m;
    }

    private static void latest(Conversation c, Message m) {
        c.setLatestMessage(m == null ? null : m.getContent());
        c.setSenderUserId(m == null ? null : m.getSenderUserId());
        if (m != null) {
            c.setSentTime(m.getSentTime());
        }
    }

    /** Re-reads a conversation's latest message after a message of it changed or went away. */
    synchronized void refresh(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) {
            List<Message> last = latest(type, targetId, 1);
            latest(c, last.isEmpty() ? null : last.get(0));
        }
    }

    synchronized Message get(int messageId) {
        return messages.get(messageId);
    }

    synchronized Message byUid(String uid) {
        for (Message m : messages.values()) {
            if (uid != null && uid.equals(m.getUId())) {
                return m;
            }
        }
        return null;
    }

    /** Up to count messages older than oldestMessageId (any when it is <= 0), newest first. */
    synchronized List<Message> history(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages.values()) {
            if (in(m, type, targetId) && (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId)) {
                list.add(m);
            }
        }
        Collections.reverse(list);
        return new ArrayList<>(list.subList(0, Math.min(count, list.size())));
    }

    synchronized List<Message> latest(Conversation.ConversationType type, String targetId, int count) {
        return history(type, targetId, 0, count);
    }

    synchronized Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null && create) {
            c = Conversation.obtain(type, targetId, "");
            conversations.put(key(type, targetId), c);
        }
        return c;
    }

    /** The conversations of the given types (all when none), top ones first, then the newest first. */
    synchronized List<Conversation> list(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = types == null ? Collections.emptyList() : Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (wanted.isEmpty() || wanted.contains(c.getConversationType())) {
                list.add(c);
            }
        }
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    /** Removes the conversation's messages sent at or before the time (all when time <= 0). */
    synchronized void clear(Conversation.ConversationType type, String targetId, long time) {
        Iterator<Message> it = messages.values().iterator();
        while (it.hasNext()) {
            Message m = it.next();
            if (in(m, type, targetId) && (time <= 0 || m.getSentTime() <= time)) {
                it.remove();
            }
        }
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) {
            c.setUnreadMessageCount(0);
            c.setMentionedCount(0);
        }
        refresh(type, targetId);
    }

    synchronized boolean remove(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    synchronized void markRead(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) {
            c.setUnreadMessageCount(0);
            c.setMentionedCount(0);
        }
        for (Message m : messages.values()) {
            if (in(m, type, targetId) && m.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                m.getReceivedStatus().setRead();
            }
        }
    }
}
