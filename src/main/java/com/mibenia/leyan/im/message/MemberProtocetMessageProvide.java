/*
 * Registers how MemberProtocetMessage is shown: as a centred notice with no portrait, sender name
 * or progress. The rest is inherited from NoticeMessageProvider, and CustomerMessageProviderKt
 * builds the text.
 */
package com.mibenia.leyan.im.message;

import android.content.Context;
import android.text.Spannable;

import com.mibenia.leyan.im.provider.NoticeMessageProvider;
import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;

import io.rong.imkit.model.ProviderTag;

/**
 * Member protection notices.
 */
@ProviderTag(messageContent = MemberProtocetMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class MemberProtocetMessageProvide extends NoticeMessageProvider<MemberProtocetMessage> {
    /**
     * The summary comes entirely from the Kotlin helper, which gets only the message. The context
     * is not passed on.
     */
    @Override
    public Spannable getContentSummary(Context context, MemberProtocetMessage data) {
        return CustomerMessageProviderKt.memberProtocetMessageProvide(data);
    }
}
