// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): the
// image tool item. Its own view picks an image with the system picker; the picked image goes to
// the editor's ImageStrategy, or straight into the text when there is none.
package com.chinalwb.are.styles.toolitems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;

public class ARE_ToolItem_Image extends ARE_ToolItem_Abstract {

    public static final int REQUEST_CODE = 0x7A1;

    @Override
    protected IARE_Style newStyle(ImageView imageView, AREditText editText) {
        return new ARE_Style_Image(imageView, editText);
    }

    @Override
    public View getView(Context context) {
        if (mToolItemView == null && context != null) {
            super.getView(context).setOnClickListener(v -> {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                ((Activity) getEditText().getContext()).startActivityForResult(pick, REQUEST_CODE);
            });
        }
        return mToolItemView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        ARE_Style_Image style = (ARE_Style_Image) getStyle();
        if (getEditText().getImageStrategy() != null) {
            getEditText().getImageStrategy().uploadAndInsertImage(data.getData(), style);
        } else {
            style.insertImage(data.getData(), AreImageSpan.ImageType.URI);
        }
    }
}
