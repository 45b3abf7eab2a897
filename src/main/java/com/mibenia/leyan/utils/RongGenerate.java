/*
 * Makes a default portrait file for a user and keeps it in the cache, so repeat calls only build
 * the URI.
 */
package com.mibenia.leyan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.mibenia.leyan.net.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Default portraits: the name's first character on a colour chosen by the user id.
 */
public class RongGenerate {
    private static final int[] COLORS = {0xffe97ffb, 0xff00b8d4, 0xff82b2ff, 0xfff3db73, 0xfff0857c};

    /** A PNG in the cache (made once per id and name); the result is its file: URI. */
    public static String generateDefaultAvatar(Context context, String userId, String name) {
        String id = userId == null ? "" : userId;
        // Only the first character is drawn, upper-cased; a null or empty name gives a plain
        // coloured square.
        String text = TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase();
        File dir = new File(context.getCacheDir(), "avatar");
        // The file name comes from MD5Util.encrypt of the id plus that character, so a new initial
        // makes a new file.
        File file = new File(dir, MD5Util.encrypt(id + text) + ".png");
        if (!file.exists()) {
            dir.mkdirs();
            int size = 120;
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The colour follows the id's hashCode: a hashCode of 7 gives index 7 % 5 = 2.
            canvas.drawColor(COLORS[Math.abs(id.hashCode()) % COLORS.length]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centres the text vertically: ascent is negative, so with ascent -44 and descent 12
            // the baseline is 60 + 16 = 76.
            canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed write returns an empty string instead of a URI.
                return "";
            }
        }
        return Uri.fromFile(file).toString();
    }
}
