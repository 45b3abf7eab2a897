// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): bold,
// italic or underline, switched on and off by a click on the tool item's view.
package com.chinalwb.are.styles.toolitems.styles;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.styles.ARE_ABS_Style;

public class ARE_Style_Character extends ARE_ABS_Style {

    public static final int BOLD = Typeface.BOLD;
    public static final int ITALIC = Typeface.ITALIC;
    public static final int UNDERLINE = -1;

    private final int kind;

    public ARE_Style_Character(ImageView imageView, AREditText editText, int kind) {
        super(imageView, editText);
        this.kind = kind;
        imageView.setOnClickListener(v -> {
            setChecked(!imageView.isSelected());
            choose(imageView.isSelected() ? 1 : null);
        });
    }

    @Override
    protected Integer valueOf(Object span) {
        boolean mine = kind == UNDERLINE ? span instanceof UnderlineSpan
                : span instanceof StyleSpan && ((StyleSpan) span).getStyle() == kind;
        return mine ? 1 : null;
    }

    @Override
    protected Object newSpan(int value) {
        return kind == UNDERLINE ? new UnderlineSpan() : new StyleSpan(kind);
    }

    /** On when the character before the cursor (or the selection's first one) has the style. */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        Editable text = getEditText().getEditableText();
        int at = selStart == selEnd ? selStart - 1 : selStart;
        boolean on = false;
        if (at >= 0 && at < text.length()) {
            for (Object span : text.getSpans(at, at + 1, Object.class)) {
                on |= valueOf(span) != null;
            }
        }
        setChecked(on);
        current = on ? 1 : null;
    }

    private void setChecked(boolean checked) {
        getImageView().setSelected(checked);
        getImageView().setBackgroundColor(checked ? 0x33000000 : Color.TRANSPARENT);
    }
}
