/*
 * Replaces a RecallNotificationMessage with a centred notice worded by the Kotlin helper
 * recallNotificationMessageProvide. Both paths build a throwaway Conversation for the helper: the
 * row uses the real conversation, while the summary has only the message.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;

import com.mibenia.leyan.im.provider.NoticeMessageProvider;
import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.message.RecallNotificationMessage;

/**
 * "xx 撤回了一条消息" in place of a recalled message.
 */
@ProviderTag(messageContent = RecallNotificationMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class RecallMessageItemProvider extends NoticeMessageProvider<RecallNotificationMessage> {
    @Override
    protected CharSequence text(Context context, RecallNotificationMessage content, UIMessage message) {
        // Built from the row's conversation type and target id with an empty title, so the helper
        // can resolve the operator's name within that conversation.
        return CustomerMessageProviderKt.recallNotificationMessageProvide(content,
                Conversation.obtain(message.getConversationType(), message.getTargetId(), ""), context);
    }

    /** Without the conversation, the operator's own name. */
    @Override
    public Spannable getContentSummary(Context context, RecallNotificationMessage data) {
        // Because this call carries no UIMessage, it builds a PRIVATE conversation whose target is
        // the operator's id.
        return CustomerMessageProviderKt.recallNotificationMessageProvide(data,
                Conversation.obtain(Conversation.ConversationType.PRIVATE, data.getOperatorId(), ""), context);
    }
}
