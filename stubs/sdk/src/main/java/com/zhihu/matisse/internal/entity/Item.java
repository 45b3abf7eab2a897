// Replacement for Matisse (no registry serves it): one picked media item, as the filters see it.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

public class Item {

    public final Uri uri;
    public final String mimeType;
    /** Bytes. */
    public final long size;
    /** Milliseconds; 0 for images. */
    public final long duration;

    public Item(Uri uri, String mimeType, long size, long duration) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }
}
