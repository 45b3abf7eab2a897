/*
 * Offers the album or the camera in a bottom sheet and hands the resulting picture Uri to the
 * listener. The album path starts Matisse for one image. The camera path first asks XXPermissions
 * for CAMERA; takePhoto then points the capture intent at a new cache file through FileProvider.
 * Both paths end in onActivityResult, where the request code decides how the Uri is read, and any
 * successful result dismisses the dialog. The listener and cameraFile are plain fields, so the
 * result must reach this same fragment instance.
 */
package com.mibenia.leyan.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.mibenia.leyan.R;
import com.mibenia.leyan.utils.ImageLoaderUtils;
import com.mibenia.leyan.utils.ToastUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

/**
 * Bottom sheet that picks a picture: taken with the camera or chosen in the album (Matisse); the
 * picture's URI goes to the listener. It can show the current portrait above the choices.
 */
public class SelectPictureBottomDialog extends DialogFragment {
    /**
     * The two request codes only need to differ from each other; onActivityResult branches on
     * them.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private OnSelectPictureListener listener;
    /**
     * True by default; setLocalSelect(false) must be called before the view is built to hide the
     * album row.
     */
    private boolean localSelect = true;
    private String userPortraitUri;
    /**
     * Set by takePhoto and read in onActivityResult to find the captured image.
     */
    private File cameraFile;

    public interface OnSelectPictureListener {
        void onSelectPicture(Uri uri);
    }

    public static class Builder {
        private OnSelectPictureListener listener;

        public Builder setOnSelectPictureListener(OnSelectPictureListener listener) {
            this.listener = listener;
            return this;
        }

        public SelectPictureBottomDialog build() {
            SelectPictureBottomDialog dialog = new SelectPictureBottomDialog();
            dialog.listener = listener;
            return dialog;
        }
    }

    /** Whether a local picture (the album) may be chosen; the camera is always offered. */
    public void setLocalSelect(boolean localSelect) {
        this.localSelect = localSelect;
    }

    /**
     * Set before showing; a null or empty value hides the preview.
     */
    public void setUserPortraitUri(String userPortraitUri) {
        this.userPortraitUri = userPortraitUri;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_picture, container, false);
        ImageView portrait = view.findViewById(R.id.iv_current_portrait);
        if (TextUtils.isEmpty(userPortraitUri)) {
            portrait.setVisibility(View.GONE);
        } else {
            ImageLoaderUtils.displayUserPortraitImage(userPortraitUri, portrait);
        }
        view.findViewById(R.id.tv_album).setVisibility(localSelect ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_album).setOnClickListener(v ->
                Matisse.from(this).choose(MimeType.ofImage(), false).maxSelectable(1).forResult(REQUEST_ALBUM));
        // Granting runs takePhoto; a denial only shows a toast and leaves the sheet open.
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> XXPermissions.with(requireActivity())
                .permission(Manifest.permission.CAMERA).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        takePhoto();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        ToastUtils.showToast("请允许使用相机");
                    }
                }));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog's window exists by then; this is the same sizing as
        // CommentsReplyDialog.toBottom.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void takePhoto() {
        Context context = requireContext();
        // Uses the external cache when there is one, otherwise the internal cache. The folder must
        // be covered by the paths configured for authority com.mibenia.leyan.FileProvider, or
        // getUriForFile throws.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The millisecond timestamp gives each capture a new file name.
        cameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(context, "com.mibenia.leyan.FileProvider", cameraFile);
        // The camera app writes through the content Uri, which needs the write grant flag. The
        // listener later gets Uri.fromFile of the same file, not this content Uri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns early and leaves the sheet open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri uri = null;
        // A length of 0 means nothing was written, so no Uri is sent, but the dialog still
        // dismisses.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            uri = Uri.fromFile(cameraFile);
        } else if (requestCode == REQUEST_ALBUM) {
            // Only the first pick is used; maxSelectable(1) allows at most one.
            List<Uri> picked = Matisse.obtainResult(data);
            uri = picked.isEmpty() ? null : picked.get(0);
        }
        if (uri != null && listener != null) {
            listener.onSelectPicture(uri);
        }
        dismiss();
    }
}
