/*
 * Shows the kit's GroupNotificationMessage as a centred notice worded by the Kotlin helper
 * groupNotificationMessageProvider. A row passes the conversation's target id so names can be
 * resolved within that group. The summary passes an empty group id because it has no conversation.
 * Both paths fall back to the notice's raw message when the helper gives nothing.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.mibenia.leyan.im.provider.NoticeMessageProvider;
import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.GroupNotificationMessage;

/**
 * Group notices (create, add, kick, quit, rename, dismiss) worded with the members' group names;
 * the notice's own text when they cannot be worded.
 */
@ProviderTag(messageContent = GroupNotificationMessage.class, showPortrait = false, showSummaryWithName = false, centerInHorizontal = true, showProgress = false)
public class GroupNotificationMessageItemProvider extends NoticeMessageProvider<GroupNotificationMessage> {
    @Override
    protected CharSequence text(Context context, GroupNotificationMessage content, UIMessage message) {
        // The row's target id is the group id used for looking up names.
        return words(context, content, message.getTargetId());
    }

    @Override
    public Spannable getContentSummary(Context context, GroupNotificationMessage data) {
        // There is no UIMessage here, so an empty group id is passed and names are resolved
        // without a group.
        return words(context, data, "");
    }

    private static Spannable words(Context context, GroupNotificationMessage data, String groupId) {
        Spannable text = CustomerMessageProviderKt.groupNotificationMessageProvider(data, context, groupId);
        // When the worded text is empty and the raw message is non-null, the raw message is shown.
        // For example, "" plus message "x" shows "x". If both are missing, the empty or null text
        // from the helper is returned unchanged.
        return TextUtils.isEmpty(text) && data.getMessage() != null ? new SpannableString(data.getMessage()) : text;
    }
}
