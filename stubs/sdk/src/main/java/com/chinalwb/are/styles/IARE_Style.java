// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): one style of a tool item.
package com.chinalwb.are.styles;

import android.text.Editable;
import android.widget.ImageView;

public interface IARE_Style {

    /** The tool item's view. */
    ImageView getImageView();

    /** Styles text just typed into [start, end). */
    void applyStyle(Editable editable, int start, int end);

    /** Follows the cursor or selection. */
    void onSelectionChanged(int selStart, int selEnd);
}
