// Stand-in for the IM kit's conversation list adapter (no registry serves it).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.ArrayList;
import java.util.List;

/** Rows of a conversation list: title, summary of the latest message (by its template) and unread count. */
public class SubConversationListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIConversation> conversations = new ArrayList<>();

    public SubConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setConversations(List<UIConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    /**
     * Only the title and summary are built here, and the unread count is added to the title text.
     * The kit's row also shows the conversation portrait and the time of the latest message, with
     * the count as a badge.
     */
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        TextView summary = new TextView(context);
        summary.setTextColor(Color.GRAY);
        summary.setSingleLine(true);
        row.addView(title);
        row.addView(summary);
        return row;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void bindView(View view, int position, UIConversation data) {
        LinearLayout row = (LinearLayout) view;
        String unread = data.getUnReadMessageCount() > 0 ? "  (" + data.getUnReadMessageCount() + ")" : "";
        ((TextView) row.getChildAt(0)).setText((data.getUIConversationTitle() == null ? "" : data.getUIConversationTitle()) + unread);
        CharSequence summary = "";
        if (data.getMessageContent() != null) {
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(data.getMessageContent().getClass());
            summary = provider.getContentSummary(mContext, data.getMessageContent());
        }
        ((TextView) row.getChildAt(1)).setText(summary == null ? "" : summary);
    }
}
