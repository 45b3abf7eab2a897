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
 * Picker rule for GIFs: at least minWidth x minHeight pixels (when they can be read) and at most
 * maxSize bytes.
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
        if (!needFiltering(context, item)) {
            return null;
        }
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        boolean tooSmall = size.x > 0 && (size.x < minWidth || size.y < minHeight);
        if (tooSmall || item.size > maxSize) {
            return new IncapableCause(IncapableCause.DIALOG,
                    "图片尺寸不能小于" + minWidth + "x" + minHeight + "，大小不能超过" + maxSize / 1000000 + "M");
        }
        return null;
    }
}
