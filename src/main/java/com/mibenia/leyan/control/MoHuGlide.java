/*
 * Wraps Glide calls that load an image from a URL into an ImageView, with or without a placeholder
 * and error drawable, and decodes Base64 text straight into a bitmap; callers reach it through the
 * one shared instance from getInstance.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mibenia.leyan.R;

public class MoHuGlide {

    public void glideImgsFormList(ImageView imageView, String imgurl,
                                  Context mContext) {

        // The same drawable serves as the placeholder while loading and as the image shown when
        // loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.eighteen)
                .error(R.drawable.eighteen);
        //设置tag
        imageView.setTag(R.id.imageid, imgurl);
        // The view now carries, under the imageid tag, the last URL it was asked to show.
        if (imageView.getTag(R.id.imageid) == null) {
            return;
        }
        if (imgurl == (String) imageView.getTag(R.id.imageid)) {
            Glide.with(mContext).load(imgurl).apply(options).into(imageView);
        }
    }

    public void glideImgsFormListNoDefault(ImageView imageView, String imgurl,
                                           Context mContext) {

        RequestOptions options = new RequestOptions();
        //设置tag
        imageView.setTag(R.id.imageid, imgurl);
        if (imageView.getTag(R.id.imageid) == null) {
            return;
        }
        if (imgurl == (String) imageView.getTag(R.id.imageid)) {
            // If this load fails, Glide loads the URL again with its query string cut off:
            // "a.jpg?w=100" becomes "a.jpg", and a URL with no "?" is retried as is; the first
            // request also bypasses the memory cache.
            Glide.with(mContext)
                    .load(imgurl)
                    .apply(options)
                    .error(
                            Glide.with(mContext).load(
                                    imgurl.substring(0, imgurl.lastIndexOf
                                            ("?") != -1 ? imgurl.lastIndexOf
                                            ("?") : imgurl.length())))
                    .skipMemoryCache(true)
                    .into(imageView);
        }
    }

    public void base64Imgs(String imgbase64, ImageView img) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are no image, which leaves the view empty.
        byte[] bytes = Base64.decode(imgbase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        img.setImageBitmap(bitmap);
    }

    public void glideImg(Context context, String img, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.eighteen)
                .error(R.drawable.eighteen);
        Glide.with(context).load(img).apply(options).
                into(imageView);
    }

    public void glideImgNoDefault(Context context, String img, ImageView
            imageView) {
        RequestOptions options = new RequestOptions();
        Glide.with(context).load(img).apply(options).
                into(imageView);
    }

    /**
     * Same as the three-argument glideImg, but the caller picks the drawable used as placeholder
     * and on error.
     */
    public void glideImg(Context context, String img, ImageView imageView,
                         int defaultId) {
        RequestOptions options = new RequestOptions()
                .placeholder(defaultId)
                .error(defaultId);
        Glide.with(context).load(img).apply(options).
                into(imageView);
    }


    private MoHuGlide() {
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * JVM class initialisation makes that creation thread-safe.
     */
    public static MoHuGlide getInstance() {
        return MoHuGlide.SingletonHolder._INSTANCE;
    }

    private static class SingletonHolder {
        private static final MoHuGlide _INSTANCE = new MoHuGlide();
    }

}
