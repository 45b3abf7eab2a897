// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): text
// colors, chosen by the app through onPickColor.
package com.chinalwb.are.styles.toolitems.styles;

import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.colorpicker.ColorPickerListener;
import com.chinalwb.are.spans.AreForegroundColorSpan;
import com.chinalwb.are.styles.ARE_ABS_Style;

public class ARE_Style_FontColor extends ARE_ABS_Style implements ColorPickerListener {

    public ARE_Style_FontColor(ImageView imageView, AREditText editText) {
        super(imageView, editText);
    }

    @Override
    public void onPickColor(int color) {
        choose(color);
    }

    @Override
    protected Integer valueOf(Object span) {
        return span instanceof AreForegroundColorSpan ? ((AreForegroundColorSpan) span).getForegroundColor() : null;
    }

    @Override
    protected Object newSpan(int value) {
        return new AreForegroundColorSpan(value);
    }
}
