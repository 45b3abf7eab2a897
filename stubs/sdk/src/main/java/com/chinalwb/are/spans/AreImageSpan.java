// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): an
// image in the text; its source becomes the src of the img tag in the html.
package com.chinalwb.are.spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AreImageSpan extends ImageSpan {

    public enum ImageType {
        URI,
        URL,
        RES
    }

    public AreImageSpan(Drawable drawable, String source, ImageType imageType) {
        super(drawable, source);
    }
}
