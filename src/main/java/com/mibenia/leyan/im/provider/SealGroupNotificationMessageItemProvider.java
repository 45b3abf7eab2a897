/*
 * Shows a SealGroupNotificationMessage as a centred notice; all of its wording comes from the
 * Kotlin helper sealGroupNotificationMessageProvide.
 */
package com.mibenia.leyan.im.provider;

import android.content.Context;
import android.text.Spannable;

import com.mibenia.leyan.im.message.SealGroupNotificationMessage;
import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;

import io.rong.imkit.model.ProviderTag;

/**
 * Group notices that carry their text.
 */
@ProviderTag(messageContent = SealGroupNotificationMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class SealGroupNotificationMessageItemProvider extends NoticeMessageProvider<SealGroupNotificationMessage> {
    @Override
    public Spannable getContentSummary(Context context, SealGroupNotificationMessage data) {
        // The context argument is ignored. Because text is not overridden, this one Spannable
        // serves as both the row text and the conversation summary.
        return CustomerMessageProviderKt.sealGroupNotificationMessageProvide(data);
    }
}
