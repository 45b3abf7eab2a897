/*
 * Shows a CyLiveShareMessage as a card bubble with its title and content, and opens the shared
 * item on tap. newView inflates the card and caches its views in a holder stored as the view tag.
 * bindView fills the text and picks a right or left bubble by message direction. onItemClick
 * chooses a screen from dataType. The conversation-list summary is always an empty string.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibenia.leyan.ui.activity.TRTCLiveActivity;
import com.mibenia.leyan.ui.activity.TencentSuperPlayerActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.sight.R;

@ProviderTag(messageContent = CyLiveShareMessage.class, showReadState = true, showProgress = false)
public class CyLiveShareMessageProvider extends IContainerItemProvider.MessageProvider<CyLiveShareMessage> {
    private static class CyLiveShareViewHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mContent;
        LinearLayout mLayout;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The unqualified R in this file is the SDK's io.rong.sight.R, so app view ids need the
        // full com.mibenia.leyan.R prefix.
        View view = LayoutInflater.from(context).inflate(2131493036, null);

        // The holder caches the four views so bindView and recycling skip repeated findViewById
        // calls.
        CyLiveShareViewHolder holder = new CyLiveShareViewHolder();
        holder.mImage = view.findViewById(com.mibenia.leyan.R.id.rc_img);
        holder.mTitle = view.findViewById(com.mibenia.leyan.R.id.rc_title);
        holder.mContent = view.findViewById(com.mibenia.leyan.R.id.rc_content);
        holder.mLayout = view.findViewById(com.mibenia.leyan.R.id.rc_layout);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View v, int position, CyLiveShareMessage content, UIMessage message) {
        // Depends on the holder that newView put in the tag.
        CyLiveShareViewHolder holder = (CyLiveShareViewHolder) v.getTag();
        holder.mTitle.setText(content.getTitle());
        holder.mContent.setText(content.getContent());

        // Sent messages get the right-side bubble and received ones the left-side bubble, both SDK
        // drawables.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }
    }

    @Override
    public Spannable getContentSummary(CyLiveShareMessage data) {
        // Every live-share message shows an empty summary in the conversation list.
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, CyLiveShareMessage content, UIMessage message) {
        // "LIVE" opens the live screen with roomId, and "UNLIVE" opens the player with dataId and
        // videoId. Because equals is called on the literal, a null dataType simply matches neither
        // branch, and any other value does nothing.
        if ("LIVE".equals(content.getDataType())) {
            TRTCLiveActivity.watchLive(view.getContext(), content.getRoomId());
        } else if ("UNLIVE".equals(content.getDataType())) {
            //点击播放未直播视频
            TencentSuperPlayerActivity.watchVideo(view.getContext(), content.getDataId(),content.getVideoId());
        }
    }
}
