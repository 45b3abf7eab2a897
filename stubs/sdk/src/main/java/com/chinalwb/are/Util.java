// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): helpers.
package com.chinalwb.are;

import android.content.Context;
import android.widget.ImageView;

public final class Util {

    private Util() {
    }

    public static int getPixelByDp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the drawable on a tool item's view. */
    public static void setToolItemView(ImageView imageView, int drawableRes) {
        imageView.setImageResource(drawableRes);
    }
}
