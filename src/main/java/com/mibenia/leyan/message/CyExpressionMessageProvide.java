/*
 * Renders a CyExpressionMessage as a bare ImageView with no bubble layout. newView caps the view
 * at a square of 120dp converted to pixels. bindView derives the row's size from the message's
 * width and height, then loads the URL with no placeholder. The summary is the same for every
 * sticker.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.rebuildkit.CustomerMessageProviderKt;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * A sticker as its picture, at its own size within 120dp. Taps are routed by IMManager.
 */
@ProviderTag(messageContent = CyExpressionMessage.class, showReadState = true)
public class CyExpressionMessageProvide extends IContainerItemProvider.MessageProvider<CyExpressionMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        view.setAdjustViewBounds(true);
        // Converted by screen density; for example, a density of 3.0 gives a 360px cap.
        int max = (int) (120 * context.getResources().getDisplayMetrics().density);
        view.setMaxWidth(max);
        view.setMaxHeight(max);
        return view;
    }

    @Override
    public void bindView(View v, int position, CyExpressionMessage content, UIMessage message) {
        // Reads back the cap set in newView rather than recomputing it, so the two methods cannot
        // disagree.
        int max = ((ImageView) v).getMaxWidth();
        // Width is the sticker's own width clamped to the cap, and height keeps the aspect ratio.
        // For example, with a cap of 360, a 720x480 sticker becomes 360 wide and 480*360/720 = 240
        // high. A width of 0 or less falls back to a 360x360 square.
        int w = content.getWidth() > 0 ? Math.min(content.getWidth(), max) : max;
        int h = content.getWidth() > 0 ? content.getHeight() * w / content.getWidth() : max;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // When the view has no layout params yet, only the image load runs, and adjustViewBounds
        // with the max sizes governs its size.
        if (params != null) {
            params.width = w;
            // Height is clamped to the cap as well, independently of the width already chosen.
            params.height = Math.min(h, max);
            v.setLayoutParams(params);
        }
        MoHuGlide.getInstance().glideImgNoDefault(v.getContext(), content.getUrl(), (ImageView) v);
    }

    @Override
    public Spannable getContentSummary(CyExpressionMessage data) {
        // The data argument is not used; every sticker shares the same summary.
        return CustomerMessageProviderKt.cyExpressionMessageProvide();
    }

    @Override
    public void onItemClick(View view, int position, CyExpressionMessage content, UIMessage message) {
    }
}
