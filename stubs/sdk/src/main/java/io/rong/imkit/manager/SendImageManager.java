// Stand-in for the IM kit's image sender (no registry serves it).
package io.rong.imkit.manager;

import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.List;

/** Sends picked images one by one, in order, as image messages. */
public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> uris, boolean isFull) {
        for (Uri uri : uris) {
            Message message = Message.obtain(targetId, type, ImageMessage.obtain(uri, uri, isFull));
            RongIM.getInstance().sendImageMessage(message, null, null, null);
        }
    }
}
