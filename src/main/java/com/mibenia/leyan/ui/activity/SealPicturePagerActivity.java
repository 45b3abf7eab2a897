/*
 * Adds save, collect and forward actions to an image pager, each working on the page at
 * mCurrentIndex. Top-bar buttons act directly, while a long press on a picture shows an action
 * panel whose entries repeat the same actions and then hide the panel. Collecting goes through a
 * view model whose live data is observed once at creation, so a successful result shows a toast.
 * Saving finds the large image in the image loader's disk cache or at its local path, requests
 * storage permission, then copies it under a timestamped name to external storage and has the
 * media scanner index it.
 */
package com.mibenia.leyan.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.utils.ToastUtils;
import com.mibenia.leyan.viewmodel.SealPicturePagerActivityViewModel;

import io.rong.common.FileUtils;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.activity.PicturePagerActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Message;
import io.rong.sight.R;

import java.io.File;
import java.util.ArrayList;

public class SealPicturePagerActivity extends PicturePagerActivity {
    private SealPicturePagerActivityViewModel viewModel;
    /**
     * Set to null at the start of each saveImg call, then to the resolved source file, which may
     * not exist on disk.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this activity, and initModel below depends on it already
        // being assigned.
        viewModel = ViewModelProviders.of(this).get(SealPicturePagerActivityViewModel.class);
        initModel();
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImg();
            }
        });
        imgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMessageId returns the whole Message, which the view model takes as the item
                // to collect.
                PicturePagerActivity.ImageInfo info = mImageAdapter.getImageInfo(mCurrentIndex);
                // The result comes back through the observer set in initModel.
                viewModel.setCollectionLiveData(info.getMessageId());
            }
        });
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicturePagerActivity.ImageInfo info = mImageAdapter.getImageInfo(mCurrentIndex);
                Message message = info.getMessageId();
                // The mentioned info is cleared on the message content before it is forwarded.
                message.getContent().setMentionedInfo(null);
                Intent intent = new Intent(SealPicturePagerActivity.this, ForwardActivity.class);
                intent.putExtra("PLAT_FORM", "PLAT_FORM");
                ArrayList<Message> messages = new ArrayList<>();
                messages.add(message);
                // The list holds only the current message, and these extra keys are what
                // ForwardActivity receives.
                intent.putParcelableArrayListExtra("forward_message_list", messages);
                startActivity(intent);
            }
        });
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the panel itself hides it, the same as the cancel entry.
        linearAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearAction.setVisibility(View.GONE);
            }
        });
        linearCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearAction.setVisibility(View.GONE);
            }
        });
        // The panel closes even when saveImg returns early because permission is still pending.
        linearSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImg();
                linearAction.setVisibility(View.GONE);
            }
        });
        linearCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PicturePagerActivity.ImageInfo info = mImageAdapter.getImageInfo(mCurrentIndex);
                viewModel.setCollectionLiveData(info.getMessageId());
                linearAction.setVisibility(View.GONE);
            }
        });
        linearSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does the same forward steps as the share button, after hiding the panel.
                linearAction.setVisibility(View.GONE);
                PicturePagerActivity.ImageInfo info = mImageAdapter.getImageInfo(mCurrentIndex);
                Message message = info.getMessageId();
                message.getContent().setMentionedInfo(null);
                Intent intent = new Intent(SealPicturePagerActivity.this, ForwardActivity.class);
                intent.putExtra("PLAT_FORM", "PLAT_FORM");
                ArrayList<Message> messages = new ArrayList<>();
                messages.add(message);
                intent.putParcelableArrayListExtra("forward_message_list", messages);
                startActivity(intent);
            }
        });

    }

    private void initModel() {
        viewModel.getCollectionLiveData().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> resource) {
                // Only SUCCESS shows a toast, and any other status is ignored without feedback.
                if (resource.status == Status.SUCCESS) {
                    Toast.makeText(SealPicturePagerActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onPictureLongClick(View v, Uri imageUri, Uri thumbUri) {
        // Shows the action panel in place of the base long-press handling, and returns true to
        // mark the event handled.
        linearAction.setVisibility(View.VISIBLE);
        return true;
    }

    private void saveImg() {
        PicturePagerActivity.ImageInfo info = mImageAdapter.getImageInfo(mCurrentIndex);
        // With no image info at the current index, nothing is saved and no toast appears.
        if (info != null) {


            info.getThumbUri();
            Uri largeImageUri = info.getLargeImageUri();
            file = null;

            if (largeImageUri != null) {
                if (largeImageUri.getScheme().startsWith("http") || largeImageUri.getScheme().startsWith("https")) {
                    file = ImageLoader.getInstance().getDiskCache().get(largeImageUri.toString());
                } else {
                    file = new File(largeImageUri.getPath());
                }
            }

            // When permissions are not yet granted this returns false and the save stops here, so
            // the user must tap save again after granting.
            if (!PermissionCheckUtil.requestPermissions(SealPicturePagerActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                return;
            }
            // The result is the leYanFile/IMA folder under the external storage root.
            String targetPath = Environment.getExternalStorageDirectory() + File.separator + "leYanFile" + File.separator + "IMA";
            if (file != null && file.exists()) {//target file exists

                // The current time in milliseconds names the copy, so 1234 ms gives 1234.jpg
                // whatever the source format is.
                String fileName = System.currentTimeMillis() + ".jpg";
                FileUtils.copyFile(file, targetPath + File.separator, fileName);
                // The scanned path must match the copy destination built from the same folder and
                // name, so gallery apps can see the new file.
                MediaScannerConnection.scanFile(this, new String[]{targetPath + File.separator + fileName}, null, null);
                ToastUtils.showToast(getString(R.string.rc_save_picture_at));
            } else {
                // Reached when the URI was null, the image was not in the cache, or the local file
                // is missing.
                ToastUtils.showToast(getString(io.rong.recognizer.R.string.rc_src_file_not_found));
            }
        }
    }


}
