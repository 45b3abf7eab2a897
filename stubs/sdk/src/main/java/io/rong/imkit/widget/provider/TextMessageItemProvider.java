// Stand-in for the IM kit's text message template (no registry serves it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.TextMessage;

import java.util.regex.Matcher;

/** The text in a bubble; a tap on a text with a link opens the link (through the app's link listener first). */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return UnknownMessageItemProvider.bubble(context);
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        ((TextView) view).setText(content.getContent());
        UnknownMessageItemProvider.colour(view, message);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
        // In this stub a tap anywhere on the bubble opens only the first link found; the IM kit's
        // template makes each link in the text tappable on its own.
        Matcher link = Patterns.WEB_URL.matcher(content.getContent() == null ? "" : content.getContent());
        if (!link.find()) {
            return;
        }
        String url = link.group();
        RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
        if (listener == null || !listener.onMessageLinkClick(view.getContext(), url, message.getMessage())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url));
            view.getContext().startActivity(intent);
        }
    }
}
