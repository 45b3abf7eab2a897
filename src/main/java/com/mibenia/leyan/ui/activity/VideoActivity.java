package com.mibenia.leyan.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.DownloadFile;
import com.mibenia.leyan.control.JZMediaIjk;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.utils.ToastUtils;
import com.mibenia.leyan.viewmodel.SealPicturePagerActivityViewModel;

import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

public class VideoActivity extends BaseActivity {

    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.img_close)
    ImageView imgClose;
    @BindView(R.id.tv_forbidden)
    TextView tvForbidden;
    @BindView(R.id.tv_complaints_user)
    TextView tvComplaintsUser;
    @BindView(R.id.tv_black_name)
    TextView tvBlackName;
    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.relative_action)
    RelativeLayout relativeAction;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.video_player)
    JzvdStd videoPlayer;
    @BindView(R.id.frame_content)
    FrameLayout frameContent;

    /**
     * Thumbnail source for remote videos, loaded only when it is neither null nor empty.
     */
    private String imgUri;
    /**
     * Assigned only in the completed callback, so it stays null until a download finishes and is
     * never set in the local branch.
     */
    private BaseDownloadTask task;
    /**
     * Message passed in under "MESSAGE"; the collect and forward actions both act on it.
     */
    private Message message;
    private SealPicturePagerActivityViewModel viewModel;
    private String videoUri;
    private String from = "";
    /**
     * Kept so onDestroy can pause the download by its listener; it stays null in the local branch.
     */
    private FileDownloadLargeFileListener downloadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493484);
        // bind must follow setContentView because it looks up the annotated ids in the inflated
        // layout.
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(SealPicturePagerActivityViewModel.class);
        imgUri = getIntent().getStringExtra("IMG_URI");
        videoUri = getIntent().getStringExtra("videoUri");
        // The start button stays hidden and the progress text shows until a download completes,
        // which is the step that makes the start button visible.
        videoPlayer.startButton.setVisibility(View.GONE);
        videoPlayer.backButton.setVisibility(View.GONE);
        tvProgress.setVisibility(View.VISIBLE);
        message = getIntent().getParcelableExtra("MESSAGE");
        // The save entry stays disabled until a downloaded file exists, and a disabled view
        // delivers no click.
        tvBlackName.setEnabled(false);
        // Without a "FROM" extra, the more button and the forward and collect entries are hidden;
        // a long press can still open the panel with its remaining entries.
        if (getIntent().getStringExtra("FROM") == null) {
            imgMore.setVisibility(View.GONE);
            tvForbidden.setVisibility(View.GONE);
            tvComplaintsUser.setVisibility(View.GONE);
        }
        // A long press on the video surface opens the action panel; returning false reports the
        // long press as not consumed.
        videoPlayer.textureViewContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                relativeAction.setVisibility(View.VISIBLE);
                return false;
            }
        });

        if (!videoUri.contains("http://") && !videoUri.contains("https://")) {
            videoUri = getIntent().getStringExtra("videoUri");

            String[] proj = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA};

            ContentResolver cr = this.getContentResolver();

            //按本地视频 Uri 查询媒体库中的 id 和文件路径
            Cursor cursor = cr.query(Uri.parse(videoUri), proj, null, null,
                    null);

            //将光标移至开头
            if (cursor != null) {
                // Only the first row is read; with no row, the player is never set up.
                if (cursor.moveToFirst()) {

                    //根据 id 取缩略图，根据路径设置播放地址
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    // The thumbnail is fetched by the row id, and the DATA column gives the file
                    // path that playback uses.
                    Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(this.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    String path = cursor.getString(column_index);
                    videoPlayer.setUp(path, "", 0, JZMediaIjk.class);
                    videoPlayer.thumbImageView.setImageBitmap(bitmap);

                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }


        } else {
            // The thumbnail is shown before the download starts, so the player has a preview while
            // it waits.
            if (imgUri != null && !imgUri.equals("")) {
                MoHuGlide.getInstance().glideImgNoDefault(this, imgUri, videoPlayer.thumbImageView);
            }
            // The listener is stored in the field in the same expression that hands it and
            // videoUri to DownloadFile.
            new DownloadFile().downLoadVideo(videoUri, downloadListener = new FileDownloadLargeFileListener() {
                @Override
                protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    tvProgress.setText("正在加载");
                }

                @Override
                protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    // The multiplication runs before the integer division, so 512 of 2048 bytes
                    // gives 512*100/2048 = 25 and shows "正在加载25%".
                    tvProgress.setText("正在加载" + soFarBytes * 100 / totalBytes + "%");
                }

                @Override
                protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    // On completion, the progress text gives way to the start button, the
                    // downloaded path is played, and saving becomes possible.
                    tvProgress.setVisibility(View.GONE);
                    videoPlayer.startButton.setVisibility(View.VISIBLE);

                    videoPlayer.setUp(task.getPath(), "", 0, JZMediaIjk.class);
                    videoPlayer.startVideo();
                    tvBlackName.setEnabled(true);
                    VideoActivity.this.task = task;
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {

                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            });
        }

        // The observer follows this activity's lifecycle; only a SUCCESS status shows a toast, and
        // every other status is ignored.
        viewModel.getCollectionLiveData().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> resource) {
                if (resource.status == Status.SUCCESS) {
                    Toast.makeText(VideoActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animation ids after finish turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
        // A download still running stops with the screen, so it never sets up the closed player.
        if (downloadListener != null) {
            FileDownloader.getImpl().pause(downloadListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    /**
     * Only the close button reaches this overload; the binding routes it here instead of to the id
     * switch.
     */
    @OnClick(R.id.img_close)
    public void onViewClicked() {
        finish();
    }

    /**
     * Registers the file at its current download path with the media scanner; no copy is made.
     * When the permission check returns false, the method stops before scanning and no toast is
     * shown.
     */
    private void saveVideo(String filePath) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] needRequestPermissions = new String[]{getString(io.rong.imkit.R.string.rc_save_video)};
        if (!PermissionCheckUtil.requestPermissions(this, permissions)) {
            return;
        }
        MediaScannerConnection.scanFile(this, new String[]{filePath}, null, null);
        ToastUtils.showToast(getString(io.rong.imkit.R.string.rc_save_video_success));
    }

    @OnClick({R.id.img_more, R.id.relative_action, R.id.tv_black_name,
            R.id.tv_cancle, R.id.tv_complaints_user, R.id.tv_forbidden})
    public void onViewClicked(View view) {
        // Each action except img_more hides the panel again after it runs.
        switch (view.getId()) {
            case R.id.img_more:
                relativeAction.setVisibility(View.VISIBLE);
                break;
            // Tapping the panel's own background closes it.
            case R.id.relative_action:
                relativeAction.setVisibility(View.GONE);
                break;
            case R.id.tv_black_name://保存到本地

                // task is not null here because tvBlackName is enabled only in completed, in the
                // same callback that sets task.
                saveVideo(task.getPath());

                relativeAction.setVisibility(View.GONE);
                break;
            case R.id.tv_cancle:
                relativeAction.setVisibility(View.GONE);
                break;
            case R.id.tv_complaints_user:
                // The collect request goes through the viewModel, and its result arrives at the
                // observer registered in onCreate.
                viewModel.setCollectionLiveData(message);

                relativeAction.setVisibility(View.GONE);
                break;
            case R.id.tv_forbidden://转发

                // The mention info is cleared on the message field itself, not on a copy.
                message.getContent().setMentionedInfo(null);
                // The message travels as a one-element list under "forward_message_list", together
                // with the "PLAT_FORM" extra.
                Intent intent = new Intent(this, ForwardActivity.class);
                intent.putExtra("PLAT_FORM", "PLAT_FORM");
                ArrayList<Message> messageArrayList = new ArrayList<>();
                messageArrayList.add(message);
                intent.putParcelableArrayListExtra("forward_message_list", messageArrayList);
                startActivity(intent);
                relativeAction.setVisibility(View.GONE);
                break;
        }
    }

}
