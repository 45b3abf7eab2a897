/*
 * Lets the user publish a video, with a required title and optional text, to a subscription,
 * keeping an unfinished post as a draft in shared preferences. The subscription id and first video
 * path come from the launching intent, and a saved draft can replace that path and fill both text
 * fields. The video can be swapped through a Matisse picker whose result arrives in
 * onActivityResult, and the thumbnail is reloaded whenever videoPath changes. The title-bar button
 * calls uploadVideo, which hands the data to SubscriptionViewModel, and the observer set up in
 * initViewModel shows progress, clears the draft and closes the screen on success. Leaving with
 * any content opens a dialog to save or discard the draft.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubContent
import com.mibenia.leyan.net.SharedpreferencesHelper
import com.mibenia.leyan.ui.activity.PreviewImageActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.interfaces.CustomClickListener
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.ColorUtil
import com.mibenia.leyan.utils.DimenUtils
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

class PublishVideoActivity :  TitleBaseActivity(), TextWatcher, View.OnClickListener {

    private lateinit var subscriptionViewModel: SubscriptionViewModel
    private var subscriptionId: String? = ""
    /**
     * Holds the chosen video. Upload, preview, draft saving and thumbnail loading all read it. It
     * is set from the intent, then from a draft with a non-empty fileUrl, then from each picker
     * result, so the last of these wins.
     */
    private var videoPath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_video)
        initTitleBar()

        subscriptionId = intent.getStringExtra("SUBSCRIPTION_ID")
        videoPath = intent.getStringExtra("VIDEO_PATH")

        // initView must run before the draft is restored. It registers the title watcher first, so
        // setting a restored title enables the publish button.
        initView()
        findViewById<TextView>(R.id.tvChangeVideo).setOnClickListener(this)

        initViewModel()

        // 恢复草稿
        val draftJson = SharedpreferencesHelper.getInstance().getString("VIDEO_EDITOR_DATA")
        // The draft shares the key VIDEO_EDITOR_DATA with the success observer and both dialog
        // buttons. The fields are only filled when parsing yields an object.
        val draftData = Gson().fromJson<SubContent>(draftJson,SubContent::class.java)
        if (draftData != null) {
            // 如果数据有效
            findViewById<EditText>(R.id.etVideoTitle).setText(draftData.name)
            findViewById<EditText>(R.id.etVideoContent).setText(draftData.content)
            // 恢复视频
            if (draftData.fileUrl.isNotEmpty()) {
                // Replaces the intent path, so the draft's video is the one published or
                // previewed.
                videoPath = draftData.fileUrl
                val imageVideo = findViewById<SelectableRoundedImageView>(R.id.imgVideo)
                loadCoverImageToVideo(imageVideo, videoPath, this)
            }
        }
        // Opens the preview with the current videoPath. The same path goes under both IMG_URL and
        // video_url, with TYPE set to VIDEO.
        findViewById<FrameLayout>(R.id.flVideo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PublishVideoActivity, PreviewImageActivity::class.java)
                intent.putExtra("IMG_URL", videoPath)
                intent.putExtra("video_url", videoPath)
                intent.putExtra("TYPE", "VIDEO")
                startActivity(intent)
            }

        })

    }

    private fun initViewModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        // Maps each Resource status to UI: LOADING shows the dialog, SUCCESS also clears the draft
        // and finishes, and ERROR only hides the dialog.
        subscriptionViewModel.getPublishVideoResult().observe(this, object : Observer<Resource<Void>> {
            override fun onChanged(t: Resource<Void>?) {
                if (t?.status == Status.LOADING) {
                    showLoadingDialog("正在发表中...")
                }
                if (t?.status == Status.SUCCESS) {
                    dismissLoadingDialog()
                    ToastUtils.showToast("发布完成")

                    // 清空草稿
                    SharedpreferencesHelper.getInstance().write("VIDEO_EDITOR_DATA", "")
                    finish()
                }
                if (t?.status == Status.ERROR) {
                    dismissLoadingDialog()
                }
            }
        })
    }

    private fun initView() {
        // 预览视频
        val imageVideo = findViewById<SelectableRoundedImageView>(R.id.imgVideo)
        loadCoverImageToVideo(imageVideo, videoPath, this)
        findViewById<EditText>(R.id.etVideoTitle).addTextChangedListener(this)
    }

    private fun initTitleBar() {
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        titleBar.setTitle("")
        titleBar.tvRight.visibility = View.VISIBLE
        titleBar.tvRight.layoutParams.height = DimenUtils.dp2px(this, 30f)
        titleBar.tvRight.layoutParams.width = DimenUtils.dp2px(this, 60f)
        // Assigning the params back is what makes the new 60x30 dp size take effect. Changing the
        // fields alone does not apply it.
        titleBar.tvRight.layoutParams = titleBar.tvRight.layoutParams
        titleBar.tvRight.text = "发表"
        titleBar.tvRight.setTextColor(ContextCompat.getColor(this, R.color.white))
        titleBar.tvRight.textSize = 14f
        titleBar.tvRight.background = ActivityCompat.getDrawable(this, R.drawable.bg_big_btn)
        // Publishing starts disabled. Only afterTextChanged on the title field turns it on.
        titleBar.tvRight.isEnabled = false
        titleBar.btnLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        titleBar.tvRight.setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                uploadVideo()
            }

            override fun onFastClick() {

            }

        })
    }

    /**
     * Checks the path first, then the trimmed title, and stops with a toast on the first failure.
     * The content may be empty.
     */
    private fun uploadVideo() {
        // 发布
        if (videoPath.isEmpty()) {
            ToastUtils.showToast("视频地址错误")
            return
        }

        val videoTitle = findViewById<EditText>(R.id.etVideoTitle).text.toString().trim()
        if (videoTitle.isEmpty()) {
            ToastUtils.showToast("视频标题不能为空!")
            return
        }
        // The publish call takes a list, so the single path is parsed into a one-element Uri list.
        val uris = listOf(Uri.parse(videoPath))
        val videoContent = findViewById<EditText>(R.id.etVideoContent).text.toString().trim()

        subscriptionViewModel.publishVideo(subscriptionId!!, uris, videoTitle, videoContent)
    }

    /**
     * Skips both the memory and disk caches, so each call decodes the file again. Glide's frame
     * option takes microseconds, so 1100000 shows the frame 1.1 seconds into the video,
     * centre-cropped.
     */
    private fun loadCoverImageToVideo(imageView: ImageView, url: String, context: Context) {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(context).setDefaultRequestOptions(
            RequestOptions().skipMemoryCache(true).diskCacheStrategy(
                DiskCacheStrategy.NONE)
                .frame(1100000).centerCrop()
        )
            .load(url).into(imageView)
    }

    override fun afterTextChanged(s: Editable?) {
        // Tracks only the title. An empty or whitespace-only title still fails the trimmed check
        // in uploadVideo.
        titleBar.tvRight.isEnabled = s!!.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvChangeVideo -> {
                selectVideo()
            }
        }
    }

    /**
     * Allows one video and no camera capture. Request code 1004 must match the check in
     * onActivityResult.
     */
    private fun selectVideo() {
        Matisse.from(this@PublishVideoActivity)
            .choose(
                MimeType.ofVideo(),
                true
            ) // Only video mimeTypes
            .countable(true)
            .capture(false)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.mibenia.leyan.FileProvider"
                )
            )
            .maxSelectable(1)
            .showSingleMediaType(true)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size)) // Pictures display cell size
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) //The screen direction
            .thumbnailScale(0.85f) // Thumbnail size zoom ratio (referred to here the 85%)
            .addFilter(object : Filter() { // 只允许选择时长不超过6分钟的视频
                override fun constraintTypes(): MutableSet<MimeType> {
                    return MimeType.ofVideo()
                }

                override fun filter(
                    context: Context?,
                    item: Item?
                ): IncapableCause? {
                    // Item duration is in milliseconds, so 6 * 60000 = 360000 ms. A 6:00 video
                    // passes, and 6:01 is refused with the message.
                    if (item?.duration!! > 6 * 60000) {
                        return IncapableCause("选择视频需小于6分钟")
                    }
                    return null
                }
            })
            .imageEngine(GlideEngine())
            .forResult(1004) // Jump to select visit (the parameter selection code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks leave videoPath and the thumbnail unchanged.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            val path = Matisse.obtainPathResult(data)
            if (!path.isNullOrEmpty() && path.size > 0) {
                // Only the first path is used, matching maxSelectable(1).
                videoPath = path[0]
                val imageVideo = findViewById<SelectableRoundedImageView>(R.id.imgVideo)
                loadCoverImageToVideo(imageVideo, videoPath, this)
            }
        }
    }

    override fun onBackPressed() {
        // 校验内容草稿信息
        val mTitle = findViewById<EditText>(R.id.etVideoTitle).text.toString().trim()
        val mContent = findViewById<EditText>(R.id.etVideoContent).text.toString().trim()

        // The dialog appears if any one of title, content or video is present. Since the intent
        // usually supplies a path, backing out normally asks before closing.
        if (mTitle.isNotEmpty() || mContent.isNotEmpty() || videoPath.isNotEmpty()){
            showSaveDialog(mTitle, mContent)
        }else{
            finish()
        }
    }

    private fun showSaveDialog(mTitle: String, mContent: String) {
        // 显示保存草稿对话框
        val builder = CommonDialog.Builder()
        builder.setContentMessage(getString(R.string.save_or_not))
            .setButtonText(R.string.cancel, R.string.confirm)
            .setButtonLeftColor(
                ColorUtil.getColor(
                    this,
                    R.color.black_text
                )
            )
        builder.setDialogButtonClickListener(object :
            CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(v: View, bundle: Bundle?) {
                // 保存草稿
                val draftData = SubContent(mTitle, "", mContent, "", videoPath)
                // Saves the trimmed title and content passed in plus the current videoPath as
                // JSON. onCreate reads this back on the next visit.
                SharedpreferencesHelper.getInstance().write("VIDEO_EDITOR_DATA", Gson().toJson(draftData))
                finish()
            }

            override fun onNegativeClick(v: View, bundle: Bundle?) {
                // 清空草稿
                SharedpreferencesHelper.getInstance().write("VIDEO_EDITOR_DATA", "")
                finish()
            }

        })
        val dialog: CommonDialog = builder.build()
        // Both buttons finish the activity after writing the draft, so the screen closes either
        // way.
        dialog.show(supportFragmentManager, "editor_dialog")
    }

}
