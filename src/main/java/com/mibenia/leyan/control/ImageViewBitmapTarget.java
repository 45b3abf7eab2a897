package com.mibenia.leyan.control;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows the loaded bitmap in imgView, which starts as the view passed to the constructor.
 */
class ImageViewBitmapTarget extends BitmapImageViewTarget {
    ImageView imgView;

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        resource.getWidth();
        resource.getHeight();
        imgView.setImageBitmap(resource);
    }

    protected ImageViewBitmapTarget(ImageView view) {
        super(view);
        imgView = view;
    }
}
