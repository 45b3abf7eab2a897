/*
 * Builds the text of user and subscription QR codes and renders any text as a QR bitmap.
 * SealQrCodeUISelector reads the same TYPE_ values back when a code is scanned.
 */
package com.mibenia.leyan.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mibenia.leyan.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's QR codes: a page link on the server naming a user or a subscription account
 * ({@code <server>web/qrcode?type=USER|SUBSCRIPTION&id=<id>}), drawn with zxing.
 */
public class QRCodeManager {
    public static final String TYPE_USER = "USER";
    public static final String TYPE_SUBSCRIPTION = "SUBSCRIPTION";

    private final Context context;

    public QRCodeManager(Context context) {
        // Keeps the application context rather than the one passed, so an Activity handed in is
        // not held beyond its life.
        this.context = context.getApplicationContext();
    }

    public String generateUserQRCodeContent(String userId) {
        return content(TYPE_USER, userId);
    }

    public String generateSubscriptionQRCodeContent(String subscriptionId) {
        return content(TYPE_SUBSCRIPTION, subscriptionId);
    }

    private static String content(String type, String id) {
        // The id is appended as given; for id 42 and TYPE_USER the text ends in
        // web/qrcode?type=USER&id=42.
        return UrlUtils.baseUrl() + "web/qrcode?type=" + type + "&id=" + id;
    }

    /** The content as a black-on-white QR code of the given size, or null if it cannot be encoded. */
    public Bitmap generateQRCode(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of one module leaves a narrow quiet border around the code within the requested
        // size.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are packed row by row: with width 200, the module at x 3, y 2 lands
                    // at index 2*200+3 = 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            // encode throws IllegalArgumentException on empty content, and createBitmap throws it
            // on a zero width or height, so both end in null just as an unencodable text does.
            return null;
        }
    }
}
