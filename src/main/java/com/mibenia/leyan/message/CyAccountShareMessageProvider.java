/*
 * Draws a CyAccountShareMessage as a bubble that reuses the report-card layout. newView sets the
 * fixed subtitle once. bindView fills the title and cover from the message and picks the bubble
 * side from its direction. A tap hands the account id to SubscriptionDetailActivity.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * A subscription account's card (the report card's layout): portrait, name, "订阅号名片"; a tap
 * opens the account.
 */
@ProviderTag(messageContent = CyAccountShareMessage.class, showReadState = true, showProgress = false)
public class CyAccountShareMessageProvider extends IContainerItemProvider.MessageProvider<CyAccountShareMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_research_report_message, null);
        ((TextView) view.findViewById(R.id.sub_name)).setText("订阅号名片");
        return view;
    }

    @Override
    public void bindView(View v, int position, CyAccountShareMessage content, UIMessage message) {
        ((TextView) v.findViewById(R.id.tv_title)).setText(content.name);
        // The cover goes through MoHuGlide; imgUrl is passed as is, even when null.
        MoHuGlide.getInstance().glideImg(v.getContext(), content.imgUrl, (ImageView) v.findViewById(R.id.imgCover));
        // Sent cards get the kit's right-hand file bubble and received ones the left. This is set
        // on every bind because a recycled view may have shown the other direction.
        v.setBackgroundResource(message.getMessageDirection() == Message.MessageDirection.SEND
                ? io.rong.sight.R.drawable.rc_ic_bubble_right_file : io.rong.sight.R.drawable.rc_ic_bubble_left_file);
    }

    @Override
    public Spannable getContentSummary(CyAccountShareMessage data) {
        // Only this one-argument summary is supplied; the wording lives in the Kotlin helper.
        return CustomerMessageProviderKt.cyAccountShareMessage(data);
    }

    @Override
    public void onItemClick(View view, int position, CyAccountShareMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), SubscriptionDetailActivity.class);
        // The key "ID" must match the one the activity reads. A null id is still put.
        intent.putExtra("ID", content.id);
        view.getContext().startActivity(intent);
    }
}
