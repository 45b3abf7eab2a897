// Stand-in for the IM kit's registry of message long-press actions (no registry serves it).
package io.rong.imkit;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;

import java.util.ArrayList;
import java.util.List;

public class RongMessageItemLongClickActionManager {
    private static final RongMessageItemLongClickActionManager INSTANCE = new RongMessageItemLongClickActionManager();
    private final List<MessageItemLongClickAction> actions = new ArrayList<>();

    public static RongMessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    /** RongIM.init starts over without actions. */
    synchronized void clear() {
        actions.clear();
    }

    /** Inserts the action at index, or appends it when index is negative or past the end. */
    public synchronized void addMessageItemLongClickAction(MessageItemLongClickAction action, int index) {
        actions.remove(action);
        if (index < 0 || index > actions.size()) {
            actions.add(action);
        } else {
            actions.add(index, action);
        }
    }

    /** The actions whose filter admits the message, in menu order. */
    public synchronized List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> list = new ArrayList<>();
        for (MessageItemLongClickAction action : actions) {
            if (action.filter(message)) {
                list.add(action);
            }
        }
        return list;
    }
}
