/*
 * Draws a view into a new ARGB_8888 bitmap over a background colour, which is transparent unless
 * one is given.
 */
package com.mibenia.leyan.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * A view as drawn, in a bitmap.
 */
public class ViewCapture {
    public static Bitmap getViewBitmap(View view) {
        return getViewBitmap(view, Color.TRANSPARENT);
    }

    public static Bitmap getViewBitmap(View view, @ColorInt int background) {
        // Both sizes are raised to at least 1 because createBitmap rejects a zero size, so an
        // unmeasured view yields a 1x1 bitmap of the background.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        view.draw(canvas);
        return bitmap;
    }
}
