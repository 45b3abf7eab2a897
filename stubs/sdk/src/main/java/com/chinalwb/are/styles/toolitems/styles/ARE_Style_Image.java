// Replacement for the rich-text editor (AndroidRichTextEditor fork; no registry serves it): puts
// images into the text, first as a grey box, then as the picture once Glide has loaded it.
package com.chinalwb.are.styles.toolitems.styles;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.styles.IARE_Style;

public class ARE_Style_Image implements IARE_Style {

    private final ImageView imageView;
    private final AREditText editText;

    public ARE_Style_Image(ImageView imageView, AREditText editText) {
        this.imageView = imageView;
        this.editText = editText;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void applyStyle(Editable editable, int start, int end) {
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
    }

    /**
     * Puts the image (an address, a Uri or a drawable resource id) in place of the selection, on a line of its own.
     * Called from another thread, the edit is handed to the editor's thread.
     */
    public void insertImage(Object source, AreImageSpan.ImageType type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            editText.post(() -> insertImage(source, type));
            return;
        }
        Editable text = editText.getEditableText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), start);
        String before = start > 0 && text.charAt(start - 1) != '\n' ? "\n" : "";
        text.replace(start, end, before + "\uFFFC\n");
        start += before.length();
        showImage(editText, source, type, start, start + 1);
        editText.setSelection(start + 2);
    }

    /** Spans [start, end) of the editor's text with the image of source. */
    public static void showImage(AREditText editText, Object source, AreImageSpan.ImageType type, int start, int end) {
        Editable text = editText.getEditableText();
        int width = editText.getWidth() > 0 ? editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight()
                : editText.getResources().getDisplayMetrics().widthPixels;
        Drawable box = new ColorDrawable(0xFFEEEEEE);
        box.setBounds(0, 0, width, width / 2);
        AreImageSpan placeholder = new AreImageSpan(box, String.valueOf(source), type);
        text.setSpan(placeholder, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Glide.with(editText.getContext()).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                int spanStart = text.getSpanStart(placeholder);
                int spanEnd = text.getSpanEnd(placeholder);
                if (spanStart < 0) {
                    return; // deleted while loading
                }
                Drawable picture = new BitmapDrawable(editText.getResources(), bitmap);
                float scale = Math.min(1f, width / (float) bitmap.getWidth());
                picture.setBounds(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
                text.removeSpan(placeholder);
                text.setSpan(new AreImageSpan(picture, String.valueOf(source), type), spanStart, spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholderDrawable) {
            }
        });
    }
}
