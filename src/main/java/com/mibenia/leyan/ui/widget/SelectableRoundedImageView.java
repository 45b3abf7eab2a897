/*
 * Image view that clips its drawing to a rounded rectangle: setCornerRadiiDP fills the radii
 * array, and every onDraw builds the path from the view's current size and clips the canvas to it
 * before the image is drawn.
 */
package com.mibenia.leyan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView whose corners can be rounded one by one (square by default). */
public class SelectableRoundedImageView extends AppCompatImageView {
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect expects: top
     * left, top right, bottom right, bottom left; all zero until set.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radii in dp: top left, top right, bottom left, bottom right. */
    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float d = getResources().getDisplayMetrics().density;
        // Reordered into that clockwise order; each corner gets equal x and y radii in pixels,
        // e.g. 8 dp at density 2 is 16.
        float[] corners = {leftTop, rightTop, rightBottom, leftBottom};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = radii[2 * i + 1] = corners[i] * d;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // save and restore keep the clip from outliving this draw.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
