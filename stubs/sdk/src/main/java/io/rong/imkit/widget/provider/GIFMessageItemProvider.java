// Stand-in for the IM kit's GIF message template (no registry serves it).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.message.GIFMessage;

/** The animation shown as pictures are (local copy first, else the uploaded one). */
@ProviderTag(messageContent = GIFMessage.class, showProgress = false)
public class GIFMessageItemProvider extends IContainerItemProvider.MessageProvider<GIFMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        return new ImageMessageItemProvider().newView(context, group);
    }

    @Override
    public void bindView(View view, int position, GIFMessage content, UIMessage message) {
        Uri uri = content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
        ((ImageView) view).setImageDrawable(null);
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), (ImageView) view);
        }
    }

    @Override
    public Spannable getContentSummary(GIFMessage data) {
        return new SpannableString(UnknownMessageItemProvider.summary(data));
    }

    /**
     * Taps do nothing here; the kit's GIF template opens the animation in a preview screen.
     */
    @Override
    public void onItemClick(View view, int position, GIFMessage content, UIMessage message) {
    }
}
