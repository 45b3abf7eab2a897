// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): the
// font size tool item (its view's clicks are the app's to handle).
package com.chinalwb.are.styles.toolitems;

import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_FontSize;

public class ARE_ToolItem_FontSize extends ARE_ToolItem_Abstract {

    @Override
    protected IARE_Style newStyle(ImageView imageView, AREditText editText) {
        return new ARE_Style_FontSize(imageView, editText);
    }
}
