/*
 * Draws ShareMessage items in the chat list and handles taps on them. newView inflates the item
 * layout and stores a holder of its title, cover and container views as the view's tag. bindView
 * later reads that tag to fill the cover image and title and to pick the right or left bubble
 * background by message direction. A tap opens CurriculumDetailActivity with the message's source
 * id, and the list summary is a fixed text.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.ui.activity.CurriculumDetailActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.sight.R;

@ProviderTag(messageContent = ShareMessage.class, showReadState = true, showProgress = false)
public class ShareMessageItemProvide  extends IContainerItemProvider.MessageProvider<ShareMessage>{
    /**
     * 绑定 ViewHolder
     */
    @Override
    public void bindView(View v, int position, ShareMessage content, UIMessage message) {
        // Expects the holder that newView set as the tag; a view built any other way would not
        // have these fields.
        ShareMessageViewHolder viewHolder = (ShareMessageViewHolder) v.getTag();
        MoHuGlide.getInstance().glideImg(v.getContext(), content.shareImage, viewHolder.imgConver);
        viewHolder.tvTitle.setText(content.shareTitle);
        // Sent messages get the right-side bubble; every other direction, received included, gets
        // the left-side one.
        if(message.getMessageDirection()== Message.MessageDirection.SEND){
            viewHolder.linearShare.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }else{
            viewHolder.linearShare.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
    }

    /**
     * 新建 ViewHolder
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the root layout parameters of the layout are not applied
        // here.
        View         view = LayoutInflater.from(context).inflate(2131493447, null);
        ShareMessageViewHolder messageViewHolder = new ShareMessageViewHolder();
        messageViewHolder.tvTitle = (TextView) view.findViewById(com.mibenia.leyan.R.id.tv_title);
        messageViewHolder.imgConver = (ImageView) view.findViewById(com.mibenia.leyan.R.id.img_conver);
        messageViewHolder.linearShare = (RelativeLayout) view.findViewById(com.mibenia.leyan.R.id.linear_share);
        view.setTag(messageViewHolder);
        return view;
    }

    @Override
    public void onItemClick(View v, int position, ShareMessage content, UIMessage message) {
        Intent intent = new Intent(v.getContext(), CurriculumDetailActivity.class);
        // The source id goes in as a string extra; if the message had no ShareSorceId, the extra
        // is null.
        intent.putExtra("CURRICULUM_ID", content.shareSorceId);
        v.getContext().startActivity(intent);
    }
    /**
     * 消息摘要
     */
    @Override
    public Spannable getContentSummary(ShareMessage customizeMessage) {
        // Same summary text for every share message, whatever its title or source.
        return new SpannableString("分享了一条消息");
    }

    public class ShareMessageViewHolder {
        TextView tvTitle;
        ImageView imgConver;
        RelativeLayout linearShare;
    }
}
