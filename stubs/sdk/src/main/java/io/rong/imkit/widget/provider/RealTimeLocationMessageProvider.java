// Stand-in for the IM kit's location sharing message template (no registry serves it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;

/** A bubble saying location sharing started; sharing itself is a device and opens nothing here. */
@ProviderTag(messageContent = RealTimeLocationStartMessage.class)
public class RealTimeLocationMessageProvider extends IContainerItemProvider.MessageProvider<RealTimeLocationStartMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return UnknownMessageItemProvider.bubble(context);
    }

    @Override
    public void bindView(View view, int position, RealTimeLocationStartMessage content, UIMessage message) {
        ((TextView) view).setText("[位置共享]");
        UnknownMessageItemProvider.colour(view, message);
    }

    @Override
    public Spannable getContentSummary(RealTimeLocationStartMessage data) {
        return new SpannableString("[位置共享]");
    }

    @Override
    public void onItemClick(View view, int position, RealTimeLocationStartMessage content, UIMessage message) {
    }
}
