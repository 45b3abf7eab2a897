// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): how an
// image picked through the image tool gets into the text (for example uploaded first).
package com.chinalwb.are.strategies;

import android.net.Uri;

import com.chinalwb.are.styles.toolitems.styles.ARE_Style_Image;

public interface ImageStrategy {
    void uploadAndInsertImage(Uri uri, ARE_Style_Image areStyleImage);
}
