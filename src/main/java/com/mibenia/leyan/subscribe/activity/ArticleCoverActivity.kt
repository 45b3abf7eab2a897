/*
 * Collects a cover image, title and summary for an article whose HTML body arrives in the
 * launching intent, and publishes them through SubscriptionViewModel. onCreate reads the intent
 * extras, then sets up the title bar, binds the form and photo picker, and last subscribes to
 * articleResult. The right title-bar button validates the cover and title before calling
 * requestArticle; on success the saved editor draft is cleared and MySubscriptionActivity is
 * brought forward. Back instead returns the current cover URL, title and summary to the caller as
 * an OK result. The articleCoverUrl field is shared by all of these paths.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chinalwb.are.AREditText
import com.mibenia.leyan.R
import com.mibenia.leyan.control.ImageActivity
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.net.SharedpreferencesHelper
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.DimenUtils
import com.mibenia.leyan.utils.PhotoUtils
import com.mibenia.leyan.utils.ScreenUtils
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

class ArticleCoverActivity : TitleBaseActivity(), View.OnClickListener {

    /**
     * Assigned in initViewModel, which onCreate calls last; the publish listener can only fire
     * after onCreate returns, so it is set by then.
     */
    private lateinit var subscriptionViewModel:SubscriptionViewModel

    /**
     * Assigned in initData, before any click or activity result can reach onClick or
     * onActivityResult, which both use it.
     */
    private lateinit var photoUtils:PhotoUtils

    private var subscriptionId:String = ""

    private var articleCoverTitle:String = ""

    /**
     * Holds either the URL passed by the caller or the string form of a picked Uri. Empty means
     * there is no cover yet: publishing is blocked and a tap on the cover opens the picker.
     */
    private var articleCoverUrl:String = ""

    private var articleCoverContent:String = ""

    /**
     * Passed unchanged to requestArticle and never edited here; it is not included in the result
     * returned on back.
     */
    private var articleContentHtml:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_cover)
        subscriptionId = intent.getStringExtra("SUBSCRIPTION_ID")
        articleContentHtml = intent.getStringExtra("ARTICLE_CONTENT_HTML")
        articleCoverUrl = intent.getStringExtra("ARTICLE_COVER_URL")
        articleCoverTitle = intent.getStringExtra("ARTICLE_COVER_TITLE")
        articleCoverContent = intent.getStringExtra("ARTICLE_COVER_CONTENT")
        initTitleBar()
        initData()
        initViewModel()
    }

    private fun initViewModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        subscriptionViewModel.articleResult.observe(this, Observer {
            if(it.status == Status.LOADING){
                showLoadingDialog("正在发表中...")
            }
            if(it.status == Status.SUCCESS){
                dismissLoadingDialog()
                ToastUtils.showToast("发布完成")
                // The draft under this key is blanked only after a successful publish, so a failed
                // attempt keeps it.
                SharedpreferencesHelper.getInstance().write("ARTICLE_EDITOR_DATA","")
                val intent = Intent(this, MySubscriptionActivity::class.java)
                // CLEAR_TOP finishes every activity above an existing MySubscriptionActivity in
                // the task, which includes this one; nothing else finishes it on success.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            }
            // On error the dialog is only dismissed, with no message here, and the form stays
            // filled so the user can retry.
            if(it.status == Status.ERROR){
                dismissLoadingDialog()
            }
        })
    }

    private fun initData() {
        val etArticleTitle = findViewById<EditText>(R.id.etArticleTitle)
        etArticleTitle.setText(articleCoverTitle)
        val etArticleContent = findViewById<EditText>(R.id.etArticleContent)
        etArticleContent.setText(articleCoverContent)
        // A cover from the caller is shown at once and the add-cover placeholder is replaced by
        // the replace label; with no cover, the layout defaults stay.
        if(articleCoverUrl.length > 0){
            val imgCover = findViewById<SelectableRoundedImageView>(R.id.imgCover)
            // Both caches are skipped, so each load fetches the image from its source again.
            Glide.with(this).load(articleCoverUrl).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imgCover)
            val tvReplacePicture = findViewById<TextView>(R.id.tvReplacePicture)
            tvReplacePicture.visibility = View.VISIBLE
            val llAddCover = findViewById<LinearLayout>(R.id.llAddCover)
            llAddCover.visibility = View.GONE
        }
        // The views are looked up again here so that the listeners are attached whether or not a
        // cover was passed in.
        val imgCover = findViewById<SelectableRoundedImageView>(R.id.imgCover)
        val tvReplacePicture = findViewById<TextView>(R.id.tvReplacePicture)
        imgCover.setOnClickListener(this)
        tvReplacePicture.setOnClickListener(this)
        photoUtils = PhotoUtils(object : PhotoUtils.OnPhotoResultListener {
            override fun onPhotoResult(uri: Uri?) {
                // Stores the picked Uri as a string, so later isEmpty checks see a cover and
                // uploadArticleData can turn it back into a Uri.
                articleCoverUrl = "${uri}"
                val tvReplacePicture = findViewById<TextView>(R.id.tvReplacePicture)
                tvReplacePicture.visibility = View.VISIBLE
                val llAddCover = findViewById<LinearLayout>(R.id.llAddCover)
                llAddCover.visibility = View.GONE
                val imgCover = findViewById<SelectableRoundedImageView>(R.id.imgCover)
                imgCover.setImageURI(uri)
            }

            override fun onPhotoCancel() {

            }

        },0)
    }

    private fun initTitleBar() {
        titleBar.setBackgroundColor(ContextCompat.getColor(this,2131100108))
        titleBar.setTitle("")
        titleBar.tvRight.visibility = View.VISIBLE
        // Sets tvRight to 30 dp high and 60 dp wide, converted to pixels for the current screen
        // density.
        val params = titleBar.tvRight.layoutParams
        params.height = DimenUtils.dp2px(this,30F)
        params.width = DimenUtils.dp2px(this,60F)
        titleBar.tvRight.layoutParams = params
        titleBar.tvRight.text = "发表"
        titleBar.tvRight.setTextColor(ContextCompat.getColor(this,2131100108))
        titleBar.tvRight.textSize = 14F
        titleBar.tvRightVice.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var title = findViewById<EditText>(R.id.etTitle)
                title.text.toString().trim()
                var arContent = findViewById<AREditText>(R.id.arContent)
                arContent.html
            }
        })
        titleBar.btnLeft.setOnClickListener {
            this@ArticleCoverActivity.onBackPressed()
        }
        titleBar.tvRight.background = ActivityCompat.getDrawable(this,R.drawable.shape_circular_ffb420)
        titleBar.tvRight.setOnClickListener {
            uploadArticleData()
        }
    }

    private fun uploadArticleData() {
        // Checks run in order: first the cover, then the trimmed title; the summary may be empty.
        // For example, with a cover set but a title of "  ", trimming gives "", so only the second
        // toast appears and no request is sent.
        if(articleCoverUrl.isEmpty()){
            ToastUtils.showToast("请先上传封面")
        }else{
            articleCoverTitle = findViewById<EditText>(R.id.etArticleTitle).text.toString().trim()
            if(articleCoverTitle.isEmpty()){
                ToastUtils.showToast("请先完善内容")
            }else{
                // The summary is read only after both checks pass, so a rejected attempt leaves
                // the field's stored value as it was.
                articleCoverContent = findViewById<EditText>(R.id.etArticleContent).text.toString().trim()
                subscriptionViewModel.requestArticle(subscriptionId
                    ,articleCoverTitle
                    ,articleCoverContent
                    ,articleContentHtml
                    ,Uri.parse(articleCoverUrl)
                )
            }
        }
    }

    /**
     * Both the title-bar back button and system back come here. The fields are refreshed from the
     * EditTexts before being packed, RESULT_OK is set even if nothing changed, and the HTML body
     * is not returned.
     */
    override fun onBackPressed() {
        articleCoverTitle = findViewById<EditText>(R.id.etArticleTitle).text.toString().trim()
        articleCoverContent = findViewById<EditText>(R.id.etArticleContent).text.toString().trim()
        val intent = Intent()
        intent.putExtra("ARTICLE_COVER_URL",articleCoverUrl)
        intent.putExtra("ARTICLE_COVER_TITLE",articleCoverTitle)
        intent.putExtra("ARTICLE_COVER_CONTENT",articleCoverContent)
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imgCover -> {
                // With no cover, a tap opens the picker. With a cover, the tap opens ImageActivity
                // on a one-item list at index 0 with no transition animation.
                if(articleCoverUrl.isEmpty()){
                    photoUtils.selectPicture(this)
                }else{
                    val intent = Intent(this, ImageActivity::class.java)
                    intent.putStringArrayListExtra("IMGS", arrayListOf(articleCoverUrl))
                    intent.putExtra("INDEX", 0)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                }
            }
            R.id.tvReplacePicture -> {
                // The replace label always opens the picker, whatever the current cover is.
                photoUtils.selectPicture(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 2, 3 and 4 go to photoUtils, together with the screen width and half
        // of it (1080 and 540 on a screen 1080 pixels wide); other codes are ignored.
        when (requestCode) {
            2, 3, 4 -> {
                photoUtils.onActivityResult(
                    this,
                    requestCode,
                    resultCode,
                    data,
                    ScreenUtils.getScreenWidth(this),
                    ScreenUtils.getScreenWidth(this) / 2
                )
            }
        }
    }
}
