/*
 * Implements a Matisse Filter for GIF items. constraintTypes names the types the filter applies
 * to. filter reads the picture's pixel bounds through the content resolver and compares them,
 * together with the item's byte size, against the limits set at construction.
 */
package com.mibenia.leyan.control;

import android.content.Context;
import android.graphics.Point;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.Set;

/**
 * Refuses GIFs smaller than minWidth x minHeight pixels or larger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofGif();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering checks the item against constraintTypes, so items of other types pass
        // untouched.
        if (!needFiltering(context, item)) {
            return null;
        }
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Values equal to a limit pass. For example, 100×100 passes a 100×100 minimum, and a size
        // of exactly maxSize passes.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            // The size is shown as maxSize / K / K with Filter's K of 1024, in whole megabytes.
            // For example, 5242880 bytes shows 5, and 3.5 MB would show 3 because of integer
            // division.
            return new IncapableCause(IncapableCause.DIALOG, String.format("图片不能小于%d×%d像素，且不能超过%dM",
                    minWidth, minHeight, maxSize / K / K));
        }
        return null;
    }
}
