// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): told of a picked color.
package com.chinalwb.are.colorpicker;

public interface ColorPickerListener {
    void onPickColor(int color);
}
