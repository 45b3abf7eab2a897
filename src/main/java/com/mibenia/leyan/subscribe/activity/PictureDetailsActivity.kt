/*
 * Shows a subscription post passed in as a serialized SubMessage and lets the user forward it as a
 * share card. onCreate fills in the publisher, time, title and text, then hands the media area to
 * showMedia, which subclasses can override for other post types. Sharing builds a
 * CySubShareImageMessage from the same SubMessage and passes it to ForwardActivity inside a
 * one-item message list.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mibenia.leyan.R
import com.mibenia.leyan.message.CySubShareImageMessage
import com.mibenia.leyan.model.SubContent
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.subscribe.adapter.PublishPictureAdapter
import com.mibenia.leyan.ui.activity.ForwardActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.ImageLoaderUtils
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * A picture post opened from a shared card (CONTENT_DATA): the publisher (a tap opens the
 * account), title, text and the pictures (a tap opens them); share sends it on into a chat.
 */
open class PictureDetailsActivity : TitleBaseActivity() {
    /**
     * Read once from the intent; both the page and the share card are built from it.
     */
    private var subMessage: SubMessage? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_post_detail)
        subMessage = intent.getSerializableExtra("CONTENT_DATA") as SubMessage?
        titleBar.setTitle("详情")
        titleBar.llShare.setOnClickListener { toShare() }
        // Without CONTENT_DATA the rest of the page is left unfilled.
        val message = subMessage ?: return
        ImageLoaderUtils.displayUserDescritpionImage(message.portrait, findViewById(R.id.imgPortrait))
        findViewById<TextView>(R.id.tvPublishName).text = message.name
        findViewById<TextView>(R.id.tvPublishName).setOnClickListener {
            // The publisher's senderId is passed as ID to open that account's detail page.
            startActivity(Intent(this, SubscriptionDetailActivity::class.java).putExtra("ID", message.senderId))
        }
        findViewById<TextView>(R.id.tvPublishTime).text = DateUtil.getDateTimeToMinute(message.createTime)
        // The title is shown only when the post has one; otherwise the view keeps the visibility
        // set in the layout.
        if (message.contentObj.name.isNotEmpty()) {
            findViewById<TextView>(R.id.tvPublishTitle).text = message.contentObj.name
            findViewById<View>(R.id.tvPublishTitle).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvPublishContent).text = message.contentObj.content
        showMedia(message.contentObj)
    }

    /** The pictures of fileUrl (comma-separated), one row each. */
    protected open fun showMedia(content: SubContent) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Blank pieces are dropped, e.g. "a.jpg,,b.jpg," gives two rows, a.jpg and b.jpg. Pieces
        // are not trimmed.
        recyclerView.adapter = PublishPictureAdapter(this, ArrayList(content.fileUrl.split(",").filter { it.isNotBlank() }))
    }

    private fun toShare() {
        val share = CySubShareImageMessage()
        // Fields are copied only when a post was passed; otherwise the card goes out with its
        // default values.
        subMessage?.let {
            share.subId = it.id
            share.subName = it.name
            share.subPortrait = it.portrait
            share.name = it.contentObj.name
            share.content = it.contentObj.content
            share.type = it.contentObj.type
            share.fileUrl = it.contentObj.fileUrl
            share.description = it.contentObj.descr
            share.time = it.createTime
            // The whole SubMessage also travels as JSON in extra, so the message carries the full
            // post and not just the card fields.
            share.extra = Gson().toJson(it)
        }
        // The message is built with an empty target id; ForwardActivity receives it in the
        // forward_message_list extra.
        val messages = arrayListOf(Message.obtain("", Conversation.ConversationType.GROUP, share))
        startActivity(Intent(this, ForwardActivity::class.java).putParcelableArrayListExtra("forward_message_list", messages))
    }
}
