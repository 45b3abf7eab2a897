// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): font
// sizes in dp, chosen by the app through onFontSizeChange.
package com.chinalwb.are.styles.toolitems.styles;

import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.AreFontSizeSpan;
import com.chinalwb.are.styles.ARE_ABS_Style;

public class ARE_Style_FontSize extends ARE_ABS_Style {

    public ARE_Style_FontSize(ImageView imageView, AREditText editText) {
        super(imageView, editText);
    }

    public void onFontSizeChange(int fontSize) {
        choose(fontSize);
    }

    @Override
    protected Integer valueOf(Object span) {
        return span instanceof AreFontSizeSpan ? ((AreFontSizeSpan) span).getDynamicFeature() : null;
    }

    @Override
    protected Object newSpan(int value) {
        return new AreFontSizeSpan(value);
    }
}
