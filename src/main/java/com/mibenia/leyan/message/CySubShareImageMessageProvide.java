/*
 * Renders a custom share-card chat message and opens a details screen when the card is tapped.
 * newView inflates the item layout, caches its subviews in a SubShareImageViewHolder and stores
 * that holder as the view's tag. bindView reads the tag back, so it only works on views that
 * newView produced. It resets the flags, then picks the title, type label and cover from the
 * content's type string, and picks a left or right bubble from the message direction. onItemClick
 * maps the same type strings to activities and passes the message extra as a parsed SubMessage.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity;
import com.mibenia.leyan.subscribe.activity.AudioDetailsActivity;
import com.mibenia.leyan.subscribe.activity.PictureDetailsActivity;
import com.mibenia.leyan.subscribe.activity.VideoDetailsActivity;
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView;
import com.mibenia.leyan.utils.ImageLoaderUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.sight.R;

/**
 * @Description: 自定义图片消息展示
 */
@ProviderTag(messageContent = CySubShareImageMessage.class, showProgress = false, showReadState = true)
public class CySubShareImageMessageProvide extends IContainerItemProvider.MessageProvider<CySubShareImageMessage> {


    /**
     * Caches the card's subviews so binding skips repeated findViewById lookups; every field is
     * assigned in newView before the holder is attached as a tag.
     */
    public class SubShareImageViewHolder {
        SelectableRoundedImageView imgCover;
        ImageView imgAudioFlag;
        ImageView imgVideoFlag;
        TextView tvTitle;
        TextView tvShareType;
        TextView subName;
        FrameLayout flPictureFlag;
        LinearLayout linearShare;
    }

    @Override
    public void bindView(View v, int position, CySubShareImageMessage content, final UIMessage message) {

        // The cast relies on newView having set this holder as the tag; a view from any other
        // source would throw ClassCastException here.
        SubShareImageViewHolder holder = (SubShareImageViewHolder) v.getTag();
        // The title defaults to the name, and TEXT and IMAGE then overwrite it with the content
        // text.
        holder.tvTitle.setText(content.name);
        // All three flags are hidden before the switch because rows are reused, so a flag shown
        // for an earlier message would otherwise stay visible.
        holder.flPictureFlag.setVisibility(View.GONE);
        holder.imgAudioFlag.setVisibility(View.GONE);
        holder.imgVideoFlag.setVisibility(View.GONE);
        holder.subName.setText(content.getSubName());
        // A null type, or a type matching no case, leaves only the name, sub name and hidden flags
        // set, and does not touch the cover image.
        if (content.type != null) {
            switch (content.type) {
                case "TEXT":
                    holder.tvTitle.setText(content.getContent());
                    holder.tvShareType.setText("分享文本");
                    break;
                case "IMAGE":
                    holder.tvTitle.setText(content.getContent());
                    holder.flPictureFlag.setVisibility(View.VISIBLE);
                    holder.tvShareType.setText("分享图片");
                    String imgs = content.fileUrl;
                    // fileUrl holds a comma-separated list and only the first entry becomes the
                    // cover, so "a.jpg,b.jpg" shows a.jpg.
                    if (!imgs.isEmpty()) {
                        String img = imgs.split(",")[0];
                        ImageLoaderUtils.displayUserDescritpionImage(img, holder.imgCover);
                    }
                    break;
                case "VIDEO":
                    holder.flPictureFlag.setVisibility(View.VISIBLE);
                    holder.imgVideoFlag.setVisibility(View.VISIBLE);
                    holder.tvShareType.setText("分享视频");
                    String fileUrl = content.fileUrl;
                    // Glide's frame option takes microseconds, so 500000 uses the video frame at
                    // 0.5 seconds as the cover, center-cropped.
                    Glide.with(v.getContext()).load(fileUrl).apply(
                            new RequestOptions().frame(500000).centerCrop()
                    )
                            .into(holder.imgCover);
                    break;
                case "AUDIO":
                    holder.flPictureFlag.setVisibility(View.VISIBLE);
                    holder.imgAudioFlag.setVisibility(View.VISIBLE);
                    // Audio loads no cover image (a recycled row's is cleared), only a grey
                    // background behind the audio flag.
                    ImageLoaderUtils.displayUserDescritpionImage(null, holder.imgCover);
                    holder.imgCover.setBackgroundColor(Color.parseColor("#F2F2F2"));
                    holder.tvShareType.setText("分享音频");
                    break;
                case "ARTICLE":
                    holder.flPictureFlag.setVisibility(View.VISIBLE);
                    holder.tvShareType.setText("分享文章");
                    // Unlike IMAGE, ARTICLE passes fileUrl whole as a single cover URL without
                    // splitting it.
                    ImageLoaderUtils.displayUserDescritpionImage(content.fileUrl, holder.imgCover);
                    break;
            }
        }
        //调整背景
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            // Sent messages get the right-hand file bubble and received ones the left-hand bubble,
            // both from the chat SDK's resources.
            holder.linearShare.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        } else {
            holder.linearShare.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        }

    }

    @Override
    public Spannable getContentSummary(CySubShareImageMessage data) {
        // Supplies no text summary for this message type.
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CySubShareImageMessage data, UIMessage uiMessage) {
        //跳转对应的页面
        Intent intent = null;
        // The checks are independent, but a type string equals at most one literal, so at most one
        // intent is built. TEXT and ARTICLE both open the article screen with an empty
        // PAGE_SOURCE. A null or unknown type leaves intent null, and the tap does nothing.
        if ("TEXT".equals(data.type)) {
            intent = new Intent(view.getContext(), ArticleDetailsActivity.class);
            intent.putExtra("PAGE_SOURCE", "");
        }
        if ("IMAGE".equals(data.type)) {
            intent = new Intent(view.getContext(), PictureDetailsActivity.class);
        }
        if ("VIDEO".equals(data.type)) {
            intent = new Intent(view.getContext(), VideoDetailsActivity.class);
        }
        if ("AUDIO".equals(data.type)) {
            intent = new Intent(view.getContext(), AudioDetailsActivity.class);

        }
        if ("ARTICLE".equals(data.type)) {
            intent = new Intent(view.getContext(), ArticleDetailsActivity.class);
            intent.putExtra("PAGE_SOURCE", "");

        }
        if (intent != null) {
            //直接传解析好的bean
            SubMessage subContentInfo = new Gson().fromJson(data.getExtra(), SubMessage.class);
            intent.putExtra("CONTENT_DATA", subContentInfo);
            view.getContext().startActivity(intent);
        }
    }


    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the list group.
        View view = LayoutInflater.from(context).inflate(com.mibenia.leyan.R.layout.clousub_view_item_share, null);
        SubShareImageViewHolder shareImageViewHolder = new SubShareImageViewHolder();
        shareImageViewHolder.tvTitle = view.findViewById(com.mibenia.leyan.R.id.tv_title);
        shareImageViewHolder.imgCover = view.findViewById(com.mibenia.leyan.R.id.img_cover);
        shareImageViewHolder.tvShareType = view.findViewById(com.mibenia.leyan.R.id.tv_share_type);
        shareImageViewHolder.subName = view.findViewById(com.mibenia.leyan.R.id.sub_name);
        shareImageViewHolder.linearShare = view.findViewById(com.mibenia.leyan.R.id.linear_share);
        shareImageViewHolder.flPictureFlag = view.findViewById(com.mibenia.leyan.R.id.flPictureFlag);
        shareImageViewHolder.imgAudioFlag = view.findViewById(com.mibenia.leyan.R.id.imgAudioFlag);
        shareImageViewHolder.imgVideoFlag = view.findViewById(com.mibenia.leyan.R.id.imgVideoFlag);
        // The holder stored here is what bindView casts back on every later bind of this view.
        view.setTag(shareImageViewHolder);
        return view;
    }


}
