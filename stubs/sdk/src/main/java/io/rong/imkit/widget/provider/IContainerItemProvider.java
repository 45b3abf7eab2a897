// Stand-in for the IM kit's item provider interface (no registry serves it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/** Makes and fills the views of list items. */
public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View view, int position, T data);

    /**
     * Renders one message content type (named by the subclass's {@code @ProviderTag}) in the
     * conversation list and gives its summary for conversation lists.
     */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {
        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View view, int position, UIMessage data) {
            bindView(view, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View view, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** Shows the registered long-press actions that admit the message. */
        public void onItemLongClick(final View view, int position, K content, final UIMessage message) {
            final List<MessageItemLongClickAction> actions =
                    RongMessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
            if (actions.isEmpty()) {
                return;
            }
            String[] titles = new String[actions.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = actions.get(i).getTitle(view.getContext());
            }
            OptionsPopupDialog.newInstance(view.getContext(), titles).setOptionsPopupDialogListener(which -> {
                MessageItemLongClickAction.MessageItemLongClickListener listener = actions.get(which).getListener();
                if (listener != null) {
                    listener.onMessageItemLongClick(view.getContext(), message);
                }
            }).show();
        }
    }
}
