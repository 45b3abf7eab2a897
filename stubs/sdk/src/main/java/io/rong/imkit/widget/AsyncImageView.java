// Stand-in for the IM kit's async portrait view (no registry serves it).
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Outline;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import io.rong.imageloader.core.ImageLoader;

/** An ImageView that loads its picture from an address, optionally clipped to a circle. */
public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        setClipToOutline(circle);
        setOutlineProvider(circle ? new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        } : ViewOutlineProvider.BACKGROUND);
    }

    public void setAvatar(Uri uri) {
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), this);
        }
    }
}
