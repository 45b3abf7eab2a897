/*
 * Shows one published subscription post, passed in as a serialized SubMessage extra, and lists its
 * comments below it. The header is laid out differently for VIDEO, IMAGE, AUDIO and TEXT content
 * types. onCreate fills the views, then initViewModel registers observers on
 * SubscriptionViewModel's result streams before it fires the first requests, so each response
 * reaches an observer. The paging fields (pageIndex, createTime) and the subComments list are
 * shared by the load-more paths and the observers, and mClickPosition links a reply or delete
 * action to the response that later updates that row. For audio posts the activity listens to a
 * MediaPlayerHolder and drives the seek bar, time label and play button from its callbacks.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.message.CySubShareImageMessage
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubComment
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.net.AppInfo
import com.mibenia.leyan.subscribe.adapter.PublishDetailAdapter
import com.mibenia.leyan.subscribe.adapter.PublishPictureAdapter
import com.mibenia.leyan.ui.activity.ForwardActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.activity.VideoActivity
import com.mibenia.leyan.ui.dialog.CommentsReplyDialog
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.dialog.SubReplyDeleteBottomDialog
import com.mibenia.leyan.ui.interfaces.PlaybackInfoListener
import com.mibenia.leyan.utils.ColorUtil
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.ImageLoaderUtils
import com.mibenia.leyan.utils.MediaPlayerHolder
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import kotlinx.android.synthetic.main.activity_publish_data_detail.*

import kotlin.concurrent.thread

/**
 * Implements the click, seek bar and playback callbacks itself, so the views and the
 * MediaPlayerHolder all report back into this one instance.
 */
class PublishDataDetailActivity : TitleBaseActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaybackInfoListener {

    /**
     * Post being shown. It stays null if the CONTENT_DATA extra is absent; then no type branch
     * runs and every request keyed on its id is skipped.
     */
    private var subMessage: SubMessage? = null
    /**
     * Created only in the AUDIO branch; the lifecycle methods use safe calls, so for other types
     * it simply stays null.
     */
    private var mediaPlayerHolder: MediaPlayerHolder? = null
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    private lateinit var mAdapter: PublishDetailAdapter
    /**
     * Assigned only in the IMAGE branch, so it must not be touched for other content types.
     */
    private lateinit var adapter: PublishPictureAdapter
    /**
     * Image URLs for the picture list, filled by splitting the post's fileUrl on commas.
     */
    private val list = ArrayList<String>()
    /**
     * Duration from onDurationChanged; -1 means it is not known yet, and the remaining-time label
     * is left alone until it is set.
     */
    var totalTime: Int = -1
    /**
     * Starts at RESET so that the first tap on imgPlay goes to the else branch. That branch calls
     * play() and shows the progress bar. After that, PLAYING pauses and PAUSED resumes.
     */
    private var playStatus = MediaPlayerHolder.RESET
    private var pageSource = ""
    /**
     * Number of the next comment page to request. While it is 1, a successful result replaces
     * subComments instead of appending to it.
     */
    private var pageIndex = 1
    private val subComments: MutableList<SubComment> = ArrayList()
    /**
     * The footer is inflated once; tvLoadMore and llLoadFinish inside it are switched by the
     * comment-list observer.
     */
    private var footerView: View? = null
    private var tvLoadMore: TextView? = null
    private var llLoadFinish: LinearLayout? = null
    private var isAdmired = false
    private var admireNumber = 0
    /**
     * Row of the comment targeted by the last reply or delete, or -1 until one is chosen. The
     * reply and delete observers index subComments with it, so it must be set before the matching
     * request goes out.
     */
    private var mClickPosition = -1
    /**
     * True when the server reports the current user as the post's author; this widens the
     * long-press menu to every comment.
     */
    private var publishAuthor = false
    /**
     * createTime of the last comment on the last full page, sent with the next request as a paging
     * cursor; it is empty for the first page.
     */
    private var createTime = ""
    /**
     * Set when a tap starts playback from the reset state and cleared by the next onStateChanged;
     * onPlaybackCompleted restarts playback only while it is still true.
     */
    private var isPlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_data_detail)
        subMessage = intent.getSerializableExtra("CONTENT_DATA") as SubMessage?
        initTitleBar()
        // initAdapter has to run before initViewModel, because the comment observers write into
        // mAdapter and its footer.
        initAdapter()
        if (subMessage != null) {
            // Type names are matched exactly; an unknown or null type sets up only the shared
            // views and listeners.
            when (subMessage?.contentObj?.type) {
                "VIDEO" -> {
                    tvPublishContent.visibility = View.GONE
                    llNoVideoPublisher.visibility = View.GONE
                    tvPublishTitle.visibility = View.VISIBLE
                    tvPublishTitle.text = subMessage?.contentObj?.name
                    llVideoPublisher.visibility = View.VISIBLE
                    tvVideoPublishName.text = subMessage?.name
                    tvVideoPublishTime.text = DateUtil.getDateTimeToMinute(subMessage?.createTime)
                    flVideo.visibility = View.VISIBLE
                    if (subMessage?.contentObj?.content?.isNotEmpty()!!) {
                        tvVideoPublishContent.visibility = View.VISIBLE
                        tvVideoPublishContent.text = subMessage?.contentObj?.content
                    }
                    val videoUrl = subMessage?.contentObj?.fileUrl
                    // Without a file URL no preview is loaded. Otherwise a snapshot query is
                    // appended, so Glide fetches a still image instead of the video itself.
                    if (videoUrl != null) {
                        imgVideoImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        imgVideoImage.setCornerRadiiDP(4f, 4f, 4f, 4f)
                        Glide.with(this)
                                .load("$videoUrl?x-oss-process=video/snapshot,t_1100,m_fast,ar_auto")
                                .apply(RequestOptions.bitmapTransform(RoundedCorners(4)))
                                .into(imgVideoImage)
                    }

                    // Opens the player screen with the video URL and a cover URL built with the
                    // same kind of snapshot query.
                    flVideo.setOnClickListener {
                        val intent = Intent(this, VideoActivity::class.java)
                        intent.putExtra("videoUri", subMessage?.contentObj?.fileUrl)
                        intent.putExtra("IMG_URI", "${subMessage?.contentObj?.fileUrl}?x-oss-process=video/snapshot,t_1000,m_fast,ar_auto")
                        startActivity(intent)
                    }
                }
                "IMAGE" -> {
                    adapter = PublishPictureAdapter(this, list)
                    recyclerView.layoutManager = LinearLayoutManager(this)
                    recyclerView.adapter = adapter
                    // Nested scrolling is off, so the picture list scrolls with the page rather
                    // than on its own.
                    recyclerView.isNestedScrollingEnabled = false
                    recyclerView.visibility = View.VISIBLE
                    ImageLoaderUtils.displayUserDescritpionImage(subMessage?.portrait, imgPortrait)
                    tvPublishName.text = subMessage?.name
                    tvPublishTime.text = DateUtil.getDateTimeToMinute(subMessage?.createTime)
                    tvPublishContent.text = subMessage?.contentObj?.content
                    val fileUrl = subMessage?.contentObj?.fileUrl
                    if (!fileUrl.isNullOrEmpty()) {
                        // Several images arrive as one comma-separated string; "a.jpg,b.jpg"
                        // yields two entries.
                        val picUrl = fileUrl.split(",")
                        list.addAll(picUrl)
                        adapter.notifyItemChanged(2)
                    }
                }
                "AUDIO" -> {
                    mediaPlayerHolder = MediaPlayerHolder(this)
                    mediaPlayerHolder?.setmPlaybackInfoListener(this)
                    llAudioStyle.visibility = View.VISIBLE
                    ImageLoaderUtils.displayUserDescritpionImage(subMessage?.portrait, imgPortrait)
                    tvPublishName.text = subMessage?.name
                    tvPublishTime.text = DateUtil.getDateTimeToMinute(subMessage?.createTime)
                    tvPublishContent.text = subMessage?.contentObj?.content
                    tvAudioTitle.text = subMessage?.contentObj?.name

                    val audioUrl = subMessage?.contentObj?.fileUrl
                    mediaPlayerHolder?.loadMedia(audioUrl)
                    // The play button and seek bar get listeners only in this branch, so for other
                    // types they do nothing.
                    imgPlay.setOnClickListener(this)
                    seekBar.setOnSeekBarChangeListener(this)
                }
                "TEXT" -> {
                    ImageLoaderUtils.displayUserDescritpionImage(subMessage?.portrait, imgPortrait)
                    tvPublishName.text = subMessage?.name
                    tvPublishTime.text = DateUtil.getDateTimeToMinute(subMessage?.createTime)
                    if (subMessage?.contentObj?.content?.isNotEmpty()!!) {
                        tvPublishContent.text = subMessage?.contentObj?.content
                    }
                }
            }
        }

        // Set for every type: tapping the author name opens the sender's subscription page by
        // senderId.
        tvPublishName.setOnClickListener {
            val intent = Intent(this, SubscriptionDetailActivity::class.java)
            intent.putExtra("ID", subMessage?.senderId)
            startActivity(intent)
        }
        // Registers the observers and then sends the first requests, so this must stay after the
        // views and adapter are ready.
        initViewModel()

        tvLeaveMessage.setOnClickListener(this)
        llAdmire.setOnClickListener(this)
        tvWriteMessage.setOnClickListener(this)
        // Pull-to-refresh is off and only load-more is used; it continues from the current
        // pageIndex and createTime cursor.
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setOnLoadMoreListener {
            subMessage?.id?.let { msgId -> subscriptionViewModel.requestCommentList(msgId, pageIndex, createTime) }
        }
    }

    private fun initTitleBar() {
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        titleBar.setTitle("详情")
        titleBar.llShare.setOnClickListener {
            toShare()
        }
        // The back button goes through onBackPressed, so the reply dialog's shared input is
        // cleared here too.
        titleBar.btnLeft.setOnClickListener {
            onBackPressed()
        }
    }

    private fun initAdapter() {
        mAdapter = PublishDetailAdapter(this, subComments)
        recyclerViewComment.layoutManager = LinearLayoutManager(this)
        recyclerViewComment.adapter = mAdapter
        // The footer is attached to the adapter only after a comment page arrives. Its load-more
        // text is a second way, besides swiping, to ask for the next page.
        footerView = LayoutInflater.from(this).inflate(R.layout.include_view_more, recyclerViewComment, false)
        tvLoadMore = footerView?.findViewById(R.id.tvLoadMore)
        llLoadFinish = footerView?.findViewById(R.id.llLoadFinish)
        tvLoadMore?.setOnClickListener(this)

        // A long press opens the reply/delete sheet, but only if showReplyDeleteDialog's
        // permission check lets it through.
        mAdapter.setOnLongClickListener { view, position ->
            showReplyDeleteDialog(position, view)
            false
        }
    }

    private fun initViewModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        subscriptionViewModel.viewsResult.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {}
            }
        })

        // One response supplies the read count, admire state, admire count and author flag. The
        // shown count is readNum + 1, so a readNum of 41 is displayed as 42.
        subscriptionViewModel.admireAndViewsResult.observe(this, Observer {
            if (it.status == Status.SUCCESS){
                if (it.data != null){
                    tvPreviewNumber.text = "${it.data.readNum + 1} 看过"
                    tvVideoPreviewNumber.text = "${it.data.readNum + 1} 看过"
                    isAdmired = it.data.incense
                    admireNumber = it.data.countIncense
                    publishAuthor = it.data.author
                    // A count of zero shows the bare label rather than a number.
                    if (it.data.countIncense > 0){
                        tvAdmire.text = "${it.data.countIncense} 赞赏"
                    }else{
                        tvAdmire.text = "赞赏"
                    }
                    changeAdmireStyle()
                }
            }
        })

        // A like is only sent while isAdmired is false, so success flips it to true. The label
        // shows admireNumber + 1, so a count of 5 becomes 6.
        subscriptionViewModel.giveLikeResult.observe(this, Observer {
            if (it.status == Status.SUCCESS){
                isAdmired = !isAdmired
                tvAdmire.text = "${admireNumber + 1} 赞赏"
                changeAdmireStyle()
            }
        })

        // A page of 20 or more advances pageIndex and saves the last comment's createTime as the
        // cursor. A shorter page ends paging and turns off load-more. Example: 20 comments on page
        // 1 move pageIndex to 2; 7 on page 2 show the finished footer.
        subscriptionViewModel.commentsListResult.observe(this, Observer {
            if (it.status == Status.SUCCESS){
                smartRefresh.finishLoadMore()
                if (it.data != null){
                    // Page 1 replaces the list, so loading the first page again adds no duplicate
                    // rows.
                    if (pageIndex == 1){
                        subComments.clear()
                        subComments.addAll(it.data)
                    }else{
                        subComments.addAll(it.data)
                    }
                    if (it.data.size >= 20){
                        pageIndex += 1
                        tvLoadMore?.visibility = View.VISIBLE
                        llLoadFinish?.visibility = View.GONE
                        createTime = it.data[it.data.size - 1].createTime
                    }else{
                        tvLoadMore?.visibility = View.GONE
                        llLoadFinish?.visibility = View.VISIBLE
                        smartRefresh.setEnableLoadMore(false)
                    }
                    mAdapter.notifyDataSetChanged()
                    // setFooter runs after every page and is passed the same footer view each
                    // time.
                    footerView?.let { footer -> mAdapter.setFooter(footer) }

                    showHideLayout()
                }
            }

            // On error only the load-more spinner stops. pageIndex and createTime are unchanged,
            // so the next attempt asks for the same page.
            if (it.status == Status.ERROR){
                smartRefresh.finishLoadMore()
            }

        })
        // A result that has replies replaces the row at mClickPosition. A result without replies
        // is treated as a new top-level comment and inserted at the top. The dialog's static
        // inputContent is reset only on success.
        subscriptionViewModel.commentAndReplyResult.observe(this, Observer {
            if (it.status == Status.SUCCESS){
                if (it.data != null) {
                    CommentsReplyDialog.inputContent = ""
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
            if (it.status == Status.ERROR){
                // Only an error whose message contains the given network text shows a toast; other
                // failures are silent.
                if (it.message != null && it.message.contains("网络不可用")){
                    ToastUtils.showToast("网络连接异常，请稍后重试")
                }
            }
        })

        // Removes the row chosen in showReplyDeleteDialog, so mClickPosition must still point at
        // it when the response arrives.
        subscriptionViewModel.deleteCommentResult.observe(this, Observer {
            if (it.status == Status.SUCCESS){
                subComments.removeAt(mClickPosition)
                mAdapter.notifyDataSetChanged()
                showHideLayout()
            }
        })

        // Three requests go out in this order once all observers exist; each is skipped when the
        // post has no id.
        subMessage?.id?.let { subscriptionViewModel.requestAdmireAndViews(it) }
        subMessage?.id?.let { subscriptionViewModel.requestAddViews(it) }
        subMessage?.id?.let { subscriptionViewModel.requestCommentList(it, pageIndex, createTime) }
    }

    /**
     * Copies the post's fields into a custom message for a group conversation, puts the whole
     * SubMessage as JSON in extra, and hands it to ForwardActivity as a one-item parcelable list.
     */
    private fun toShare() {
        val shareMessage = CySubShareImageMessage()
        shareMessage.subId = subMessage?.id
        shareMessage.subName = subMessage?.name
        shareMessage.subPortrait = subMessage?.portrait
        shareMessage.name = subMessage?.contentObj?.name
        shareMessage.description = subMessage?.contentObj?.duration
        shareMessage.content = subMessage?.contentObj?.content
        shareMessage.type = subMessage?.contentObj?.type
        shareMessage.fileUrl = subMessage?.contentObj?.fileUrl
        shareMessage.description = subMessage?.contentObj?.descr
        shareMessage.time = subMessage?.createTime
        shareMessage.extra = Gson().toJson(subMessage)
        val conversationType = Conversation.ConversationType.GROUP
        val content: MessageContent = shareMessage
        val message = Message.obtain("", conversationType, content)
        message.content = content
        val intent = Intent(this, ForwardActivity::class.java)
        val messageList = ArrayList<Message>()
        messageList.add(message)
        intent.putParcelableArrayListExtra("forward_message_list", messageList)
        startActivity(intent)
    }

    /**
     * Remaining time is totalTime - position. With a duration of 180000 and a position of 60000,
     * 120000 is formatted. The label is left alone while the duration is still -1.
     */
    override fun onPositionChanged(position: Int) {
        seekBar.progress = position
        thread {
            tvAudioTime.post {
                if (totalTime != -1){
                    tvAudioTime.text = DateUtil.getTimeFromInt(totalTime - position)
                }
            }
        }
    }

    /**
     * The seek bar's max is set to the duration, so progress values and playback positions share
     * one scale.
     */
    override fun onDurationChanged(duration: Int) {
        totalTime = duration
        seekBar.max = duration
        tvAudioTime.text = DateUtil.getTimeFromInt(duration)
    }

    /**
     * Each state change records playStatus and clears isPlay. One icon is shown for PLAYING and
     * another for every other state, and the loading bar is hidden 100 ms later.
     */
    override fun onStateChanged(state: Int) {
        playStatus = state
        isPlay = false
        if (state == MediaPlayerHolder.PLAYING){
            imgPlay.setImageResource(R.drawable.ic_video_focus_play)
        }else{
            imgPlay.setImageResource(R.drawable.ic_video_pause)
        }
        progressBar.postDelayed({
            progressBar.visibility = View.INVISIBLE
        },100)
    }

    /**
     * Playback restarts after 200 ms only if no state change has cleared isPlay since the tap that
     * started it.
     */
    override fun onPlaybackCompleted() {
        imgPlay.setImageResource(R.drawable.ic_video_pause)
        if (isPlay){
            progressBar.postDelayed({
                progressBar.visibility = View.INVISIBLE
                mediaPlayerHolder?.play()
            },200)
        }
    }

    /**
     * Buffered percent is mapped onto the seek bar scale: 50 percent of a max of 180000 gives
     * 90000.
     */
    override fun onPositionBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {
        seekBar.secondaryProgress = percent * seekBar.max / 100
    }

    /**
     * Pausing here stops audio while the screen is hidden; onDestroy then releases the player.
     */
    override fun onStop() {
        super.onStop()
        mediaPlayerHolder?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayerHolder?.release()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgPlay -> {
                // Only PLAYING and PAUSED get their own branch. Every other state calls play(),
                // shows the loading bar until the next state change hides it, and arms isPlay.
                when (playStatus) {
                    MediaPlayerHolder.PLAYING -> {
                        mediaPlayerHolder?.pause()
                    }
                    MediaPlayerHolder.PAUSED -> {
                        mediaPlayerHolder?.start()
                    }
                    else -> {
                        mediaPlayerHolder?.play()
                        progressBar.visibility = View.VISIBLE
                        isPlay = true
                    }
                }
            }
            R.id.tvLeaveMessage,
            R.id.tvWriteMessage -> {
                // Repeated taps are filtered by isFastClick before an input dialog opens.
                if (!isFastClick()) {
                    showInputDialog("COMMENT", -1)
                }
            }
            R.id.llAdmire -> {
                // Taps are ignored once the post is admired; this screen cannot withdraw an
                // admiration.
                if (!isAdmired){
                    subMessage?.id?.let { subscriptionViewModel.requestGiveLike(it, "INCENSE") }
                }
            }
            R.id.tvLoadMore -> {
                subMessage?.id?.let { subscriptionViewModel.requestCommentList(it, pageIndex, createTime) }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Seeks only when the user lets go of the thumb, not on every progress change, and sets the
     * remaining time to match the new position.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null) {
            if (totalTime != -1){
                tvAudioTime.post {
                    tvAudioTime.text = DateUtil.getTimeFromInt(totalTime - seekBar.progress)
                }
            }
            mediaPlayerHolder?.seekTo(seekBar.progress)
        }
    }

    /**
     * REPLY uses the chosen comment's id as parentId and its msgId, and records the row in
     * mClickPosition. COMMENT uses parentId "0" and the post's id. The listener captures these
     * values, so the request sent when the dialog returns uses the target chosen now.
     */
    private fun showInputDialog(type: String, position: Int) {
        var parentId = "0"
        var msgId = ""
        var title = ""
        if (type == "REPLY"){
            mClickPosition = position
            parentId = subComments[position].id
            msgId = subComments[position].msgId
            title = "回复留言"
        }else{
            msgId = subMessage?.id.toString()
            title = "写留言"
        }

        val commentsReplyDialog = CommentsReplyDialog()
            .setTitle(title)
        commentsReplyDialog.setResultDialogListener { content: String ->
            subscriptionViewModel.requestCommentAndReply(msgId, type, content, parentId)
        }
        commentsReplyDialog.show(supportFragmentManager, null)
    }

    /**
     * Applies one of two looks for llAdmire, imgAdmire and tvAdmire, chosen by isAdmired; it is
     * called after each change to that flag.
     */
    private fun changeAdmireStyle() {
        if (isAdmired) {
            llAdmire.background = ContextCompat.getDrawable(this, R.drawable.shape_no_admire)
            imgAdmire.setImageResource(R.drawable.ic_video_admire)
            tvAdmire.setTextColor(ContextCompat.getColor(this, R.color.yellow))
        } else {
            llAdmire.background = ContextCompat.getDrawable(this, R.drawable.shape_admire)
            imgAdmire.setImageResource(R.drawable.ic_video_no_admire)
            tvAdmire.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    /**
     * The author may act on any comment, and Reply is offered only when that comment has no
     * replies yet. Other users may act only on their own comments and get no Reply option; for
     * anyone else's comment the method returns before any dialog opens.
     */
    private fun showReplyDeleteDialog(position: Int, view: View) {
        val comment = subComments[position]
        var replyIsShow = false
        if (publishAuthor) {
//           楼主权限--留言--删除 回复是否展示
            replyIsShow = comment.replyComments.isEmpty()
        }else {
//           用户自己的权限--删除评论
            if (comment.userId != AppInfo.getInstance().userId){
                return
            }
        }
        // The row stays activated while the sheet is open and is reset when an option is picked.
        view.isActivated = true
        SubReplyDeleteBottomDialog().Builder()
                .setReplyIsShow(replyIsShow)
                .setOnSelectHandlerListener { selectedType ->
                    view.isActivated = false
                    if (selectedType == "Reply"){
                        showInputDialog("REPLY", position)
                    }
                    if (selectedType == "Delete"){
                        // mClickPosition is set before confirmation, because the delete observer
                        // reads it when the response arrives.
                        mClickPosition = position
                        deleteCommentDialog(subComments[position].id)
                    }
                }.build().show(supportFragmentManager, null)
    }

    /**
     * With at least one comment the list and its title are shown; with none, only the
     * leave-message prompt is shown.
     */
    private fun showHideLayout() {
        if (subComments.size > 0){
            tvLeaveMessage.visibility = View.GONE
            llCommentsTitle.visibility = View.VISIBLE
            smartRefresh.visibility = View.VISIBLE
        }else{
            tvLeaveMessage.visibility = View.VISIBLE
            llCommentsTitle.visibility = View.GONE
            smartRefresh.visibility = View.GONE
        }
    }

    private fun deleteCommentDialog(msgId: String) {
        val builder = CommonDialog.Builder()
        builder.setContentMessage("是否确认删除该条留言?")
            .setButtonText(R.string.tv_cancel, R.string.tv_yes)
            .setButtonLeftColor(ColorUtil.getColor(this, R.color.yellow))
        // Deletion is requested only from the positive button; cancel just closes the dialog.
        builder.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(v: View, args: Bundle?) {
                subscriptionViewModel.requestDeleteComment(msgId)
            }

            override fun onNegativeClick(v: View, args: Bundle?) {
            }
        })
        builder.build().show(supportFragmentManager, "editor_dialog")
    }

    override fun onBackPressed() {
        // Resets the reply dialog's static inputContent before the screen is left, whichever way
        // back is triggered.
        CommentsReplyDialog.inputContent = ""
        super.onBackPressed()
    }
}
