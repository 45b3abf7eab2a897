/*
 * Title bar view that inflates layout_title_bar into itself on a white background and keeps its
 * child views; screens set the title and right text through it or change the children through the
 * getters. The nested ShareLayout is a share area that shows itself once it gets a click listener,
 * unless a screen has hidden it.
 */
package com.mibenia.leyan.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.mibenia.leyan.R;

/** The title bar TitleBaseActivity puts above each screen's layout. */
public class TitleBar extends RelativeLayout {
    private final ImageView btnLeft;
    private final ImageView btnRight;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final TextView tvRightVice;
    private final LinearLayout llShare;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the layout's views to the bar, so the
        // findViewById calls below find them.
        inflate(context, R.layout.layout_title_bar, this);
        setBackgroundColor(Color.WHITE);
        btnLeft = findViewById(R.id.title_bar_left);
        btnRight = findViewById(R.id.title_bar_right_icon);
        tvTitle = findViewById(R.id.title_bar_title);
        tvRight = findViewById(R.id.title_bar_right);
        tvRightVice = findViewById(R.id.title_bar_right_vice);
        llShare = findViewById(R.id.title_bar_share);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitle(@StringRes int title) {
        tvTitle.setText(title);
    }

    public CharSequence getTitle() {
        return tvTitle.getText();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        // Setting text also makes the right text view visible.
        tvRight.setVisibility(VISIBLE);
    }

    public void setOnBtnLeftClickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public ImageView getBtnLeft() {
        return btnLeft;
    }

    public ImageView getBtnRight() {
        return btnRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvRightVice() {
        return tvRightVice;
    }

    public LinearLayout getLlShare() {
        return llShare;
    }

    /** The share entry: hidden until a screen gives it an action, unless that screen hid it itself. */
    public static class ShareLayout extends LinearLayout {
        /**
         * True once setVisibility was called with anything but VISIBLE; the constructor hides the
         * view through super, so this stays false.
         */
        private boolean hidden;

        public ShareLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            super.setVisibility(GONE);
        }

        @Override
        public void setVisibility(int visibility) {
            hidden = visibility != VISIBLE;
            super.setVisibility(visibility);
        }

        @Override
        public void setOnClickListener(OnClickListener listener) {
            super.setOnClickListener(listener);
            // Example: a screen calls setVisibility(GONE), then setOnClickListener; hidden is
            // true, so the entry stays gone. Without that call the listener makes it visible.
            if (!hidden) {
                super.setVisibility(VISIBLE);
            }
        }
    }
}
