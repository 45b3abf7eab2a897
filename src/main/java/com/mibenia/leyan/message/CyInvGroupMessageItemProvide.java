/*
 * Renders a CyInvGroupMessage as a centered notice line without a portrait, and supplies its
 * one-line summary. newView inflates the layout and stores a ViewHolder in the view's tag, and
 * bindView reads that tag back, so a view must come from newView before it is bound. The bubble
 * text takes display names from the group member cache, keyed by the conversation's target id. The
 * summary uses the nicknames carried in the message instead. Both change their wording when the
 * current user is the inviter or the joined user.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.rebuildkit.DGroupUserInfoCrash;
import com.mibenia.leyan.rebuildkit.GroupMemberCache;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CyInvGroupMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class CyInvGroupMessageItemProvide extends IContainerItemProvider.MessageProvider<CyInvGroupMessage> {
    public class ViewHolder {
        TextView tvContent;
    }

    @Override
    public void bindView(View v, int position, CyInvGroupMessage content, UIMessage message) {
        // The holder was attached by newView; a view not created there has no holder.
        ViewHolder holder = (ViewHolder) v.getTag();
        StringBuilder str = new StringBuilder();
        // Both names are looked up per user id within the group identified by the conversation's
        // target id.
        GroupMemberCache cacheInvitor = DGroupUserInfoCrash.Companion.instance(v.getContext()).getGroupMemberInfo(
                content.getInvitorId(), message.getTargetId());
        GroupMemberCache cacheInviteds = DGroupUserInfoCrash.Companion.instance(v.getContext()).getGroupMemberInfo(
                content.getBeInvitedUserIds(), message.getTargetId());
        str.append(cacheInviteds.getUserName()).append("通过扫描");

        // When the current user is the inviter, "你" (you) replaces the inviter's name, giving for
        // example "Ann通过扫描你分享的二维码加入群聊".
        if (content.getInvitorId().equals(RongIM.getInstance().getCurrentUserId())) {
            str.append("你");
        } else {
            str.append(cacheInvitor.getUserName());
        }
        str.append("分享的二维码加入群聊");
        // When the current user is the one who joined, the text built above is discarded and
        // becomes "<inviter name>邀请你加入了群聊" (invited you to join the group chat).
        if (content.getBeInvitedUserIds() != null
                && content.getBeInvitedUserIds().equals(RongIM.getInstance().getCurrentUserId())) {
            str = new StringBuilder(cacheInvitor.getUserName() + "邀请你加入了群聊");
        }
        holder.tvContent.setText(str.toString());
    }

    @Override
    public Spannable getContentSummary(CyInvGroupMessage content) {
        StringBuilder str = new StringBuilder();
        // Unlike bindView, the summary reads the nicknames stored in the message and does no cache
        // lookup.
        str.append(content.getBeInvitedUserNickname())
                .append("通过扫描");
        if (content.getInvitorId().equals(RongIM.getInstance().getCurrentUserId())) {
            str.append("你");
        } else {
            str.append(content.getNickname());
        }
        str.append("分享的二维码加入群聊");

        if (content.getBeInvitedUserIds() != null
                && content.getBeInvitedUserIds().equals(RongIM.getInstance().getCurrentUserId())) {
            // The joined user gets a fixed summary that names nobody: "you have successfully
            // joined this group chat".
            str = new StringBuilder("你已成功加入该群聊");
        }
        return new SpannableString(str.toString());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated without a parent; the holder keeps the TextView so bindView does
        // not search for it again.
        View view = LayoutInflater.from(context).inflate(2131493035, null);
        ViewHolder holder = new ViewHolder();
        holder.tvContent = view.findViewById(R.id.tv_message_content);
        view.setTag(holder);
        return view;
    }

    /**
     * Tapping the notice does nothing.
     */
    @Override
    public void onItemClick(View view, int position, CyInvGroupMessage content, UIMessage message) {

    }
}
