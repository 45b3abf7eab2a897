/*
 * Sets its line limit and end ellipsis in the constructor and turns a plain click into a
 * ContentClick call.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of a feed row, cut to MAX_LINES lines; a tap on it goes to the ContentClick listener
 * (which opens the whole post).
 */
public class ExpandTextView1 extends AppCompatTextView {
    private static final int MAX_LINES = 6;

    public interface ContentClick {
        void onContentClick();
    }

    public ExpandTextView1(Context context) {
        // Chains to the two-argument constructor, so both construction paths apply the same limit.
        this(context, null);
    }

    public ExpandTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setContentClicksListener(ContentClick contentClick) {
        // Replaces any click listener set earlier. A null contentClick fails only when the view is
        // tapped.
        setOnClickListener(v -> contentClick.onContentClick());
    }
}
