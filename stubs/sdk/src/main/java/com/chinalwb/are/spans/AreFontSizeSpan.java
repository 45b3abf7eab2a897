// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): a font size in dp.
package com.chinalwb.are.spans;

import android.text.style.AbsoluteSizeSpan;

public class AreFontSizeSpan extends AbsoluteSizeSpan {

    public AreFontSizeSpan(int sizeDp) {
        super(sizeDp, true);
    }

    /** The size in dp. */
    public int getDynamicFeature() {
        return getSize();
    }
}
