package com.mibenia.leyan.control;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows the loaded bitmap in imgView rather than in the view passed to the superclass.
 */
class ImageViewBitmapTarget extends BitmapImageViewTarget {
    ImageView imgView;

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        resource.getWidth();
        resource.getHeight();
        imgView.setImageBitmap(resource);
    }

    protected ImageViewBitmapTarget() {
        super(null);
    }
}
