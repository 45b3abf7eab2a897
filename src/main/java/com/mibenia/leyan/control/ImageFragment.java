/*
 * One page of the image viewer. It loads the image at argument "url" into a zoomable PhotoView
 * with Glide, with both caches off. It hides the GIF loading indicator once the image is ready. A
 * tap asks the host, which must implement CloseImgDialog, to close. A long press offers a single
 * "save picture" option. That option checks storage permissions, downloads through
 * DownloadFile.downLoadImg, observes the returned LiveData, media-scans the saved file and shows a
 * toast.
 */
package com.mibenia.leyan.control;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.bugly.crashreport.CrashReport;
import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.utils.ToastUtils;

import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.utilities.PermissionCheckUtil;

import pl.droidsonroids.gif.GifImageView;

public class ImageFragment extends Fragment {
    @BindView(R.id.img)
    PhotoView img;
    Unbinder unbinder;
    @BindView(R.id.gif_loding)
    GifImageView gifLoding;
    @BindView(R.id.linear_layout)
    RelativeLayout linearLayout;
    private CloseImgDialog closeImgDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement CloseImgDialog; any other host makes this cast throw
        // ClassCastException.
        closeImgDialog = (CloseImgDialog) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_img_item, container, false);
        // The Unbinder is kept so onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        RequestOptions options = new RequestOptions();
        // With both caches disabled, every time this page's view is created the image is fetched
        // again from its source.
        Glide.with(this)
                .load(getArguments().getString("url"))
                .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用磁盘缓存
                .skipMemoryCache(true) //禁用内存缓存
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide run its default failure handling; the loading
                        // GIF stays visible because only onResourceReady hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        gifLoding.setVisibility(View.GONE);
                        // Returning false lets Glide still set the drawable into img after the
                        // indicator is hidden.
                        return false;
                    }
                }).apply(options)
                .into(img);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveImage(getArguments().getString("url"));
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bindings are released here, in onDestroy.
        unbinder.unbind();
    }

    @OnClick(R.id.linear_layout)
    public void onViewClicked() {
        if (closeImgDialog != null) {
            closeImgDialog.close();
        }
    }

    /**
     * The url is stored in the fragment arguments, which the framework restores when it recreates
     * the fragment.
     */
    public static ImageFragment getInstance(String url) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @OnClick({R.id.img, R.id.linear_layout})
    public void onViewClicked(View view) {
        // Both ids share one branch; a tap on the image or on the surrounding layout asks the host
        // to close.
        switch (view.getId()) {
            case R.id.img:
            case R.id.linear_layout:
                if (closeImgDialog != null) {
                    closeImgDialog.close();
                }

        }
    }

    /**
     * Callback the host implements so a page can end the whole viewer.
     */
    public interface CloseImgDialog {
        void close();
    }


    private void saveImage(String url){
        // Only one option is offered, so index 0 in the listener below is the save action.
        final String[] items = {getString(io.rong.sight.R.string.rc_save_picture)};
        OptionsPopupDialog.newInstance(getContext(), items).setOptionsPopupDialogListener(
                new OptionsPopupDialog.OnOptionsItemClickedListener() {
                    @Override
                    public void onOptionsItemClicked(int which) {
                        if (which == 0) {
                            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            // When requestPermissions returns false the save stops here, and
                            // nothing retries it afterwards.
                            if (!PermissionCheckUtil.requestPermissions(getActivity(), permissions)) {
                                return;
                            }
                            try {
                                // The observer is tied to this fragment's lifecycle. On SUCCESS,
                                // resource.data holds the saved file path that is passed to the
                                // media scanner.
                                DownloadFile.downLoadImg(url).observe(ImageFragment.this, new Observer<Resource<String>>() {
                                    @Override
                                    public void onChanged(Resource<String> resource) {
                                        if(resource.status== Status.SUCCESS){
                                            // Scanning registers the new file with the media store
                                            // so gallery apps can list it.
                                            MediaScannerConnection.scanFile(getActivity(), new String[]{resource.data}, null, null);
                                            ToastUtils.showToast(getString(io.rong.sight.R.string.rc_save_picture_at));
                                        } else if (resource.status == Status.ERROR) {
                                            // The toast says "save failed". Statuses other than
                                            // SUCCESS and ERROR are ignored.
                                            ToastUtils.showToast("保存失败");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                        }
                    }
                }).show();

    }

}
