/*
 * Shows one chat image full screen and offers actions on it. onCreate reads the image location and
 * the message from the intent, loads the image with Glide and hides the loading animation once the
 * image is ready. A long press reveals an action panel whose entries forward the message, add the
 * image to the custom emoticons through the view model, or save it to external storage and
 * register it with the media scanner. Adding completes asynchronously in the view model's LiveData
 * observer, which records the items in AppInfo and refreshes the custom emoticon tabs.
 */
package com.mibenia.leyan.control;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.mibenia.leyan.im.CustomerEmoticonTab;
import com.mibenia.leyan.im.SealExtensionModule;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.ui.activity.ForwardActivity;
import com.mibenia.leyan.ui.activity.TitleBaseActivity;
import com.mibenia.leyan.utils.ToastUtils;
import com.mibenia.leyan.viewmodel.SealPicturePagerActivityViewModel;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ConversationImageActivity extends TitleBaseActivity {

    @BindView(R.id.img)
    PhotoView img;
    @BindView(R.id.gif_loding)
    GifImageView gifLoding;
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
    private SealPicturePagerActivityViewModel viewModel;
    /**
     * Image URL or path from the "IMG" extra; it is used for display, for adding as an emoticon
     * and for saving.
     */
    private String imgStr;
    @BindView(R.id.linear_content)
    RelativeLayout linearContent;
    /**
     * Message from the "MESSAGE" extra; only the forward action reads it.
     */
    private Message message;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the close runs with no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Must run before the Glide load in onCreate, which reads imgStr.
     */
    public void init() {
        imgStr = getIntent().getStringExtra("IMG");
        message = getIntent().getParcelableExtra("MESSAGE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493016);
        // Binding has to follow setContentView, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        init();
        viewModel = ViewModelProviders.of(this).get(SealPicturePagerActivityViewModel.class);
        RequestOptions option = new RequestOptions();
        // Both caches are turned off, so each opening fetches the image again. Returning false
        // from either callback lets Glide carry on as normal. Only a successful load hides the
        // loading animation, so the animation stays visible after a failure.
        Glide.with(this).load(imgStr).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                gifLoding.setVisibility(View.GONE);
                return false;
            }
        }).apply(option).into(img);
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                relativeAction.setVisibility(View.VISIBLE);
                // Returns false, leaving the long press unconsumed.
                return false;
            }
        });
        viewModel.getAddEmoticonItem().observe(this, new Observer<Resource<List<EmoticonItem>>>() {
            @Override
            public void onChanged(Resource<List<EmoticonItem>> listResource) {
                // Only SUCCESS is handled; loading and error states change nothing.
                if (listResource.status==Status.SUCCESS) {
                    AppInfo.getInstance().addEmoticonItems(listResource.data);
                    // The toast's context is the last activity in ActivityStack's list.
                    Toast.makeText(ActivityStack.getInstance().getActivities().get(ActivityStack.getInstance().getActivities().size() - 1), "已添加到表情包", Toast.LENGTH_SHORT).show();
                    // Every CustomerEmoticonTab of every SealExtensionModule is told to refresh,
                    // so the new items show in the picker.
                    for (IExtensionModule iExtensionModule : RongExtensionManager.getInstance().getExtensionModules()) {
                        if (iExtensionModule instanceof SealExtensionModule){
                            for (IEmoticonTab t : iExtensionModule.getEmoticonTabs()){
                                if (t instanceof CustomerEmoticonTab){
                                    ((CustomerEmoticonTab) t).notiyAdapter();
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    private void saveImage(String url) {
        String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,};
        // When requestPermissions returns false, the method returns without downloading.
        boolean result = PermissionCheckUtil.requestPermissions(this, PERMISSIONS);
        if (!result) {
            return;
        }
        try {
            // The observer is bound to this activity's lifecycle. On SUCCESS the data is the saved
            // file's path, which is handed to MediaScannerConnection so the file becomes visible
            // to gallery apps. Loading and error states are ignored.
            DownloadFile.downLoadImg(url).observe(this, new Observer<Resource<String>>() {
                @Override
                public void onChanged(Resource<String> resource) {
                    if (resource.status== Status.SUCCESS){
                        MediaScannerConnection.scanFile(ConversationImageActivity.this, new String[]{resource.data}, null, null);
                        ToastUtils.showToast("表情下载完成，可前往您的相册查看");
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from starting the download is reported to Bugly and is not rethrown.
            CrashReport.postCatchedException(e);
        }
    }

    @OnClick({R.id.linear_content, R.id.tv_forbidden, R.id.tv_complaints_user, R.id.tv_black_name, R.id.tv_cancle, R.id.relative_action})
    public void onViewClicked(View view) {
        // Tapping the outer content closes the screen; each panel entry first hides the panel,
        // then runs its action.
        switch (view.getId()) {
            case R.id.linear_content:
                finish();
                break;
            case R.id.tv_forbidden:
                relativeAction.setVisibility(View.GONE);
                // This is the same object as the field, so clearing its mentioned info also
                // changes the stored message. The message is then sent to ForwardActivity as a
                // one-element list under "forward_message_list".
                Message message = this.message;
                message.getContent().setMentionedInfo(null);
                Intent intent = new Intent(this, ForwardActivity.class);
                intent.putExtra("PLAT_FORM", "PLAT_FORM");
                ArrayList<Message> list = new ArrayList<>();
                list.add(message);
                intent.putParcelableArrayListExtra("forward_message_list", list);
                startActivity(intent);
                break;
            case R.id.tv_complaints_user:
                relativeAction.setVisibility(View.GONE);
                // The outcome arrives in the getAddEmoticonItem observer set up in onCreate.
                viewModel.setAddEmoticonItem(imgStr);
                break;
            case R.id.tv_black_name:
                relativeAction.setVisibility(View.GONE);
                saveImage(imgStr);
                break;
            // Cancel and a tap on the panel itself both just hide the panel.
            case R.id.tv_cancle:
            case R.id.relative_action:
                relativeAction.setVisibility(View.GONE);
                break;
        }
    }
}
