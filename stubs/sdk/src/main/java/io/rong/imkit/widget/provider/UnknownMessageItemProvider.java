// Stand-in for the IM kit's fallback message template (no registry serves it).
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
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** Shows a text summary for any content without a template of its own. */
@ProviderTag(messageContent = MessageContent.class)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
    /** A one-line text for the content, as conversation lists show it. */
    public static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof GIFMessage) {
            return "[动图]";
        } else if (content instanceof SightMessage) {
            return "[小视频]";
        } else if (content instanceof FileMessage) {
            return "[文件] " + ((FileMessage) content).getName();
        } else if (content instanceof VoiceMessage) {
            return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        } else if (content instanceof LocationMessage) {
            return "[位置] " + ((LocationMessage) content).getPoi();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof RecallNotificationMessage) {
            return "撤回了一条消息";
        } else if (content instanceof GroupNotificationMessage) {
            return ((GroupNotificationMessage) content).getMessage();
        } else if (content instanceof ContactNotificationMessage) {
            return ((ContactNotificationMessage) content).getMessage();
        }
        return "[当前版本暂不支持查看此消息]";
    }

    /** A padded text bubble, green for sent and white for received messages. */
    static TextView bubble(Context context) {
        TextView text = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(Color.BLACK);
        return text;
    }

    static void colour(View bubble, UIMessage message) {
        bubble.setBackgroundColor(message.getMessageDirection() == Message.MessageDirection.SEND
                ? Color.rgb(0x9E, 0xEA, 0x6A) : Color.WHITE);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return bubble(context);
    }

    /**
     * Unlike the IM kit's fallback template, which shows one fixed "not supported" notice for
     * every content, this stub shows the summary of each known content type and the notice only
     * for the rest.
     */
    @Override
    public void bindView(View view, int position, MessageContent content, UIMessage message) {
        ((TextView) view).setText(summary(content));
        colour(view, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return new SpannableString(summary(data));
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
