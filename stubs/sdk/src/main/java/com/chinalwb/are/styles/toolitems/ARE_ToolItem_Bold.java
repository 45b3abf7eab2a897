// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): the bold tool item.
package com.chinalwb.are.styles.toolitems;

import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Character;

public class ARE_ToolItem_Bold extends ARE_ToolItem_Abstract {

    @Override
    protected IARE_Style newStyle(ImageView imageView, AREditText editText) {
        return new ARE_Style_Character(imageView, editText, ARE_Style_Character.BOLD);
    }
}
