package com.mibenia.leyan.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.mibenia.leyan.R
import com.mibenia.leyan.ui.BaseActivity

/**
 * Full-screen look at a picture (IMG_URL; a tap closes it) or, with TYPE "VIDEO", at a video
 * (video_url, IMG_URL as its poster), which starts playing at once.
 */
class PreviewImageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_image)
        val imageView = findViewById<ImageView>(R.id.imgPreview)
        val player = findViewById<JzvdStd>(R.id.videoPreview)
        if (intent.getStringExtra("TYPE") == "VIDEO") {
            imageView.visibility = View.GONE
            player.setUp(intent.getStringExtra("video_url"), "")
            Glide.with(this).load(intent.getStringExtra("IMG_URL")).into(player.thumbImageView)
            player.startVideo()
        } else {
            player.visibility = View.GONE
            Glide.with(this).load(intent.getStringExtra("IMG_URL")).into(imageView)
            imageView.setOnClickListener { finish() }
        }
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        if (!Jzvd.backPress()) {
            super.onBackPressed()
        }
    }
}
