// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): a
// scrolling row of tool items bound to one AREditText.
package com.chinalwb.are.styles.toolbar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Abstract;

import java.util.ArrayList;
import java.util.List;

public class ARE_ToolbarDefault extends HorizontalScrollView {

    private final LinearLayout row;
    private final List<ARE_ToolItem_Abstract> toolItems = new ArrayList<>();
    private AREditText editText;

    public ARE_ToolbarDefault(Context context) {
        this(context, null);
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void addToolbarItem(ARE_ToolItem_Abstract toolItem) {
        toolItem.setToolbar(this);
        toolItems.add(toolItem);
        row.addView(toolItem.getView(getContext()));
        if (editText != null) {
            toolItem.getStyle();
        }
    }

    public List<ARE_ToolItem_Abstract> getToolItems() {
        return toolItems;
    }

    /** Binds the editor; each item's style is made now, so the on/off items answer clicks. */
    public void setEditText(AREditText editText) {
        this.editText = editText;
        for (ARE_ToolItem_Abstract toolItem : toolItems) {
            toolItem.getStyle();
        }
    }

    public AREditText getEditText() {
        return editText;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ARE_ToolItem_Abstract toolItem : toolItems) {
            toolItem.onActivityResult(requestCode, resultCode, data);
        }
    }
}
