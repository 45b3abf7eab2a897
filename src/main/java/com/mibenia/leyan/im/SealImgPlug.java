/*
 * Replaces the image plugin's picker with a Matisse picker for images and MP4 video, except in the
 * burn-after-reading state, which keeps the parent's behaviour. A click first checks storage and
 * camera permissions: if they are granted it opens the picker, otherwise it requests them with
 * code 255. onRequestPermissionResult then opens the picker or shows the failure alert. The
 * picker's result is requested under code 2013.
 */
package com.mibenia.leyan.im;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mibenia.leyan.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.utilities.PermissionCheckUtil;

import java.util.EnumSet;
import java.util.Set;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

public class SealImgPlug extends ImagePlugin {
    private int REQUEST_CODE_CHOOSE=2013;

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (extension.isFireStatus()) {//阅后即焚状态
            super.onClick(currentFragment, extension);
        }else {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
                addVideo(currentFragment);
            } else {
                // 255 is the request code passed back with the permission result for this plugin.
                extension.requestPermissionForPluginResult(permissions, 255, this);
            }
        }

    }


    public void addVideo(Fragment currentFragment){
        // Passing true to choose keeps images and video from being mixed in one selection.
        // maxSelectablePerMediaType(9, 1) allows up to nine images or one video, and the camera's
        // output is shared through the named FileProvider authority.
        Matisse.from(currentFragment)
                .choose(EnumSet.of(MimeType.MP4, MimeType.JPEG, MimeType.PNG,MimeType.GIF,MimeType.BMP,MimeType.WEBP), true)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true,"com.mibenia.leyan.FileProvider"))
                .maxSelectablePerMediaType(9,1)
                .gridExpectedSize(currentFragment.getActivity().getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return MimeType.ofImage();
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // needFiltering is true only when the item's type is in constraintTypes,
                        // so each filter checks just its own types.
                        if (!needFiltering(context, item)) {
                            return null;
                        }
                        // Filter.K is 1024, so the limit is 20 * 1024 * 1024 = 20,971,520 bytes;
                        // anything larger is rejected with the message shown.
                        if (item.size > 20 * Filter.K * Filter.K) {

                            return new IncapableCause("暂不支持20M以上的图片发送哦~");
                        }

                        return null;
                    }
                })
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return MimeType.ofGif();
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        if (!needFiltering(context, item)) {
                            return null;
                        }
                        // GIFs are held to the same 20 MB limit as other images.
                        if (item.size > 20 * Filter.K * Filter.K) {
                            return new IncapableCause("暂不支持20M以上的图片发送哦~");
                        }

                        return null;
                    }
                }).addFilter(new Filter() {
            @Override
            protected Set<MimeType> constraintTypes() {
                return MimeType.ofVideo();
            }

            @Override
            public IncapableCause filter(Context context, Item item) {
                if (!needFiltering(context, item)) {
                    return null;
                }

                // Duration is in milliseconds: 6 * 60 * 1000 = 360,000, so videos longer than six
                // minutes are rejected.
                if (item.duration > 6*60*1000) {
                    return new IncapableCause("暂不支持6分钟以上的视频发送哦~");
                }

                return null;
            }
        })
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
               .forResult(REQUEST_CODE_CHOOSE);
    }
    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks the permissions again instead of reading grantResults; grantResults is used only
        // to build the failure message.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            addVideo(fragment);
        }else {
            extension.showRequestPermissionFailedAlter(PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        // Always returns true, whether or not the permissions were granted.
        return true;
    }

    @Override
    public String obtainTitle(Context context) {
        return "相册";
    }
}
