/*
 * Shows a SealGroupConNtfMessage's message field as a centred notice. It is the one notice row
 * here whose tap does something: it starts GroupNoticeListActivity.
 */
package com.mibenia.leyan.im.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.mibenia.leyan.im.message.SealGroupConNtfMessage;
import com.mibenia.leyan.ui.activity.GroupNoticeListActivity;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;

/**
 * Tells the group owner that join requests wait; a tap opens the group notices.
 */
@ProviderTag(messageContent = SealGroupConNtfMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class SealGroupConNtfMessageProvider extends NoticeMessageProvider<SealGroupConNtfMessage> {
    @Override
    public Spannable getContentSummary(Context context, SealGroupConNtfMessage data) {
        // A null message gives an empty row instead of the word "null".
        return new SpannableString(data.message == null ? "" : data.message);
    }

    @Override
    public void onItemClick(View view, int position, SealGroupConNtfMessage content, UIMessage message) {
        // The intent carries no extras, so nothing about this row's group or conversation reaches
        // the activity.
        view.getContext().startActivity(new Intent(view.getContext(), GroupNoticeListActivity.class));
    }
}
