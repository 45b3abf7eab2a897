/*
 * Shows one audio post passed in through the intent: the publisher's portrait, name, time and
 * text, plus an audio player built on MediaPlayerHolder. The activity registers itself as the
 * holder's PlaybackInfoListener before loading the file URL, so the holder's duration, position,
 * buffering and state callbacks drive the seek bar, the remaining-time label and the play/pause
 * icon. The imgPlay button picks pause, start or play from the last state the holder reported.
 * Dragging the seek bar seeks only when the drag ends. The share entry in the title bar wraps the
 * post in a chat message and opens ForwardActivity.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.message.CySubShareImageMessage
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.ui.activity.ForwardActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.interfaces.PlaybackInfoListener
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.ImageLoaderUtils
import com.mibenia.leyan.utils.MediaPlayerHolder

import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import kotlin.concurrent.thread

class AudioDetailsActivity : TitleBaseActivity(),View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    PlaybackInfoListener {

    private var subMessage: SubMessage?=null
    /**
     * -1 means no duration has been reported yet; the remaining-time label is only updated once
     * this has a real value.
     */
    var totalTime=-1
    /**
     * Holder states: PLAYING shows the pause icon, PAUSED resumes with start(), and anything else
     * means not loaded yet. The initial RESET makes the first tap call play().
     */
    private var playStatus=MediaPlayerHolder.RESET
    private lateinit var mediaPlayerHolder: MediaPlayerHolder
    /**
     * Set when a tap starts play() and cleared on every state callback; onPlaybackCompleted
     * replays only while it is still true.
     */
    private var isPlay=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.subscribe_ac_audio_detail)
        subMessage=intent.getSerializableExtra("CONTENT_DATA") as SubMessage?
        mediaPlayerHolder= MediaPlayerHolder(this)
        mediaPlayerHolder.setmPlaybackInfoListener(this)
        initTitleBar();
        // With no SubMessage, no header fields are filled and no media is loaded, but the click
        // and seek listeners are still attached.
        if (subMessage!=null){
            ImageLoaderUtils.displayUserDescritpionImage(subMessage?.portrait,
                findViewById<SelectableRoundedImageView>(R.id.imgPortrait)
            )
            findViewById<TextView>(R.id.tvPublishName).text=subMessage?.name
            findViewById<TextView>(R.id.tvPublishTime).text=
                DateUtil.getDateTimeToMinute(subMessage?.createTime)
            findViewById<TextView>(R.id.tvPublishContent).text=
                subMessage?.contentObj?.content
            findViewById<TextView>(R.id.tvAudioTitle).text=
                subMessage?.contentObj?.name
            mediaPlayerHolder.loadMedia(subMessage?.contentObj?.fileUrl)

        }

        findViewById<ImageView>(R.id.imgPlay).setOnClickListener(this)
        findViewById<TextView>(R.id.tvPublishName).setOnClickListener {
            // Opens the publisher's page, keyed by the sender id; a null message passes a null ID.
            var intent=Intent(this,SubscriptionDetailActivity::class.java)
            intent.putExtra("ID",subMessage?.senderId)
            startActivity(intent)
        }
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)
    }

    private fun initTitleBar() {

        getTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        getTitleBar().title="详情"

        getTitleBar().llShare.setOnClickListener {
           toShare()
        }

    }

    private fun toShare() {
        var cySubShareImageMessage=CySubShareImageMessage()
        cySubShareImageMessage.subId=subMessage?.id
        cySubShareImageMessage.subName=subMessage?.name
        cySubShareImageMessage.subPortrait=subMessage?.portrait
        cySubShareImageMessage.name=subMessage?.contentObj?.name
        cySubShareImageMessage.description=subMessage?.contentObj?.duration?.toString()
        cySubShareImageMessage.content=subMessage?.contentObj?.content
        cySubShareImageMessage.type=subMessage?.contentObj?.type
        cySubShareImageMessage.fileUrl=subMessage?.contentObj?.fileUrl
        cySubShareImageMessage.description=subMessage?.contentObj?.descr
        cySubShareImageMessage.time=subMessage?.createTime
        // The whole SubMessage is also carried as JSON, next to the fields copied one by one
        // above.
        cySubShareImageMessage.extra= Gson().toJson(subMessage)
        val message: Message = Message.obtain("", Conversation.ConversationType.GROUP, cySubShareImageMessage)
        message.content = cySubShareImageMessage
        val intent = Intent(this, ForwardActivity::class.java)
        val messageList: ArrayList<Message> = ArrayList()
        messageList.add(message)
        // ForwardActivity receives a one-element list under the key "forward_message_list".
        intent.putParcelableArrayListExtra("forward_message_list", messageList)
        startActivity(intent)
    }

    override fun onPositionChanged(position: Int) {
        findViewById<SeekBar>(R.id.seekBar).setProgress(position)
        // The label is changed inside post(), so it runs on the view's thread. The value shown is
        // the remaining time: a total of 180 at position 60 shows 120.
        thread {
            findViewById<TextView>(R.id.tvAudioTime).post {
                if (totalTime!=-1) {
                    findViewById<TextView>(R.id.tvAudioTime).setText(DateUtil.getTimeFromInt(totalTime-position))
                }
            }

        }
    }

    override fun onDurationChanged(duration: Int) {
        totalTime=duration
        // The seek bar uses the same units as the duration, so positions and seek targets map
        // one-to-one onto its progress.
        findViewById<SeekBar>(R.id.seekBar).setMax(duration)
        findViewById<TextView>(R.id.tvAudioTime).text=DateUtil.getTimeFromInt(duration)
    }

    override fun onStateChanged(state: Int) {
        playStatus=state
        // Any state change, including the one that follows a tap, clears the auto-replay flag.
        isPlay=false
        if (playStatus==MediaPlayerHolder.PLAYING){
            findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.subs_detail_ic_pause)
        }else{
            findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.subs_detail_ic_play)
        }
        // The loading spinner is hidden 100 ms after each state change, whatever the new state is.
        findViewById<ProgressBar>(R.id.progressBar).postDelayed({
            findViewById<ProgressBar>(R.id.progressBar).visibility=View.INVISIBLE
        },100)
    }


    override fun onPlaybackCompleted() {
        findViewById<ImageView>(R.id.imgPlay).setImageResource(R.mipmap.subs_detail_ic_play)
        // play() is called again after 200 ms only if no state callback has cleared isPlay since
        // the tap that set it.
        if (isPlay){
            findViewById<ProgressBar>(R.id.progressBar).postDelayed({
                findViewById<ProgressBar>(R.id.progressBar).visibility=View.INVISIBLE
                mediaPlayerHolder.play()
            },200)
        }
        //播放完成，imgPlay对应一个是播放。

    }
    override fun onPositionBufferingUpdate(
        mediaPlayer: MediaPlayer?,
        position: Int
    ) {
        // The buffering value is a percentage of the track. Multiplying before dividing keeps
        // precision in integer math: a max of 200000 at 50 gives 100000.
        findViewById<SeekBar>(R.id.seekBar).setSecondaryProgress(findViewById<SeekBar>(R.id.seekBar).getMax() * position / 100)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null) {
            // The label is only recomputed when the duration is known; the seek itself happens
            // either way.
            if (totalTime!=-1) {
                findViewById<TextView>(R.id.tvAudioTime).post {
                    findViewById<TextView>(R.id.tvAudioTime).setText(DateUtil.getTimeFromInt(totalTime-seekBar.progress))
                }
            }
            mediaPlayerHolder.seekTo(seekBar.progress)
        }
    }
    /**
     * Left empty so that dragging does not seek on every step; onStopTrackingTouch does the seek
     * once.
     */
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {

    }



    override fun onStop() {
        super.onStop()
        // Playback is paused whenever the screen is no longer visible, and is not resumed
        // automatically.
        mediaPlayerHolder.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //release the MediaPlayer that holds allocated resources from the system that needed to play the media:
        mediaPlayerHolder.release()

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imgPlay->{
               // PLAYING pauses and PAUSED resumes; any other state, such as the initial RESET or
               // after completion, calls play() and shows the spinner until the next state change.
               when(playStatus){
                   MediaPlayerHolder.PLAYING->{
                       mediaPlayerHolder.pause()
                   }
                   MediaPlayerHolder.PAUSED->{
                       mediaPlayerHolder.start()
                   }
                   else->{
                       mediaPlayerHolder.play()
                       findViewById<ProgressBar>(R.id.progressBar).visibility=View.VISIBLE
                       isPlay=true
                   }
               }
            }
        }
    }
}
