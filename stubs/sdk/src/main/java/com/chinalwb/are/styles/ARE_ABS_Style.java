// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): a style
// held by spans carrying one int (1 for on/off styles, a size, a color). The value chosen applies to
// the selected text and to what is typed next.
package com.chinalwb.are.styles;

import android.text.Editable;
import android.text.Spanned;
import android.widget.ImageView;

import com.chinalwb.are.AREditText;

public abstract class ARE_ABS_Style implements IARE_Style {

    private static final int FLAGS = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    private final ImageView imageView;
    private final AREditText editText;
    /** The value typed text gets; null for none. */
    protected Integer current;

    protected ARE_ABS_Style(ImageView imageView, AREditText editText) {
        this.imageView = imageView;
        this.editText = editText;
    }

    /** The value a span of this style carries, or null when the span is of another style. */
    protected abstract Integer valueOf(Object span);

    protected abstract Object newSpan(int value);

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    public AREditText getEditText() {
        return editText;
    }

    @Override
    public void applyStyle(Editable editable, int start, int end) {
        if (current != null) {
            apply(editable, start, end, current);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
    }

    /** Sets the value for what is typed next and gives it to the selected text (null takes the style away). */
    protected void choose(Integer value) {
        current = value;
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start >= 0 && start < end) {
            if (value == null) {
                clear(editText.getEditableText(), start, end);
            } else {
                apply(editText.getEditableText(), start, end, value);
            }
        }
    }

    /** Gives [start, end) the value, growing a like span that ends at start instead of adding one. */
    private void apply(Editable editable, int start, int end, int value) {
        clear(editable, start, end);
        for (Object span : editable.getSpans(start, start, Object.class)) {
            Integer old = valueOf(span);
            if (old != null && old == value && editable.getSpanEnd(span) == start) {
                editable.setSpan(span, editable.getSpanStart(span), end, FLAGS);
                return;
            }
        }
        editable.setSpan(newSpan(value), start, end, FLAGS);
    }

    /** Takes this style off [start, end), keeping the parts of its spans outside that range. */
    private void clear(Editable editable, int start, int end) {
        for (Object span : editable.getSpans(start, end, Object.class)) {
            Integer value = valueOf(span);
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            if (value == null || spanEnd <= start || spanStart >= end) {
                continue;
            }
            editable.removeSpan(span);
            if (spanStart < start) {
                editable.setSpan(newSpan(value), spanStart, start, FLAGS);
            }
            if (spanEnd > end) {
                editable.setSpan(newSpan(value), end, spanEnd, FLAGS);
            }
        }
    }
}
