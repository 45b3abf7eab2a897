// Stand-in for the IM kit's notice template (no registry serves it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.NotificationMessage;

/** Grey centred text for notices (information, recall, group and contact notices without a template of their own). */
@ProviderTag(messageContent = NotificationMessage.class, showPortrait = false, centerInHorizontal = true, showProgress = false,
        showSummaryWithName = false)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<NotificationMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = UnknownMessageItemProvider.bubble(context);
        text.setTextColor(Color.GRAY);
        return text;
    }

    @Override
    public void bindView(View view, int position, NotificationMessage content, UIMessage message) {
        ((TextView) view).setText(UnknownMessageItemProvider.summary(content));
    }

    @Override
    public Spannable getContentSummary(NotificationMessage data) {
        return new SpannableString(UnknownMessageItemProvider.summary(data));
    }

    @Override
    public void onItemClick(View view, int position, NotificationMessage content, UIMessage message) {
    }
}
