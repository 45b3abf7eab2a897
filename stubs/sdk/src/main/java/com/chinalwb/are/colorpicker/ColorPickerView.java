// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): a row
// of color swatches; tapping one tells the listener, setColor only marks the swatch.
package com.chinalwb.are.colorpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chinalwb.are.Util;

public class ColorPickerView extends HorizontalScrollView {

    private static final int[] COLORS = {
            0xFF000000, 0xFF666666, 0xFF999999, 0xFFE53935, 0xFFFB8C00, 0xFFFDD835,
            0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA};

    private final LinearLayout row;
    private ColorPickerListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
        int size = Util.getPixelByDp(context, 30);
        int margin = Util.getPixelByDp(context, 8);
        for (int swatchColor : COLORS) {
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(v -> {
                setColor(swatchColor);
                if (listener != null) {
                    listener.onPickColor(swatchColor);
                }
            });
            row.addView(swatch, params);
        }
        setColor(0);
    }

    public void setColorPickerListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /** Marks the swatch of color (none when no swatch has it) without telling the listener. */
    public void setColor(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(COLORS[i]);
            if (COLORS[i] == color) {
                shape.setStroke(Util.getPixelByDp(getContext(), 3), 0xFFCCCCCC);
            }
            row.getChildAt(i).setBackground(shape);
        }
    }
}
