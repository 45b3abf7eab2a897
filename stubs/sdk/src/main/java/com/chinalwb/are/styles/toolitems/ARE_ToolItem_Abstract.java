// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): a tool
// item: a view in the toolbar and the style it works through.
package com.chinalwb.are.styles.toolitems;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.Util;
import com.chinalwb.are.styles.IARE_Style;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;

public abstract class ARE_ToolItem_Abstract {

    protected IARE_Style mStyle;
    protected View mToolItemView;
    private ARE_ToolbarDefault mToolbar;

    /** Makes the style over the item's view for the editor. */
    protected abstract IARE_Style newStyle(ImageView imageView, AREditText editText);

    /** A plain 40 dp image view, made once; subclasses give it their icon. */
    public View getView(Context context) {
        if (mToolItemView == null && context != null) {
            ImageView imageView = new ImageView(context);
            int size = Util.getPixelByDp(context, 40);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            mToolItemView = imageView;
        }
        return mToolItemView;
    }

    /** Made on first use, once the toolbar is bound to an editor. */
    public IARE_Style getStyle() {
        if (mStyle == null) {
            AREditText editText = getEditText();
            mStyle = newStyle((ImageView) getView(editText.getContext()), editText);
        }
        return mStyle;
    }

    public void setToolbar(ARE_ToolbarDefault toolbar) {
        mToolbar = toolbar;
    }

    public AREditText getEditText() {
        return mToolbar == null ? null : mToolbar.getEditText();
    }

    public void onSelectionChanged(int selStart, int selEnd) {
        getStyle().onSelectionChanged(selStart, selEnd);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
