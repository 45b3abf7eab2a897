/*
 * Shows one collected voice message from intent extras: duration, sender and collection date.
 * Tapping the message plays the audio at VOICE_URI through the shared AudioPlayManager. Playback
 * callbacks swap the GIF between the playing image and the idle frame. Leaving the foreground
 * stops playback.
 */
package com.mibenia.leyan.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mibenia.leyan.R
import com.mibenia.leyan.control.Tools

import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener

import pl.droidsonroids.gif.GifImageView

class CollectionVoiceDetailActivity: TitleBaseActivity() {
    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collectionvoicedetail)
        initView()

    }
    private fun initView(){
        titleBar.title = "详情"
        findViewById<TextView>(R.id.tvVoiceTime).text = intent.getStringExtra("VOICE_TIME")+"秒"
        findViewById<TextView>(R.id.tvSendName).text = intent.getStringExtra("COLLECTION_USER")
        findViewById<GifImageView>(R.id.img_voice_gif).setImageResource(R.mipmap.chat_receive_3)
        // COLLECTION_TIME arrives as a string and is parsed with toLong before formatting as
        // yyyy-MM-dd. A non-numeric value makes toLong throw NumberFormatException during
        // onCreate.
        findViewById<TextView>(R.id.tvTime).text = Tools.timeChange("yyyy-MM-dd",intent.getStringExtra("COLLECTION_TIME").toLong())
        findViewById<LinearLayout>(R.id.linear_voice).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val instance = AudioPlayManager.getInstance()
                // Each tap starts playback again with the same URI. The listener resets the image
                // to chat_receive_3 on both completion and stop.
                instance.startPlay(this@CollectionVoiceDetailActivity,intent.getParcelableExtra("VOICE_URI"),object :
                    IAudioPlayListener {
                    override fun onComplete(uri: Uri?) {
                        findViewById<GifImageView>(R.id.img_voice_gif).setImageResource(R.mipmap.chat_receive_3)
                    }

                    override fun onStart(uri: Uri?) {
                        findViewById<GifImageView>(R.id.img_voice_gif).setImageResource(R.mipmap.chat_receive)
                    }

                    override fun onStop(uri: Uri?) {
                        findViewById<GifImageView>(R.id.img_voice_gif).setImageResource(R.mipmap.chat_receive_3)
                    }
                })


            }
        })
    }

    /**
     * Stops the shared player here so audio does not keep playing while the activity is paused or
     * after it is left.
     */
    override fun onPause() {
        super.onPause()
        val instance = AudioPlayManager.getInstance()
        instance.stopPlay()

    }
}
