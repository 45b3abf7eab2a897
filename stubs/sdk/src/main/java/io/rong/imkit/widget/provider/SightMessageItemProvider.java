// Stand-in for the IM kit's short video message template (no registry serves it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.SightMessage;

/** A bubble with the video's length; the app's message click listener opens the player. */
@ProviderTag(messageContent = SightMessage.class, showProgress = false)
public class SightMessageItemProvider extends IContainerItemProvider.MessageProvider<SightMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return UnknownMessageItemProvider.bubble(context);
    }

    /**
     * This stub shows only the length as text, where the IM kit's template shows the video's
     * thumbnail with a play mark.
     */
    @Override
    public void bindView(View view, int position, SightMessage content, UIMessage message) {
        ((TextView) view).setText("▶ " + content.getDuration() / 60 + ":" + String.format("%02d", content.getDuration() % 60));
        UnknownMessageItemProvider.colour(view, message);
    }

    @Override
    public Spannable getContentSummary(SightMessage data) {
        return new SpannableString("[小视频]");
    }

    @Override
    public void onItemClick(View view, int position, SightMessage content, UIMessage message) {
    }
}
