/*
 * Lets the user pick an audio file, preview it and publish it with a text description to a
 * subscription. A draft made of the title, the content and the audio URL is read as JSON from the
 * shared-preferences key AUDIO_EDITOR_DATA on create. The same key is written or cleared when the
 * user leaves through the save dialog, and it is cleared after a successful publish. Playback goes
 * through MediaPlayerHolder, whose PlaybackInfoListener callbacks for state, duration, position,
 * buffering and completion drive the play icon, the seek bar and the remaining-time label.
 * Publishing passes the collected values to SubscriptionViewModel and reacts to status changes on
 * audioDataResult.
 */
package com.mibenia.leyan.subscribe.activity

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubContent
import com.mibenia.leyan.net.SharedpreferencesHelper
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.ui.interfaces.CustomClickListener
import com.mibenia.leyan.ui.interfaces.PlaybackInfoListener
import com.mibenia.leyan.utils.ColorUtil
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.DimenUtils
import com.mibenia.leyan.utils.MediaPlayerHolder
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

import kotlin.concurrent.thread

class PublishAudioActivity : TitleBaseActivity(), View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlaybackInfoListener {

    /**
     * Set true when the user starts or resumes playback and false on pause; onStateChanged also
     * clears it on PLAYING. onPlaybackCompleted reads it to decide whether to call play() again.
     */
    private var isPlay: Boolean = false
    private lateinit var mediaPlayerHolder: MediaPlayerHolder
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    /**
     * -1 means no duration has been reported yet. While it is -1, the time label is not updated
     * from position or seeking, and publishing sends the label's current text instead of a
     * formatted duration.
     */
    private var totalTime: Int = -1
    /**
     * Empty means no audio is chosen. That blocks publishing, and together with the content it
     * decides whether back shows the save dialog.
     */
    private var audioUrl = ""
    companion object {
    }

    /**
     * Holds the last state from onStateChanged. It starts at RESET, so the first tap on imgPlay falls
     * to the else branch and calls play() instead of start() or pause().
     */
    private var playStatus = MediaPlayerHolder.RESET
    /**
     * Taken from the SUBSCRIPTION_ID intent extra and sent with every publish request.
     */
    private var subscriptionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_audio)
        subscriptionId = intent.getStringExtra("SUBSCRIPTION_ID")
        mediaPlayerHolder = MediaPlayerHolder(this)
        mediaPlayerHolder.setmPlaybackInfoListener(this)
        val audioData = SharedpreferencesHelper.getInstance().getString(
            "AUDIO_EDITOR_DATA"
        )
        // The null check below covers the case where no draft object was parsed, which leaves the
        // screen in its empty state.
        val audioContent = Gson().fromJson(audioData, SubContent::class.java)
        if (audioContent != null) {
            findViewById<TextView>(R.id.tvAudioTitle).text = audioContent.name
            findViewById<EditText>(R.id.tvContent).setText(audioContent.content)
            // A restored draft with a file URL swaps the add button for the audio row and loads
            // the media so it can be previewed without picking the file again.
            if (audioContent.fileUrl.isNotEmpty()) {
                audioUrl = audioContent.fileUrl
                findViewById<LinearLayout>(
                    R.id.llAudioStyle
                ).visibility = View.VISIBLE
                findViewById<TextView>(
                    R.id.tvAddAudio
                ).visibility = View.GONE
                mediaPlayerHolder.loadMedia(audioUrl)
            }
        }

        initTitleBar()
        initViewModel()
        // 添加音频
        findViewById<TextView>(R.id.tvAddAudio).setOnClickListener(this)
        // 音频播放
        findViewById<ImageView>(R.id.imgPlay).setOnClickListener(this)
        // 替换音频
        findViewById<TextView>(R.id.tvReplaceAudio).setOnClickListener(this)
        // seekbar
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)
    }

    private fun initViewModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        // LOADING shows the dialog. SUCCESS clears the stored draft so the next visit starts
        // empty, then closes the screen. ERROR only dismisses the dialog, which keeps both the
        // screen and the draft as they were.
        subscriptionViewModel.audioDataResult.observe(this, Observer<Resource<Void>> {
            if (it.status == Status.LOADING) {
                showLoadingDialog("正在发表中...")
            }
            if (it.status == Status.SUCCESS) {
                dismissLoadingDialog()
                ToastUtils.showToast("发布完成")
                SharedpreferencesHelper.getInstance().write("AUDIO_EDITOR_DATA", "")
                finish()
            }
            if (it.status == Status.ERROR) {
                dismissLoadingDialog()
            }
        })
    }

    private fun initTitleBar() {
        titleBar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.tab_select
            )
        )
        titleBar.setTitle("发布音频")
        titleBar.tvRight.visibility = View.VISIBLE
        titleBar.tvRight.layoutParams.height =
            DimenUtils.dp2px(this, 30.0f)
        titleBar.tvRight.layoutParams.width =
            DimenUtils.dp2px(this, 60.0f)
        // Reassigning the same params object goes through setLayoutParams, which makes the view
        // apply the height and width changed in place above.
        titleBar.tvRight.layoutParams = titleBar.tvRight.layoutParams
        titleBar.tvRight.text = "发表"
        titleBar.tvRight.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.tab_select
            )
        )
        titleBar.tvRight.textSize = 14f
        titleBar.tvRight.background = ActivityCompat.getDrawable(
            this,
            R.drawable.bg_round_white
        )
        //返回上一级
        titleBar.btnLeft.setOnClickListener {
            onBackPressed()
        }
        //发送
        titleBar.tvRight.setOnClickListener(object : CustomClickListener() {
            override fun onSingleClick() {
                publishAudioData()
            }

            // Fast clicks are ignored; only calls routed to onSingleClick publish.
            override fun onFastClick() {}
        })
    }

    /**
     * Audio is required, but the content may be empty. The duration sent is the formatted
     * totalTime once known, otherwise whatever text tvAudioTime currently shows.
     */
    private fun publishAudioData() {
        val content = findViewById<EditText>(R.id.tvContent).text.toString().trim()
        if (audioUrl.isEmpty()) {
            ToastUtils.showToast("请选择音频文件")
            return
        }
        subscriptionViewModel.publishAudioData(
            subscriptionId, content, audioUrl,
            findViewById<TextView>(R.id.tvAudioTitle).text.toString(),
            if (totalTime != -1) DateUtil.getTimeFromInt(totalTime) else findViewById<TextView>(R.id.tvAudioTime).text.toString()
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both buttons open the picker with request code 1011, which onActivityResult matches.
            R.id.tvAddAudio, R.id.tvReplaceAudio -> {
                startActivityForResult(
                    Intent(this, AudioListActivity::class.java),
                    1011
                )
            }
            R.id.imgPlay -> {
                // Chooses the action from the last state reported by the holder rather than from
                // isPlay.
                when (playStatus) {
                    MediaPlayerHolder.PLAYING -> {
                        isPlay = false
                        mediaPlayerHolder.pause()
                    }
                    MediaPlayerHolder.PAUSED -> {
                        isPlay = true
                        mediaPlayerHolder.start()
                    }
                    else -> {
                        mediaPlayerHolder.play()
                        // The progress bar is hidden again 100 after the next onStateChanged call.
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                        isPlay = true
                    }
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The title is always replaced. The view switch and loadMedia run only when the returned
        // URL is non-empty.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            audioUrl = data?.getStringExtra("AUDIO_URL").toString()
            val audioTitle = data?.getStringExtra("AUDIO_TITLE").toString()
            findViewById<TextView>(R.id.tvAudioTitle).text = audioTitle
            if (audioUrl.isNotEmpty()) {
                findViewById<LinearLayout>(
                    R.id.llAudioStyle
                ).visibility = View.VISIBLE
                findViewById<TextView>(
                    R.id.tvAddAudio
                ).visibility = View.GONE
                mediaPlayerHolder.loadMedia(audioUrl)
            }
        }
    }

    /**
     * Progress is not applied while dragging; seeking happens once the finger lifts, in
     * onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * Seeks to the final thumb position. If the duration is known, it also shows remaining time,
     * e.g. total 90000 at progress 30000 shows getTimeFromInt(60000).
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        seekBar?.let {
            if (totalTime != -1) {
                findViewById<TextView>(R.id.tvAudioTime).post {
                    findViewById<TextView>(R.id.tvAudioTime).text =
                        DateUtil.getTimeFromInt(totalTime - it.progress)
                }
            }
            mediaPlayerHolder.seekTo(it.progress)
        }
    }

    /**
     * The seek bar follows playback directly. The label update is posted to the view's queue from
     * a new thread, so the text is set on the UI thread and only after a duration has arrived.
     */
    override fun onPositionChanged(position: Int) {
        findViewById<SeekBar>(R.id.seekBar).progress = position
        thread {
            findViewById<TextView>(R.id.tvAudioTime).post {
                if (totalTime != -1) {
                    findViewById<TextView>(R.id.tvAudioTime).text =
                        DateUtil.getTimeFromInt(totalTime - position)
                }
            }
        }
    }

    /**
     * Once this runs, totalTime is no longer -1, the seek bar range equals the duration, and the
     * label starts at the full length before position updates count it down.
     */
    override fun onDurationChanged(duration: Int) {
        totalTime = duration
        findViewById<SeekBar>(R.id.seekBar).max = duration
        findViewById<TextView>(R.id.tvAudioTime).text = DateUtil.getTimeFromInt(duration)
    }

    override fun onStateChanged(state: Int) {
        // Stored for the next imgPlay tap. Any state other than PLAYING shows the pause drawable.
        playStatus = state
        if (state == MediaPlayerHolder.PLAYING) {
            isPlay = false
            findViewById<ImageView>(R.id.imgPlay).setImageResource(R.drawable.anim_video_play_bottom)
        } else {
            findViewById<ImageView>(R.id.imgPlay).setImageResource(R.drawable.svg_common_pause_black)
        }
        // Delayed by 100 so the spinner shown by the first play tap stays visible briefly before
        // hiding.
        findViewById<ProgressBar>(R.id.progressBar).postDelayed({
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        }, 100)
    }

    /**
     * The icon is reset. If isPlay is still true, play() is called again after 200, which restarts
     * playback.
     */
    override fun onPlaybackCompleted() {
        findViewById<ImageView>(R.id.imgPlay).setImageResource(R.drawable.svg_common_pause_black)
        if (isPlay) {
            findViewById<ProgressBar>(R.id.progressBar).postDelayed({
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
                mediaPlayerHolder.play()
            }, 200)

        }
    }

    override fun onPositionBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        // Scales the buffer percentage to the seek bar range, e.g. max 90000 and 40 percent gives
        // 36000. Multiplying before dividing keeps integer precision.
        findViewById<SeekBar>(R.id.seekBar).secondaryProgress =
            percent * findViewById<SeekBar>(R.id.seekBar).max / 100
    }

    override fun onStop() {
        super.onStop()
        // Playback pauses when the screen is no longer visible; onDestroy then releases the
        // player.
        mediaPlayerHolder.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayerHolder.release()
    }

    override fun onBackPressed() {
        val content = findViewById<EditText>(R.id.tvContent).text.toString().trim()
        // Either unsent text or a chosen audio triggers the prompt. Otherwise the screen closes
        // without touching any stored draft.
        if (content.isNotEmpty() || audioUrl.isNotEmpty()) {
            showSaveDialog(content)
        } else {
            finish()
        }
    }

    private fun showSaveDialog(mContent: String) {
        val dialog = CommonDialog.Builder().apply {
            setContentMessage(getString(R.string.code_tips24060804))
                .setButtonText(R.string.code_tips02310002, R.string.code_tips20052011)
                .setButtonLeftColor(
                    ColorUtil.getColor(
                        this@PublishAudioActivity,
                        R.color.comm_main_color
                    )
                )
            // Both buttons close the screen. Positive keeps the draft, and negative clears the
            // stored one.
            setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
                override fun onPositiveClick(v: View, bundle: Bundle?) {
                    // Only the title, content and audio URL are kept; the second and fourth fields
                    // are saved empty. onCreate later reads back the name, content and fileUrl.
                    val audioData = SubContent(
                        findViewById<TextView>(R.id.tvAudioTitle).text.toString(),
                        "",
                        mContent,
                        "",
                        audioUrl
                    )
                    SharedpreferencesHelper.getInstance().write(
                        "AUDIO_EDITOR_DATA",
                        Gson().toJson(audioData)
                    )
                    finish()
                }

                override fun onNegativeClick(v: View, bundle: Bundle?) {
                    SharedpreferencesHelper.getInstance().write("AUDIO_EDITOR_DATA", "")
                    finish()
                }
            })
        }
        dialog.build().show(supportFragmentManager, "editor_dialog")
    }

}
