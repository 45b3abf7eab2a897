/*
 * Runs the pick-then-crop flow across activity results: selectPicture starts the gallery, and
 * onActivityResult either reports the picked URI or, for CROP, starts the crop action writing to a
 * cache file and later reports that file's URI. cropUri carries the crop target between the two
 * results, so the same instance must receive both.
 */
package com.mibenia.leyan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Picks a picture from the gallery and, if asked, crops it. The caller hands request codes 2, 3
 * and 4 of its onActivityResult on to {@link #onActivityResult}.
 */
public class PhotoUtils {
    public static final int INTENT_SELECT = 2;
    public static final int INTENT_TAKE = 3;
    public static final int INTENT_CROP = 4;
    /** Picture as picked. */
    public static final int NO_CROP = 0;
    /** Picture cropped to the size given. */
    public static final int CROP = 1;

    private final OnPhotoResultListener listener;
    private final int type;
    private Uri cropUri;

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }

    public PhotoUtils(OnPhotoResultListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, int outputX, int outputY) {
        // A result other than OK cancels whichever step it came from.
        if (resultCode != Activity.RESULT_OK) {
            listener.onPhotoCancel();
            return;
        }
        if (requestCode == INTENT_CROP) {
            listener.onPhotoResult(cropUri);
            return;
        }
        // Any request code except INTENT_CROP with an OK result is handled as a gallery pick.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            listener.onPhotoCancel();
        } else if (type == CROP) {
            // A new cache file for each crop, named crop_ plus the current milliseconds.
            cropUri = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
            // outputX and outputY are used only here, as the size asked of the crop.
            Intent intent = new Intent("com.android.camera.action.CROP")
                    .setDataAndType(uri, "image/*")
                    .putExtra("crop", "true")
                    .putExtra("outputX", outputX)
                    .putExtra("outputY", outputY)
                    .putExtra("output", cropUri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, INTENT_CROP);
        } else {
            listener.onPhotoResult(uri);
        }
    }
}
