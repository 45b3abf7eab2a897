package com.mibenia.leyan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.mibenia.leyan.R
import com.mibenia.leyan.control.ImageActivity
import com.mibenia.leyan.control.MoHuGlide
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.message.RefreshCollection
import com.mibenia.leyan.model.CollectionFileItem
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.adapter.MyCollectionAdapter2
import com.mibenia.leyan.ui.dialog.DelFriendCommentDialog
import com.mibenia.leyan.viewmodel.MyCollectionActivityViewModel

import kotlinx.android.synthetic.main.activity_my_collection.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The collected pictures and videos (ALBUM): a tap opens the picture or the video, a long press
 * deletes the item.
 */
class MyCollectionImageActivity : TitleBaseActivity() {
    private val collections = ArrayList<CollectionFileItem>()
    private val viewModel by lazy { ViewModelProviders.of(this).get(MyCollectionActivityViewModel::class.java) }

    private val adapter = object : RecyclerView.Adapter<MyCollectionAdapter2.AlbumViewHolder>() {
        override fun getItemCount() = collections.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MyCollectionAdapter2.AlbumViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_collection_file_album, parent, false))

        override fun onBindViewHolder(holder: MyCollectionAdapter2.AlbumViewHolder, position: Int) {
            val content = JSONObject(collections[position].favContent)
            if (content.optString("fileType") == "IMAGE") {
                holder.imgPlayer.visibility = View.GONE
                MoHuGlide.getInstance().glideImgNoDefault(this@MyCollectionImageActivity, content.optString("fileUrl"), holder.imgCover)
            } else {
                holder.imgPlayer.visibility = View.VISIBLE
                MoHuGlide.getInstance().base64Imgs(content.optString("content"), holder.imgCover)
            }
            holder.tvTime.text = Tools.timeChange("yyyy-MM-dd", content.optString("sendTime", "0").toLong())
            holder.tvSendName.text = content.optString("displayName").ifEmpty { "未知" }
            holder.itemView.setOnClickListener { preview(content) }
            holder.itemView.setOnLongClickListener {
                val dialog = DelFriendCommentDialog()
                dialog.setmOnDelClick { viewModel.setDelCollection(collections[position].id) }
                dialog.show(supportFragmentManager, "delDialog")
                true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        titleBar.setTitle("图片与视频")
        smartRefresh.setEnableLoadMore(false)
        smartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = viewModel.setInitCollectionLiveData("ALBUM")

            override fun onLoadMore(refreshLayout: RefreshLayout) =
                viewModel.setMoreCollectionLiveData(collections.last().id, "", "ALBUM")
        })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        viewModel.initCollectionLiveData().observe(this, Observer { show(it, true) })
        viewModel.moreCollectionLiveData().observe(this, Observer { show(it, false) })
        viewModel.delCollection.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                viewModel.setInitCollectionLiveData("ALBUM")
                EventBus.getDefault().post(RefreshCollection())
            }
        })
        viewModel.setInitCollectionLiveData("ALBUM")
    }

    /** A first page replaces the list, a later one is appended; an empty page ends the paging. */
    private fun show(resource: Resource<List<CollectionFileItem>>?, first: Boolean) {
        if (resource == null || resource.status != Status.SUCCESS || resource.data == null) return
        if (first) {
            smartRefresh.finishRefresh()
            collections.clear()
        } else {
            smartRefresh.finishLoadMore()
        }
        collections.addAll(resource.data)
        smartRefresh.setEnableLoadMore(resource.data.isNotEmpty())
        adapter.notifyDataSetChanged()
    }

    private fun preview(content: JSONObject) {
        val url = content.optString("fileUrl")
        if (content.optString("fileType") == "IMAGE") {
            startActivity(Intent(this, ImageActivity::class.java)
                .putStringArrayListExtra("IMGS", arrayListOf(url)).putExtra("INDEX", 0))
        } else {
            startActivity(Intent(this, VideoActivity::class.java).putExtra("videoUri", url)
                .putExtra("IMG_URI", "$url?x-oss-process=video/snapshot,t_1000,m_fast,ar_auto"))
        }
    }
}
