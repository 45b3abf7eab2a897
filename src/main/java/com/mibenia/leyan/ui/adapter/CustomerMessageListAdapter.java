/*
 * Extends Rong IM's message list adapter so that, for every row, both avatar views are made
 * circular and the left avatar is hidden before the base class binds the message.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.mibenia.leyan.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class CustomerMessageListAdapter extends MessageListAdapter {

    public CustomerMessageListAdapter( Context context) {
        super(context);
    }
    @Override
    protected void bindView(View view, int position, UIMessage data) {

        final MessageListAdapter.ViewHolder holder;
        AsyncImageView leftIconView = view.findViewById(R.id.rc_left);
        AsyncImageView rightIconView = view.findViewById(R.id.rc_right);
        // These changes come before super.bindView, so the base binding runs on views already set
        // up this way.
        leftIconView.setVisibility(View.GONE);
        leftIconView.setCircle(true);
        rightIconView.setCircle(true);
        super.bindView(view, position, data);

        holder = (ViewHolder) view.getTag();

    }
}
