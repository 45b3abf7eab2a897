/*
 * Reuses GifSizeFilter's checks and dialog for still images by swapping the set of types.
 */
package com.mibenia.leyan.control;

import com.zhihu.matisse.MimeType;

import java.util.Set;

/**
 * The same limits as GifSizeFilter for still pictures.
 */
public class PicSizeFilter extends GifSizeFilter {

    public PicSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        super(minWidth, minHeight, maxSizeInBytes);
    }

    /**
     * Covers JPEG, PNG, BMP and WEBP; GIFs are left to GifSizeFilter.
     */
    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP);
    }
}
