/*
 * Shows one subscription article, with its title, author, time and cleaned-up HTML body in a
 * WebView, and below it a paged comment list plus admire, comment, reply, delete and share
 * actions. onCreate reads the intent extras and calls initTitleBar, which picks between preview
 * mode and detail mode. In detail mode it builds the adapter and then initViewModel, which
 * registers LiveData observers and sends the first requests. Each result updates shared state
 * (subComments, pageIndex, createTime, isAdmired, mClickPosition) and then the views. Reply and
 * delete results depend on mClickPosition being set before their requests are sent.
 */
package com.mibenia.leyan.subscribe.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.control.ImageActivity
import com.mibenia.leyan.message.CySubShareImageMessage
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubComment
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.net.AppInfo
import com.mibenia.leyan.subscribe.adapter.PublishDetailAdapter
import com.mibenia.leyan.ui.activity.ForwardActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.dialog.CommentsReplyDialog
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.dialog.SubReplyDeleteBottomDialog
import com.mibenia.leyan.utils.ColorUtil
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import kotlinx.android.synthetic.main.subscription_publish_detail_activity.*

import org.jsoup.Jsoup
import org.jsoup.safety.Whitelist
import org.jsoup.select.Elements

/**
 * One View.OnClickListener dispatch handles tvLeaveMessage, tvWriteMessage, llAdmire and the
 * footer's tvLoadMore, keyed by view id in onClick.
 */
class ArticleDetailsActivity : TitleBaseActivity(), View.OnClickListener {

    /**
     * Assigned only in initViewModel, which initTitleBar calls only when PAGE_SOURCE is empty
     * (detail mode).
     */
    private lateinit var subscriptionViewModel: SubscriptionViewModel

    /**
     * Built in initAdapter over subComments, so the adapter and this activity share one list;
     * every change to subComments here is followed by a notify call.
     */
    private lateinit var mAdapter: PublishDetailAdapter
    private var subMessage: SubMessage? = null
    /**
     * Any non-empty value puts initTitleBar into preview mode.
     */
    private var pageSource: String = ""
    private var isAdmired: Boolean = false//是否已点赞,默认否
    private var publishAuthor: Boolean = false//是否是作者，默认否
    /**
     * Server count from admireAndViewsResult; the giveLike observer displays this value plus one.
     */
    private var admireNumber: Int = 0//点赞数量
    private val list: MutableList<String> = ArrayList()

    //评论列表
    private var pageIndex: Int = 1
    /**
     * Adapter backing list: page 1 replaces it, later pages append, and a new top-level comment is
     * inserted at index 0.
     */
    private val subComments: MutableList<SubComment> = ArrayList()
    /**
     * Footer inflated in initAdapter; tvLoadMore shows while another page may exist, llLoadFinish
     * once a short page arrives.
     */
    private var footerView: View? = null
    private var tvLoadMore: TextView? = null
    private var llLoadFinish: LinearLayout? = null
    /**
     * Index into subComments of the row a reply or delete targets; the reply and delete observers
     * read it, so it must be set before those requests go out. -1 means no row chosen yet.
     */
    private var mClickPosition: Int = -1
    /**
     * Paging cursor sent with pageIndex: the createTime of the last comment in the most recent
     * full page, empty for page 1.
     */
    private var createTime: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.subscription_publish_detail_activity)
        // A missing CONTENT_DATA extra leaves subMessage null, so the header and body below are
        // skipped.
        subMessage = intent.getSerializableExtra("CONTENT_DATA") as SubMessage?
        pageSource = intent.getStringExtra("PAGE_SOURCE") ?: ""

        initTitleBar()
        initWebSetting()

        subMessage?.let {
            if (it.contentObj?.name.isNullOrEmpty()) {
                tvPublishTitle.visibility = View.GONE
            } else {
                tvPublishTitle.text = subMessage?.contentObj?.name
            }
            tvPublishName.text = subMessage?.name
            tvPublishTime.text = DateUtil.getDateTimeToMinute(subMessage?.createTime)

            // The body is loaded only when content exists, after getNewContent sanitizes it and
            // resizes its images.
            if (it.contentObj?.content?.isNotEmpty()!!) {
                var data = subMessage?.contentObj?.content
                data = getNewContent(data)
                webView.loadDataWithBaseURL(
                    null,
                    data,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
        }

        // Tapping the author name opens SubscriptionDetailActivity, passing senderId as "ID".
        tvPublishName.setOnClickListener {
            val intent = Intent(this, SubscriptionDetailActivity::class.java)
            intent.putExtra("ID", subMessage?.senderId)
            startActivity(intent)
        }
        tvLeaveMessage.setOnClickListener(this)
        llAdmire.setOnClickListener(this)
        tvWriteMessage.setOnClickListener(this)
        // Pull-to-refresh is off and only load-more is used; each load-more reuses the pageIndex
        // and createTime that commentsListResult advanced.
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setOnLoadMoreListener {
            subMessage?.id?.let { msgId ->
                subscriptionViewModel.requestCommentList(msgId, pageIndex, createTime)
            }
        }
    }

    /**
     * Registers one observer per result LiveData, then sends three requests for this message:
     * admire and view counts, a view increment, and the first comment page.
     */
    private fun initViewModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)

        // The observer for the view-increment result takes no action in any status.
        subscriptionViewModel.viewsResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {
                }
            }
        })
        subscriptionViewModel.admireAndViewsResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    if (it.data != null) {
                        // Adds one to the returned readNum, so a readNum of 41 displays "42 看过".
                        tvPreviewNumber.text = "${it.data.readNum + 1} 看过"
                        isAdmired = it.data.incense
                        admireNumber = it.data.countIncense
                        publishAuthor = it.data.author
                        // A count of 0 shows the bare label without a number.
                        if (it.data.countIncense > 0) {
                            tvAdmire.text = it.data.countIncense.toString() + " 赞赏"
                        } else {
                            tvAdmire.text = "赞赏"
                        }
                        changeAdmireStyle()
                    }
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {
                }
            }
        })
        // On success isAdmired flips and the label shows admireNumber + 1, so a count of 5 becomes
        // "6 赞赏". onClick sends this request only while not admired.
        subscriptionViewModel.giveLikeResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    isAdmired = !isAdmired
                    tvAdmire.text = "${admireNumber + 1}" + " 赞赏"
                    changeAdmireStyle()
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {
                }
            }
        })

        //评论列表
        subscriptionViewModel.commentsListResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    smartRefresh.finishLoadMore()
                    if (it.data != null) {
                        // Page 1 replaces the list and later pages append to it.
                        if (pageIndex == 1) {
                            subComments.clear()
                            subComments.addAll(it.data)
                        } else {
                            subComments.addAll(it.data)
                        }
                        // A page of 20 or more rows counts as full. For example, 20 rows on page 1
                        // move pageIndex to 2 and take row 19's createTime as the cursor. Fewer
                        // rows mark the end: the footer shows finished and load-more is disabled.
                        if (it.data.size >= 20) {
                            pageIndex++
                            tvLoadMore?.visibility = View.VISIBLE
                            llLoadFinish?.visibility = View.GONE
                            createTime = it.data[it.data.size - 1].createTime
                        } else {
                            tvLoadMore?.visibility = View.GONE
                            llLoadFinish?.visibility = View.VISIBLE
                            smartRefresh.isEnableLoadMore = false
                        }
                        mAdapter.notifyDataSetChanged()
                        // The footer is set again after each page so it stays below the refreshed
                        // rows.
                        footerView?.let { footer -> mAdapter.setFooter(footer) }
                        //判单显示，留言or评论列表
                        showHideLayout()
                    }
                }
                Status.ERROR -> {
                    // Stops the load-more spinner; pageIndex is unchanged, so the next attempt
                    // requests the same page.
                    smartRefresh.finishLoadMore()
                }
                Status.LOADING -> {
                }
            }
        })

        //评论和留言
        subscriptionViewModel.commentAndReplyResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    if (it.data != null) {
                        // Clears the draft held statically in CommentsReplyDialog once the send
                        // succeeds.
                        CommentsReplyDialog.inputContent = ""
                        // A result with replies is the updated parent of a reply and replaces the
                        // row at mClickPosition. A result without replies is a new top-level
                        // comment and goes to the top.
                        if (it.data.replyComments.isNotEmpty()) {
                            subComments[mClickPosition] = it.data
                            mAdapter.notifyItemChanged(mClickPosition)
                        } else {
                            subComments.add(0, it.data)
                            mAdapter.notifyDataSetChanged()
                        }
                        showHideLayout()
                    }
                }
                Status.ERROR -> {
                    // Only an error message containing "网络不可用" shows a toast; every other error is
                    // silent.
                    if (it.message != null && it.message.contains("网络不可用")) {
                        ToastUtils.showToast("网络连接异常，请稍后重试")
                    }
                }
                Status.LOADING -> {
                }
            }
        })

        //删除留言或评论
        subscriptionViewModel.deleteCommentResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // Removes the row recorded by the Delete branch of showReplyDeleteDialog.
                    subComments.removeAt(mClickPosition)
                    mAdapter.notifyDataSetChanged()
                    showHideLayout()
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {
                }
            }
        })

        // These requests start only after all observers above are registered.
        subMessage?.id?.let {
            subscriptionViewModel.requestAdmireAndViews(it)
        }
        subMessage?.id?.let {
            subscriptionViewModel.requestAddViews(it)
        }
        subMessage?.id?.let {
            subscriptionViewModel.requestCommentList(it, pageIndex, createTime)
        }
    }

    /**
     * Wires the RecyclerView to the shared subComments list and prepares the load-more footer.
     */
    private fun initAdapter() {
        mAdapter = PublishDetailAdapter(this, subComments)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        // Inflated against recyclerView for layout params but not attached; the adapter adds it
        // through setFooter.
        footerView = LayoutInflater.from(this).inflate(R.layout.load_more_layout, recyclerView, false)
        tvLoadMore = footerView?.findViewById(R.id.tvLoadMore)
        llLoadFinish = footerView?.findViewById(R.id.llLoadFinish)
        tvLoadMore?.setOnClickListener(this)

        // Long-press opens the reply/delete menu for that row, and the handler returns false.
        mAdapter.setOnLongClickListener { view, pos ->
            showReplyDeleteDialog(pos, view)
            return@setOnLongClickListener false
        }
    }

    /**
     * With no comments, shows the leave-message prompt and hides the list header and refresh
     * container; with comments, the reverse.
     */
    private fun showHideLayout() {
        if (subComments.size > 0) {
            tvLeaveMessage.visibility = View.GONE
            llCommentsTitle.visibility = View.VISIBLE
            smartRefresh.visibility = View.VISIBLE
        } else {
            tvLeaveMessage.visibility = View.VISIBLE
            llCommentsTitle.visibility = View.GONE
            smartRefresh.visibility = View.GONE
        }
    }

    /**
     * Enables JavaScript because MyWebViewClient injects image click handlers that call back
     * through the "imageListener" bridge added here.
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebSetting() {
        var settings = webView.settings
        settings.javaScriptEnabled = true
        settings.setSavePassword(false)
        webView.setScrollContainer(false)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.displayZoomControls = false
        // SINGLE_COLUMN layout, with zoom and scrollbars off, lets the body fit the screen width
        // inside the scrolling page.
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // Removes these three named interfaces before registering this screen's own bridge.
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
        webView.addJavascriptInterface(JavascriptInterface(this), "imageListener")
        webView.webViewClient = MyWebViewClient()
    }


    /**
     * Switches between modes. Preview hides share, admire and comment entry points and never
     * creates the adapter or view model. Detail runs initAdapter before initViewModel because the
     * observers use mAdapter and the footer views.
     */
    private fun initTitleBar() {
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorMajor))
        if (pageSource.isNullOrEmpty().not()) {
            titleBar.setTitle("预览")
            titleBar.llShare.visibility = View.GONE
            llAdmire.visibility = View.GONE
            tvLeaveMessage.visibility = View.GONE
            tvWriteMessage.visibility = View.GONE
        } else {
            titleBar.setTitle("详情")
            initAdapter()
            initViewModel()
        }
        titleBar.btnLeft.setOnClickListener {
            onBackPressed()
        }
        titleBar.llShare.setOnClickListener {
            toShare()
        }
    }

    //如果请求过来的文本中带有图片，图片无法适配屏幕，需要设置样式
    private fun getNewContent(htmlText: String?): String? {
        // Stays null if parsing or cleaning throws, and that null is what onCreate loads.
        var newContent: String? = null
        try {
            // Jsoup.clean with the relaxed whitelist, plus style on every element, drops tags and
            // attributes outside that list. The cleaned HTML is then reparsed so img and h2
            // elements can be widened to 100% with auto height.
            val doc = Jsoup.parse(
                Jsoup.clean(htmlText ?: "", Whitelist.relaxed().addAttributes(":all", "style"))
            )
            val elements: Elements = doc.getElementsByTag("img")
            elements.forEach {
                it.attr("width", "100%").attr("height", "auto")
            }
            val headerElements: Elements = doc.getElementsByTag("h2")
            headerElements.forEach {
                it.attr("width", "100%").attr("height", "auto")
            }
            newContent = doc.toString()
        } catch (e: Exception) {
        }
        return newContent
    }

    /**
     * Packs the article into a CySubShareImageMessage, adds the whole SubMessage as JSON in extra,
     * and wraps it in a GROUP Message with an empty target id. A one-element list is handed to
     * ForwardActivity under "forward_message_list".
     */
    private fun toShare() {
        val message = CySubShareImageMessage()
        message.subId = this.subMessage?.id
        message.subName = this.subMessage?.name
        message.subPortrait = this.subMessage?.portrait
        message.name = subMessage?.contentObj?.name
        message.description = subMessage?.contentObj?.duration
        message.content = subMessage?.contentObj?.content
        message.type = subMessage?.contentObj?.type
        message.fileUrl = subMessage?.contentObj?.fileUrl
        message.description = subMessage?.contentObj?.descr
        message.time = subMessage?.createTime
        message.extra = Gson().toJson(subMessage)
        val mMessage =
            Message.obtain("", Conversation.ConversationType.GROUP, message)
        mMessage.content = message

        val mIntent = Intent(this@ArticleDetailsActivity, ForwardActivity::class.java)
        val listMessage = ArrayList<Message>()
        listMessage.add(mMessage)
        mIntent.putParcelableArrayListExtra("forward_message_list", listMessage)
        startActivity(mIntent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvLeaveMessage,
            R.id.tvWriteMessage -> {//写留言
                // isFastClick keeps rapid taps from opening several input dialogs.
                if (!isFastClick()) {
                    showInputDialog("COMMENT", -1)
                }
            }
            R.id.tvLoadMore -> {//加载更多
                subMessage?.id?.let {
                    subscriptionViewModel.requestCommentList(it, pageIndex, createTime)
                }
            }
            R.id.llAdmire -> {
                // A like is sent only while not admired; this screen offers no way to undo it.
                if (!isAdmired) {//未点赞
                    subMessage?.id?.let {
                        subscriptionViewModel.requestGiveLike(it, "INCENSE")
                    }
                }
            }
        }
    }

    /**
     * "REPLY" takes the comment at index, records it in mClickPosition and uses its id as parentId
     * and its msgId. "COMMENT" uses parentId "0" and the article id. The type string goes
     * unchanged to requestCommentAndReply.
     */
    private fun showInputDialog(type: String, index: Int) {
        var parentId: String = "0"
        var msgId: String? = null
        var title = ""
        if (type.equals("REPLY")) {//回复评论
            mClickPosition = index
            parentId = subComments[index].id
            msgId = subComments[index].msgId
            title = "回复留言"
        } else {//直接评论
            title = "写留言"
            msgId = subMessage?.id.toString()
        }
        var dialog = CommentsReplyDialog().setTitle(title)
        dialog.setResultDialogListener(object : CommentsReplyDialog.ResultDialogListener {
            override fun onSendClicked(content: String) {
                subscriptionViewModel.requestCommentAndReply(msgId, type, content, parentId)
            }
        })
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Swaps background, icon and text color to match isAdmired; called after each admire state
     * change.
     */
    private fun changeAdmireStyle() {
        if (isAdmired) {
            llAdmire.background =
                ContextCompat.getDrawable(this, R.drawable.subscription_admire_bg)
            imgAdmire.setImageResource(R.drawable.icon_admire_blue)
            tvAdmire.setTextColor(ContextCompat.getColor(this, R.color.admire_color))
        } else {
            llAdmire.background =
                ContextCompat.getDrawable(this, R.drawable.subscription_admire_no_bg)
            imgAdmire.setImageResource(R.drawable.icon_admire_white)
            tvAdmire.setTextColor(ContextCompat.getColor(this, R.color.colorMajor))
        }
    }

    /**
     * The author gets the menu on any comment, with Reply offered only when that comment has no
     * replies. Other users get it only on their own comments (userId match), with Reply hidden.
     * The row stays activated as a highlight until an option is chosen.
     */
    private fun showReplyDeleteDialog(position: Int, view: View) {
        var isNotReplied = false
        val comment = subComments[position]
        if (publishAuthor) {
            isNotReplied = comment.replyComments.isEmpty()
        } else {
            if (comment.userId != AppInfo.getInstance().userId) {
                return
            }
        }
        view.isActivated = true
        var replyDeleteDialog = SubReplyDeleteBottomDialog().Builder().setReplyIsShow(isNotReplied)
            .setOnSelectHandlerListener(object : SubReplyDeleteBottomDialog.OnSelectHandlerListener {
                override fun onSelectType(type: String) {
                    view.isActivated = false
                    if (type == "Reply") {
                        showInputDialog("REPLY", position)
                    }
                    if (type == "Delete") {
                        // Set before confirmation so deleteCommentResult removes the row that was
                        // pressed.
                        mClickPosition = position
                        deleteCommentDialog(subComments[position].id)
                    }
                }
            }).build()
        replyDeleteDialog.show(supportFragmentManager, null)
    }

    //删除留言或评论
    private fun deleteCommentDialog(msgId: String) {
        // Only the positive button sends the delete request; the id passed is the comment's id.
        val parameter = CommonDialog.Builder()
        parameter.setContentMessage("是否确认删除该条留言?")
            .setButtonText(R.string.cancel, R.string.confirm)
            .setButtonLeftColor(ColorUtil.getColor(this, R.color.admire_color))
        parameter.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(view: View, bundle: Bundle?) {
                subscriptionViewModel.requestDeleteComment(msgId)
            }

            override fun onNegativeClick(view: View, bundle: Bundle?) {
            }
        })
        parameter.build().show(supportFragmentManager, "editor_dialog")
    }

    /**
     * After each page load, runs a script that numbers every img, collects their src values, and
     * makes a tap call imageListener.openImage with that array and the image's index.
     */
    class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            view?.settings?.javaScriptEnabled = true
            view?.loadUrl("javascript:(function(){var images = document.getElementsByTagName(\"img\");   var arr = new Array();  for(var i=0;i<images.length;i++)     {       images[i].pos = i;       arr[i] = images[i].src;       images[i].onclick=function()       {         window.imageListener.openImage(arr, this.pos);       }     } })()")
        }
    }

    /**
     * Called from the injected script; it opens ImageActivity with the image list as "IMGS" and
     * the tapped index as "INDEX", with no transition animation. The Activity cast holds because
     * the bridge is built with this activity.
     */
    class JavascriptInterface(private var context: Context) {
        @android.webkit.JavascriptInterface
        fun openImage(imgs: Array<String>, position: Int) {
            val intent = Intent(this.context, ImageActivity::class.java)
            intent.putStringArrayListExtra("IMGS", ArrayList(imgs.asList()))
            intent.putExtra("INDEX", position)
            this.context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }
    }

    override fun onDestroy() {
        // Unregisters the bridge before the activity is destroyed.
        webView?.removeJavascriptInterface("imageListener")
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Leaving the screen discards any unsent draft in CommentsReplyDialog.
        CommentsReplyDialog.inputContent = ""
        super.onBackPressed()
    }

}
