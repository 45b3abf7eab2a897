/*
 * Both public methods go through display, so portraits and description images load alike.
 */
package com.mibenia.leyan.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Pictures from URLs (or file: URIs) into image views, through Glide.
 */
public class ImageLoaderUtils {
    public static void displayUserPortraitImage(String uri, ImageView imageView) {
        display(uri, imageView);
    }

    public static void displayUserDescritpionImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    private static void display(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any load still pending for this view, so an earlier picture can't
            // arrive after the image has been blanked.
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView).load(url).into(imageView);
    }
}
