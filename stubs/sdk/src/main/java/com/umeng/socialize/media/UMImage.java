// Stand-in for Umeng share: an image to share (a bitmap, a resource or an address), held as given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    public enum CompressStyle {
        SCALE,
        QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Object source;

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, int resourceId) {
        source = resourceId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    @Override
    public String toString() {
        return "UMImage(" + (source instanceof Bitmap
                ? ((Bitmap) source).getWidth() + "x" + ((Bitmap) source).getHeight() + " bitmap" : source) + ")";
    }
}
