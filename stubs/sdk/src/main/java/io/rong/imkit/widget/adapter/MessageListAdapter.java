// Stand-in for the IM kit's message list adapter (no registry serves it).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation screen: a time line, the portraits left (received) and right (sent),
 * the sender's name in groups, and the content drawn by the content type's registered
 * MessageProvider, laid out as its @ProviderTag says. Taps go first to RongIM's
 * ConversationClickListener, then to the provider. Views are made per row (no recycling).
 */
public class MessageListAdapter extends BaseAdapter {
    protected final Context mContext;
    private final List<UIMessage> messages = new ArrayList<>();

    /** The views of one row, kept as the row's tag. */
    public static class ViewHolder {
        public TextView time;
        public LinearLayout layout;
        public AsyncImageView leftIconView;
        public AsyncImageView rightIconView;
        public TextView nameView;
        public FrameLayout contentView;
        public TextView sentStatus;
    }

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(UIMessage.obtain(message));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = newView(mContext, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }

    /** An app id of this name (so subclasses can find the row's views by the kit's ids), else none. */
    private int id(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    protected View newView(Context context, int position, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(dp(8), dp(4), dp(8), dp(4));
        holder.time = new TextView(context);
        holder.time.setGravity(Gravity.CENTER);
        holder.time.setTextColor(Color.GRAY);
        row.addView(holder.time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.layout = new LinearLayout(context);
        holder.leftIconView = new AsyncImageView(context);
        holder.leftIconView.setId(id("rc_left"));
        holder.rightIconView = new AsyncImageView(context);
        holder.rightIconView.setId(id("rc_right"));
        for (AsyncImageView portrait : new AsyncImageView[]{holder.leftIconView, holder.rightIconView}) {
            portrait.setBackgroundColor(Color.LTGRAY);
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        holder.nameView = new TextView(context);
        holder.nameView.setTextColor(Color.GRAY);
        holder.contentView = new FrameLayout(context);
        holder.sentStatus = new TextView(context);
        column.addView(holder.nameView);
        LinearLayout line = new LinearLayout(context);
        line.setGravity(Gravity.CENTER_VERTICAL);
        line.addView(holder.sentStatus);
        line.addView(holder.contentView);
        column.addView(line);
        column.setPadding(dp(6), 0, dp(6), 0);
        holder.layout.addView(holder.leftIconView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        holder.layout.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.layout.addView(holder.rightIconView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        row.addView(holder.layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        IContainerItemProvider.MessageProvider<?> provider = RongIM.getMessageTemplate(getItem(position).getContent().getClass());
        holder.contentView.addView(provider.newView(context, holder.contentView));
        row.setTag(holder);
        return row;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void bindView(View view, final int position, final UIMessage data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        final IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(data.getContent().getClass());
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        boolean portraits = tag == null || (tag.showPortrait() && !tag.centerInHorizontal());
        long previous = position > 0 ? getItem(position - 1).getSentTime() : 0;
        holder.time.setVisibility(data.getSentTime() - previous > 3 * 60 * 1000 ? View.VISIBLE : View.GONE);
        holder.time.setText(DateFormat.format("MM-dd HH:mm", data.getSentTime()));
        holder.leftIconView.setVisibility(portraits && !sent ? View.VISIBLE : View.INVISIBLE);
        holder.rightIconView.setVisibility(portraits && sent ? View.VISIBLE : View.INVISIBLE);
        if (!portraits) {
            holder.leftIconView.setVisibility(View.GONE);
            holder.rightIconView.setVisibility(View.GONE);
        }
        ((LinearLayout) holder.contentView.getParent()).setGravity(tag != null && tag.centerInHorizontal()
                ? Gravity.CENTER : (sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
        AsyncImageView portrait = sent ? holder.rightIconView : holder.leftIconView;
        if (user != null) {
            portrait.setAvatar(user.getPortraitUri());
        }
        boolean group = data.getConversationType() == Conversation.ConversationType.GROUP;
        holder.nameView.setVisibility(portraits && group && !sent ? View.VISIBLE : View.GONE);
        GroupUserInfo member = group ? RongUserInfoManager.getInstance().getGroupUserInfo(data.getTargetId(), data.getSenderUserId()) : null;
        holder.nameView.setText(member != null ? member.getNickname() : user != null ? user.getName() : data.getSenderUserId());
        Message.SentStatus status = data.getSentStatus();
        holder.sentStatus.setText(!sent ? "" : status == Message.SentStatus.FAILED ? "!"
                : status == Message.SentStatus.SENDING && (tag == null || tag.showProgress()) ? "…" : "");
        // The failure mark here is only text; in the kit's adapter, tapping the warning mark sends
        // the message again.
        holder.sentStatus.setTextColor(Color.RED);
        final View content = holder.contentView.getChildAt(0);
        provider.bindView(content, position, data);
        content.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener == null || !listener.onMessageClick(v.getContext(), v, data.getMessage())) {
                provider.onItemClick(v, position, data.getContent(), data);
            }
        });
        content.setOnLongClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener == null || !listener.onMessageLongClick(v.getContext(), v, data.getMessage())) {
                provider.onItemLongClick(v, position, data.getContent(), data);
            }
            return true;
        });
        portrait.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            UserInfo who = user != null ? user : new UserInfo(data.getSenderUserId(), null, null);
            if (listener != null) {
                listener.onUserPortraitClick(v.getContext(), data.getConversationType(), who, data.getTargetId());
            }
        });
    }
}
