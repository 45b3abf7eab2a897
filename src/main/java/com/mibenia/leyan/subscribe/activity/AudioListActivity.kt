/*
 * Lists the user's audio files from SubscriptionViewModel and returns the tapped one to the caller
 * as an activity result. The adapter reads the audios list directly, so the observer refills that
 * list and then notifies the adapter. The empty-state text is reset after each successful load.
 * The request is made last in onCreate, once the adapter and the observer are in place.
 */
package com.mibenia.leyan.subscribe.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mibenia.leyan.R
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubAudio
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

/**
 * The user's audio files to pick for an audio post (PublishAudioActivity, request 1011): the tapped
 * one goes back as AUDIO_URL and AUDIO_TITLE.
 */
class AudioListActivity : TitleBaseActivity() {
    /**
     * The adapter's backing list, changed only in the observer, which runs on the main thread.
     */
    private val audios = ArrayList<SubAudio>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        titleBar.setTitle("选择音频")
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val tvNoData = findViewById<TextView>(R.id.tvNoData)
        tvNoData.text = "还没有音频文件"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // The platform two-line row: text1 shows the name and text2 shows durationTime.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

            override fun getItemCount() = audios.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val audio = audios[position]
                holder.itemView.findViewById<TextView>(android.R.id.text1).text = audio.name
                holder.itemView.findViewById<TextView>(android.R.id.text2).text = audio.durationTime
                holder.itemView.setOnClickListener {
                    // Tapping an item returns RESULT_OK with its url as AUDIO_URL and its name as
                    // AUDIO_TITLE, then finish closes the picker at once.
                    setResult(RESULT_OK, Intent().putExtra("AUDIO_URL", audio.url).putExtra("AUDIO_TITLE", audio.name))
                    finish()
                }
            }
        }
        val subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        subscriptionViewModel.getAudioFileResult().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // Clearing first means a repeated success replaces the list instead of appending
                // to it. Null data leaves the list empty, so the empty text shows.
                audios.clear()
                it.data?.let { list -> audios.addAll(list) }
                recyclerView.adapter?.notifyDataSetChanged()
                tvNoData.visibility = if (audios.isEmpty()) View.VISIBLE else View.GONE
            } else if (it.status == Status.ERROR) {
                // An error keeps the list already shown; a LOADING status changes nothing.
                ToastUtils.showToast(it.message ?: "获取音频失败")
            }
        })
        subscriptionViewModel.requestAudioFile()
    }
}
