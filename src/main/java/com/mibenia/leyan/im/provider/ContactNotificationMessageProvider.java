/*
 * Shows the SDK's own ContactNotificationMessage as a centred notice with no portrait, sender name
 * or progress. The rest is inherited from NoticeMessageProvider, and CustomerMessageProviderKt
 * builds the text.
 */
package com.mibenia.leyan.im.provider;

import android.content.Context;
import android.text.Spannable;

import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.ContactNotificationMessage;

/**
 * Friend request and acceptance notices.
 */
@ProviderTag(messageContent = ContactNotificationMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class ContactNotificationMessageProvider extends NoticeMessageProvider<ContactNotificationMessage> {
    /**
     * The Kotlin helper receives the context as well as the message, unlike the member protection
     * provider.
     */
    @Override
    public Spannable getContentSummary(Context context, ContactNotificationMessage data) {
        return CustomerMessageProviderKt.contactNotificationMessageProvider(data, context);
    }
}
