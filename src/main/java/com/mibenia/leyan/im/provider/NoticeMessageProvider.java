/*
 * Renders centred notice rows in the chat list. newView inflates one shared layout, and bindView
 * writes into its tv_message_content whatever text returns. By default text returns the
 * context-taking summary that every subclass must supply. The kit's one-argument summary is sent
 * to that same method with the application as context, so rows and conversation summaries share
 * one wording.
 */
package com.mibenia.leyan.im.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.R;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * Notices shown as grey centred text (the group notices' layout); the text is the summary unless
 * a subclass needs the message to make it. Taps do nothing.
 */
public abstract class NoticeMessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent, so the root element's layout_* attributes are not applied
        // at this point.
        return LayoutInflater.from(context).inflate(R.layout.item_group_apply_nocertification, null);
    }

    @Override
    public void bindView(View v, int position, T content, UIMessage message) {
        ((TextView) v.findViewById(R.id.tv_message_content)).setText(text(v.getContext(), content, message));
    }

    protected CharSequence text(Context context, T content, UIMessage message) {
        return getContentSummary(context, content);
    }

    @Override
    public abstract Spannable getContentSummary(Context context, T data);

    @Override
    public Spannable getContentSummary(T data) {
        // The application stands in for the context that this overload lacks, so subclasses write
        // the wording only once.
        return getContentSummary(ChangXiangApp.getApplication(), data);
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }
}
