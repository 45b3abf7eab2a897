/*
 * Draws a CyGroupApplyMessage as a centered item with no portrait or progress. newView inflates
 * the layout and stores a ViewHolder as the view's tag. bindView takes that holder and fills in
 * the invitor's group display name, the content and a status label. A message extra of "READ"
 * selects the confirmed state for both the label and the click. A click opens
 * GroupEnsureFriendsActivity with the invited user IDs, group ID, message ID and that confirmed
 * flag.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.rebuildkit.DGroupUserInfoCrash;
import com.mibenia.leyan.ui.activity.GroupEnsureFriendsActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(
        messageContent = CyGroupApplyMessage.class,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true,
        showProgress = false
)
public class CyGroupApplyMessageItemProvider extends IContainerItemProvider.MessageProvider<CyGroupApplyMessage> {


    @Override
    public void bindView(View v, int position, CyGroupApplyMessage content, UIMessage message) {
        // The view must come from newView, since only there is the ViewHolder tag set.
        final ViewHolder holder = (ViewHolder) v.getTag();

        StringBuilder sb = new StringBuilder();
        // Looks up the invitor's name by invitorId within the group identified by the message's
        // target ID. The name is wrapped in double quotes and followed by a fixed Chinese
        // character, then the message content. For name Amy this gives "Amy"想 plus the content.
        sb.append("\"" + DGroupUserInfoCrash.Companion.instance(v.getContext()).getGroupMemberInfo(content.getInvitorId(), message.getTargetId()).getUserName() + "\"想");
        sb.append(content.getContent());
        holder.tvContent.setText(sb);


        // Only an extra exactly equal to "READ" shows the confirmed label; null or any other extra
        // shows the pending one.
        if (message.getExtra() != null && message.getExtra().equals("READ")) {
            holder.tvEnsure.setText("已确认");
        } else {
            holder.tvEnsure.setText("去确认");
        }

    }

    @Override
    public Spannable getContentSummary(CyGroupApplyMessage data) {
        if (data != null && data.getContent() != null) {
            // The span covers indices 0 to 8, which is exactly the eight characters of the
            // bracketed prefix, so only the prefix turns red. Changing the prefix text requires
            // changing 8 as well.
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#F14747"));
            SpannableString spannable = new SpannableString("[1条邀请确认]" + data.getContent());
            spannable.setSpan(redSpan, 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        // With no data or null content the list shows no preview for this message.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CyGroupApplyMessage groupApplyMessage, UIMessage message) {
        Intent ensureFriends = new Intent(view.getContext(), GroupEnsureFriendsActivity.class);
        ensureFriends.putExtra("reciveUserids", groupApplyMessage.getBeInvitedUserIds());
        ensureFriends.putExtra("GROUP_ID", message.getMessage().getTargetId());
        ensureFriends.putExtra("MESSAGE_ID", message.getMessage().getMessageId());

        // IS_ENSURE is true only when the extra reads "READ"; otherwise it is false.
        if (message.getExtra() != null && message.getMessage().getExtra().equals("READ")) {
            ensureFriends.putExtra("IS_ENSURE", true);

        } else {
            ensureFriends.putExtra("IS_ENSURE", false);
        }
        view.getContext().startActivity(ensureFriends);
    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Passing a null parent means the root's layout params in the XML are not applied against
        // viewGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_apply_notification, null);

        ViewHolder holder = new ViewHolder();
        holder.tvContent = (TextView) view.findViewById(R.id.tv_message_content);
        holder.tvEnsure = view.findViewById(R.id.tv_ensure);

        view.setTag(holder);
        return view;
    }

    /**
     * Caches the looked-up TextViews so bindView does not call findViewById on every bind.
     */
    public class ViewHolder {
        TextView tvContent;
        TextView tvEnsure;
    }
}
