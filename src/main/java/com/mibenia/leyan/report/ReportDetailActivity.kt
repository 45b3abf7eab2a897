/*
 * Shows one research report in a WebView, and lets the user share it once the report's detail has
 * loaded and is found to be unlocked. onCreate reads the report id and an optional page URL from
 * the intent and builds the view. initView configures the WebView, subscribes to the view model's
 * report-detail LiveData, then requests that detail. A successful, unlocked result loads the page,
 * enables the share button and installs the dialog's three share actions. Those actions forward a
 * chat message, or share a link through the Umeng SDK, with shareListener reporting the outcome.
 */
package com.mibenia.leyan.report

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import butterknife.ButterKnife
import butterknife.OnClick

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.mibenia.leyan.R
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.message.CyResearchReportMessage
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.BaseActivity
import com.mibenia.leyan.ui.activity.ForwardActivity
import com.mibenia.leyan.ui.dialog.ShareButtomDialog
import com.mibenia.leyan.user.UserInfo
import com.mibenia.leyan.utils.UrlUtils
import com.mibenia.leyan.utils.log.SLog
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel

import io.rong.imlib.model.Message

import kotlinx.android.synthetic.main.activity_report_detail.*

class ReportDetailActivity : BaseActivity() {
    companion object

    // Created lazily on first use, and scoped to this activity through ViewModelProviders.
    private val sinologyCurriculumViewModel: SinologyCurriculumViewModel by lazy {
        ViewModelProviders.of(this).get(SinologyCurriculumViewModel::class.java)
    }
    // Filled from the REPORT_ID extra in onCreate; it is sent in the detail request and appended
    // to both the page URL and the shared link.
    var reportId: String = ""
    // Default page base; the WEB_URL extra replaces it only when that extra is present and
    // non-empty.
    var webUrl: String = UrlUtils.generateUrl(UrlUtils.UrlType.DEFAULT_REPORT_URL)
    // A single dialog instance, reused for every click; its share callbacks are set only after an
    // unlocked detail arrives.
    val shareButtomDialog: ShareButtomDialog = ShareButtomDialog()

    // Drives the progress bar and placeholder from page-load progress, and confirms JavaScript
    // alerts without showing any dialog.
    private val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (title == "") {
            }
        }

        override fun onJsAlert(webView: WebView, url: String, message: String, result: JsResult): Boolean {
            result.confirm()
            return true
        }

        // Above 80 percent the page is treated as usable, so the progress bar and placeholder are
        // hidden before onPageFinished fires.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progress.progress = newProgress
            if (newProgress > 80) {
                progress.visibility = View.GONE
                placeholder_view.visibility = View.GONE
            }
            super.onProgressChanged(view, newProgress)
        }
    }

    override fun onCreate(saveInstanceBundle: Bundle?) {
        super.onCreate(saveInstanceBundle)

        reportId = intent.getStringExtra("REPORT_ID")
        val hasExtra = intent.hasExtra("WEB_URL")
        SLog.e("TAG", "hasExtra = $hasExtra")
        try {
            // The extra is read only when present; a null or empty value leaves the default base
            // URL in place.
            if (hasExtra) {
                intent.getStringExtra("WEB_URL")?.let {
                    if (!TextUtils.isEmpty(it.toString())) {
                        webUrl = it
                    }
                }
            }
            SLog.e("TAG", "WEB_URL = $webUrl")
        } catch (e: Exception) {
            SLog.e("TAG", "Exception = ${e.message}")
        }

        // Runs before the layout and WebView exist; the same reflective hook is cleared with null
        // in onDestroy.
        setConfigCallback(this.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        setContentView(R.layout.activity_report_detail)
        ButterKnife.bind(this)
        initView()
    }

    fun initView() {
        img_share.visibility = View.VISIBLE
        include_right_ly.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                shareButtomDialog.show(supportFragmentManager,"")
            }
        })
        include_text.text = "分享"
        // Sharing stays disabled until the observer sees an unlocked report, so the dialog never
        // opens without its share callbacks.
        include_right_ly.isEnabled = false
        web_view.webChromeClient = webChromeClient
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        // With caching off, every load and every reload in onResume fetches the page again.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true)                   // 是否可以缩放，默认true
        webSettings.builtInZoomControls = true             // 是否显示缩放按钮，默认false
        webSettings.useWideViewPort = true                 // 设置此属性，可任意比例缩放。大视图模式
        webSettings.loadWithOverviewMode = true                // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.domStorageEnabled = true               // 是否启用 DOM 存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, some insecure subresources may load on a secure page; older
            // versions keep the WebView default.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The page start shows the progress bar and placeholder again, and the page finish hides
        // them.
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progress.visibility = View.GONE
                placeholder_view.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress.visibility = View.VISIBLE
                placeholder_view.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Any certificate error cancels the load, so the page is not shown.
            override fun onReceivedSslError(webView: WebView, sslErrorHandler: SslErrorHandler, sslError: SslError) {
                sslErrorHandler.cancel()
            }
        }
        // Runs for every status update; only SUCCESS with data and an unlocked report loads the
        // page, while a locked report shows a no-permission toast.
        sinologyCurriculumViewModel.searchReportDetailLiveData.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it.data?.let { searchReportDetail ->
                    if (!searchReportDetail.locked) {
                        if (webUrl.isNullOrEmpty()) {
                            return@Observer
                        }
                        // Example: with base W, reportId 42 and userId 7, this loads
                        // "W?id=42&isInChangyan=true&userId=7".
                        val url = this@ReportDetailActivity.webUrl + "?id=${reportId}&isInChangyan=true&userId=${UserInfo.getInstance().userId}"
                        SLog.e("TAG", "url = $url")
                        web_view.loadUrl(url)
                        include_right_ly.isEnabled = true
                        shareButtomDialog.run {
                            // Wraps the report's text, cover, id and title in a
                            // CyResearchReportMessage inside a Message. It then passes a one-item
                            // list to ForwardActivity under "forward_message_list".
                            setShareCy {
                                val message = Message()
                                val researchReportMessage = CyResearchReportMessage()
                                researchReportMessage.content = searchReportDetail.contentText
                                researchReportMessage.cover = searchReportDetail.cover
                                researchReportMessage.dataId = searchReportDetail.id
                                researchReportMessage.title = searchReportDetail.title
                                val intent = Intent(this@ReportDetailActivity, ForwardActivity::class.java)
                                message.content = researchReportMessage
                                intent.putExtra("PLAT_FORM", "PLAT_FORM")
                                val list = arrayListOf<Message>()
                                list.add(message)
                                intent.putParcelableArrayListExtra("forward_message_list", list)
                                startActivity(intent)
                            }
                            setShareWx {
                                // The shared link is the REPORT_DETAIL_URL base with reportId
                                // appended directly, and differs from the loaded page URL.
                                val umWeb = UMWeb(
                                        UrlUtils.generateUrl(UrlUtils.UrlType.REPORT_DETAIL_URL) + reportId)
                                umWeb.title = searchReportDetail.title
                                umWeb.description = searchReportDetail.contentText
                                // An empty cover string falls back to the bundled cy_default
                                // drawable; otherwise the cover value is passed to UMImage.
                                if (searchReportDetail.cover == "") {
                                    umWeb.setThumb(UMImage(this@ReportDetailActivity, R.drawable.cy_default))
                                } else {
                                    umWeb.setThumb(UMImage(this@ReportDetailActivity, searchReportDetail.cover))
                                }
                                shareWX(umWeb)
                            }
                            // Same link, title, description and thumbnail as the single-chat
                            // share, but sent to the WEIXIN_CIRCLE platform.
                            setShareWxCircle {
                                val umWeb = UMWeb(
                                        UrlUtils.generateUrl(UrlUtils.UrlType.REPORT_DETAIL_URL) + reportId)
                                umWeb.title = searchReportDetail.title
                                umWeb.description = searchReportDetail.contentText
                                if (searchReportDetail.cover == "") {
                                    umWeb.setThumb(UMImage(this@ReportDetailActivity, R.drawable.cy_default))
                                } else {
                                    umWeb.setThumb(UMImage(this@ReportDetailActivity, searchReportDetail.cover))
                                }
                                shareWxCircle(umWeb)
                            }
                        }

                    } else {
                        showToast("对不起，您无权查看本篇研究报告！")
                    }
                }
            }
            // Checked separately from the success branch; only an ERROR with code 20800 shows the
            // removed-report toast, and other errors are silent.
            if (it.status == Status.ERROR && it.code == 20800) {
                showToast("对不起，您所查看的研究报告已下架！")
            }
        })
        // The request is made after the observer is attached, so its result reaches the handler
        // above.
        sinologyCurriculumViewModel.setSearchReportDetailLiveData(reportId, UserInfo.getInstance().userId)
    }

    @OnClick(R.id.include_left_ly)
    fun onViewClicked() {
        finish()
    }

    override fun onDestroy() {
        setConfigCallback(null)
        super.onDestroy()
    }

    // Reaches through WebView internals by reflection: mWebViewCore, then mBrowserFrame, then the
    // static sConfigCallback. It sets that callback's mWindowManager to the given value. If any
    // field is absent, the exception is swallowed and nothing changes.
    fun setConfigCallback(windowManager: WindowManager?) {
        try {
            val webViewCoreField = WebView::class.java.getDeclaredField("mWebViewCore")
            val browserFrameField = webViewCoreField.type.getDeclaredField("mBrowserFrame")
            val configCallbackField = browserFrameField.type.getDeclaredField("sConfigCallback")
            configCallbackField.isAccessible = true
            // The static field is read with a null receiver; if no callback object exists yet,
            // there is nothing to update.
            val configCallback = configCallbackField[null] ?: return
            val windowManagerField = configCallbackField.type.getDeclaredField("mWindowManager")
            windowManagerField.isAccessible = true
            windowManagerField[configCallback] = windowManager
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, keyEvent: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, keyEvent)
    }

    // Resumes the WebView and its timers, then reloads on every return to this screen, for example
    // after coming back from ForwardActivity.
    override fun onResume() {
        super.onResume()
        if (web_view != null) {
            web_view.onResume()
            web_view.resumeTimers()
            web_view.reload()
        }
    }

    override fun onPause() {
        super.onPause()
        if (web_view != null) {
            // pauseTimers applies to all WebViews in the process, so it is paired with
            // resumeTimers in onResume.
            web_view.onPause()
            web_view.pauseTimers()
        }

    }

    // Shares only when the com.tencent.mm package is installed; otherwise it shows an install
    // prompt and makes no SDK call.
    internal fun shareWX(umWeb: UMWeb) {
        if (Tools.isAvilible(this, "com.tencent.mm")) {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withText("乐言").withMedia(umWeb)
                    .setCallback(shareListener).share()
        } else {
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show()
        }
    }

    internal fun shareWxCircle(umWeb: UMWeb) {
        if (Tools.isAvilible(this, "com.tencent.mm")) {
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("乐言").withMedia(umWeb).setCallback(
                    shareListener).share()
        } else {
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show()
        }
    }

    // Shared by both share methods; it is created when the activity is constructed, which is
    // before any share click can call it. Success, error and cancel each show a toast, and start
    // does nothing.
    private val shareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA) {
            Toast.makeText(this@ReportDetailActivity, "分享成功", Toast.LENGTH_SHORT).show()
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            Toast.makeText(this@ReportDetailActivity, "分享失败", Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@ReportDetailActivity, "取消了分享", Toast.LENGTH_SHORT).show()
        }

        override fun onStart(platform: SHARE_MEDIA) {
        }
    }
}
