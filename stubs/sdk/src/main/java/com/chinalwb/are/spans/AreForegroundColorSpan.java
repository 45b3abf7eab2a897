// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): a text color.
package com.chinalwb.are.spans;

import android.text.style.ForegroundColorSpan;

public class AreForegroundColorSpan extends ForegroundColorSpan {

    public AreForegroundColorSpan(int color) {
        super(color);
    }
}
