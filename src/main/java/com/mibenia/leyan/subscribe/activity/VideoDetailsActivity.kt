/*
 * Shows a video post by reusing PictureDetailsActivity and replacing only its media step: the
 * video frame is made visible, a still image requested from the file URL with a snapshot query is
 * shown in it, and tapping the frame opens VideoActivity.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mibenia.leyan.R
import com.mibenia.leyan.model.SubContent
import com.mibenia.leyan.ui.activity.VideoActivity

/** A video post opened from a shared card: as PictureDetailsActivity, with the video's snapshot; a tap plays it. */
class VideoDetailsActivity : PictureDetailsActivity() {

    override fun showMedia(content: SubContent) {
        val flVideo = findViewById<View>(R.id.flVideo)
        flVideo.visibility = View.VISIBLE
        Glide.with(this).load("${content.fileUrl}?x-oss-process=video/snapshot,t_1100,m_fast,ar_auto")
            .into(findViewById<ImageView>(R.id.imgVideoImage))
        flVideo.setOnClickListener {
            // The player gets the bare fileUrl to play, plus a snapshot URL whose query differs
            // from the one shown here only in its t_ value.
            startActivity(Intent(this, VideoActivity::class.java)
                .putExtra("videoUri", content.fileUrl)
                .putExtra("IMG_URI", "${content.fileUrl}?x-oss-process=video/snapshot,t_1000,m_fast,ar_auto"))
        }
    }
}
