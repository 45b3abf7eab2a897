/*
 * Shows the user's own subscription account and launches the publishing screens from it. The
 * account loaded through SubscriptionViewModel is kept in subscription, and every tap and picker
 * result depends on it: until it arrives, taps only show a waiting toast and results are dropped.
 * Article, audio, published-list and QR entries open their screens with the account's id, name and
 * portrait. Video and pictures go through the Matisse picker first. Its result either opens the
 * video editor or publishes the pictures from this screen, with progress shown by the
 * publish-picture observer.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mibenia.leyan.R
import com.mibenia.leyan.model.MySubscription
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.net.SharedpreferencesHelper
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.utils.ImageLoaderUtils
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * The user's own subscription account (Me's subscription row): its card, the entries to publish an
 * article, audio, a video or pictures, the published list and the QR card.
 */
class MySubscriptionActivity : TitleBaseActivity(), View.OnClickListener {
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    /**
     * Null until the first successful load; onClick and onActivityResult both check it. It is held
     * only in memory, so a recreated activity starts null again.
     */
    private var subscription: MySubscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_subscription)
        titleBar.setTitle("我的订阅号")
        // One listener serves all six entries; onClick dispatches on the view id.
        for (id in intArrayOf(R.id.tvPublishArticle, R.id.tvPublishAudio, R.id.tvPublishVideo,
                R.id.tvPublishPicture, R.id.tvPublished, R.id.tvSubQrCode)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        // Failures and loading states are ignored, so the card stays empty and taps keep showing
        // the waiting toast.
        subscriptionViewModel.getMySubscription().observe(this, Observer {
            if (it.status == Status.SUCCESS && it.data != null) {
                show(it.data)
            }
        })
        subscriptionViewModel.getPublishPictureResult().observe(this, Observer {
            when (it.status) {
                // The dialog opened here is closed on both SUCCESS and ERROR.
                Status.LOADING -> showLoadingDialog("正在发表中...")
                Status.SUCCESS -> {
                    dismissLoadingDialog()
                    ToastUtils.showToast("发布完成")
                }
                Status.ERROR -> {
                    dismissLoadingDialog()
                    ToastUtils.showToast(it.message ?: "发布失败")
                }
            }
        })
        subscriptionViewModel.requestMySubscriptionData()
    }

    private fun show(sub: MySubscription) {
        subscription = sub
        ImageLoaderUtils.displayUserPortraitImage(sub.portrait, findViewById(R.id.imgSubPortrait))
        findViewById<TextView>(R.id.tvSubName).text = sub.name
        findViewById<TextView>(R.id.tvSubDescription).text = sub.descr
        // An empty followNum shows as "0 人关注"; "12" shows as "12 人关注".
        findViewById<TextView>(R.id.tvSubFollowNum).text = "${sub.followNum.ifEmpty { "0" }} 人关注"
    }

    override fun onClick(v: View) {
        val sub = subscription
        if (sub == null) {
            ToastUtils.showToast("正在获取订阅号信息")
            return
        }
        when (v.id) {
            R.id.tvPublishArticle -> open(PublishArticleActivity::class.java, sub)
            R.id.tvPublishAudio -> open(PublishAudioActivity::class.java, sub)
            // A saved video draft opens the editor on it; otherwise a video is picked first.
            R.id.tvPublishVideo -> if (SharedpreferencesHelper.getInstance().getString("VIDEO_EDITOR_DATA").isNullOrEmpty()) {
                pick(MimeType.ofVideo(), 1, REQUEST_VIDEO)
            } else {
                // An empty string is passed, not null, so VIDEO_PATH is present but blank.
                open(PublishVideoActivity::class.java, sub, "")
            }
            // Up to nine pictures, limited to JPEG, PNG and BMP; the video pick allows only one.
            R.id.tvPublishPicture -> pick(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP), 9, REQUEST_PICTURES)
            R.id.tvPublished -> open(SubscriptionPublishActivity::class.java, sub)
            R.id.tvSubQrCode -> open(SubscriptionQrCodeActivity::class.java, sub)
        }
    }

    /**
     * A null videoPath adds no VIDEO_PATH extra at all, which differs from the empty one sent for
     * a saved draft.
     */
    private fun open(cls: Class<*>, sub: MySubscription, videoPath: String? = null) {
        val intent = Intent(this, cls)
            .putExtra("SUBSCRIPTION_ID", sub.id)
            .putExtra("SUBSCRIPTION_NAME", sub.name)
            .putExtra("SUBSCRIPTION_PORTRAIT", sub.portrait)
        videoPath?.let { intent.putExtra("VIDEO_PATH", it) }
        startActivity(intent)
    }

    private fun pick(types: Set<MimeType>, max: Int, requestCode: Int) {
        // countable numbers the picks in the order chosen, and showSingleMediaType hides media of
        // other types in the grid.
        Matisse.from(this).choose(types, true)
            .countable(true)
            .maxSelectable(max)
            .showSingleMediaType(true)
            .addFilter(object : Filter() { // 视频需小于6分钟, as PublishVideoActivity asks
                override fun constraintTypes(): MutableSet<MimeType> = MimeType.ofVideo()

                // Duration is in milliseconds. The limit is 6 × 60000 = 360000, so a 6:00 video
                // passes and a 6:01 one is refused with the toast. constraintTypes limits the
                // filter to videos, so picture picks are never checked.
                override fun filter(context: Context?, item: Item?): IncapableCause? =
                    if (item != null && item.isVideo && item.duration > 6 * 60000) IncapableCause("选择视频需小于6分钟") else null
            })
            .imageEngine(GlideEngine())
            .forResult(requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val sub = subscription
        // Cancelled picks, empty data, and results that arrive before the account has loaded are
        // all dropped.
        if (resultCode != RESULT_OK || data == null || sub == null) {
            return
        }
        when (requestCode) {
            // Only the first picked path is used; it becomes the editor's VIDEO_PATH.
            REQUEST_VIDEO -> Matisse.obtainPathResult(data)?.firstOrNull()?.let { open(PublishVideoActivity::class.java, sub, it) }
            // The picked Uris are published straight from here with empty text; an empty selection
            // publishes nothing.
            REQUEST_PICTURES -> Matisse.obtainResult(data)?.takeIf { it.isNotEmpty() }
                ?.let { subscriptionViewModel.publishPicture(sub.id, "", ArrayList(it)) }
        }
    }

    companion object {
        /**
         * These codes tell the two picker launches apart in onActivityResult.
         */
        private const val REQUEST_VIDEO = 1004
        private const val REQUEST_PICTURES = 1013
    }
}
