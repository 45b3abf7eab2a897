/*
 * Shows the user's saved voice messages as a paged list that can play an item on tap and delete it
 * through a long-press menu. The RecyclerView adapter and every observer share the one
 * `collections` list: pull-to-refresh replaces it with the first page, load-more appends further
 * pages and a successful delete removes one entry. A long press stores the row in `selectIndex`,
 * and both the delete request and the later success handler read it. The ViewModel LiveData
 * carries every result back, and the observers also end the refresh or load-more animation and
 * switch load-more on or off.
 */
package com.mibenia.leyan.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.mibenia.leyan.R
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.message.RefreshCollection
import com.mibenia.leyan.model.CollectionFileItem
import com.mibenia.leyan.model.Resource
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.IsplayHelper
import com.mibenia.leyan.ui.adapter.MyAudioCollectionAdapter
import com.mibenia.leyan.viewmodel.MyCollectionActivityViewModel

import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.manager.IAudioPlayListener

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MyAudioCollectionActivity : TitleBaseActivity() {

    /**
     * Row chosen by the last long press; the popup's delete action and the delete-success observer
     * both read it.
     */
    private var selectIndex: Int = 0

    /**
     * The same list object is handed to the adapter, so the observers change it in place and then
     * call notifyDataSetChanged instead of building a new adapter.
     */
    val collections: MutableList<CollectionFileItem> = mutableListOf()

    private val adapter: MyAudioCollectionAdapter by lazy {
        MyAudioCollectionAdapter(
            this, collections
        )
    }

    private var voiceIndex: Int = -1

    /**
     * Uses the lifecycle ViewModel provider scoped to this activity, so the same instance and its
     * LiveData are returned each time.
     */
    private val viewModel: MyCollectionActivityViewModel by lazy {
        ViewModelProviders.of(this).get(MyCollectionActivityViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_audio_collection_layout)

        initView()

        initModel()
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice clip that is still playing so it does not keep going once the screen
        // leaves the foreground.
        AudioPlayManager.getInstance().stopPlay()
    }

    private fun initView() {
        titleBar.setTitle("语音")

        val refreshLayout = this.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // Load-more stays off until a page with items arrives, so collections has a last item
        // whenever onLoadMore runs.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The id of the last loaded item is sent as the paging cursor; with 20 items
                // loaded, it is collections[19].id.
                viewModel.setMoreCollectionLiveData(
                    collections[collections.size - 1].id,
                    "",
                    "AUDIO"
                )
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh asks for the first page again, and the init observer then replaces the
                // whole list.
                viewModel.setInitCollectionLiveData("AUDIO")
            }

        })

        // The tap handler reads the "content" field from the item's favContent JSON and passes it
        // with msgId to Tools.decodeMessage to get the playback URL; `iv` is the speaker icon in
        // the tapped row, which the listener below changes.
        adapter.onClickListener = { view, position ->
            val jsonObject = JSONObject(collections.get(position).favContent)

            val url = Tools.decodeMessage(collections.get(position).msgId, jsonObject.getString("content"))

            val iv = view.findViewById<ImageView>(R.id.img_voice)

            AudioPlayManager.getInstance().startPlay(this, url,
                object : IAudioPlayListener {
                    // When playback finishes, the row goes back to the static speaker icon.
                    override fun onComplete(uri: Uri?) {
                        iv.setImageResource(R.drawable.play_icon_voice_left3)
                    }

                    // While playing, the row shows an animated GIF loaded through Glide; the
                    // RESOURCE disk strategy caches the decoded resource.
                    override fun onStart(uri: Uri?) {
                        Glide.with(this@MyAudioCollectionActivity)
                            .asGif()
                            .load(R.drawable.common_voice_send_anim)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(iv)
                    }

                    // When playback is stopped, the row is reset to the same static icon as on
                    // completion.
                    override fun onStop(uri: Uri?) {
                        iv.setImageResource(R.drawable.play_icon_voice_left3)

                    }

                })
        }

        // Returning true consumes the long press, so it does not also count as a tap and start
        // playback.
        adapter.onLongClickListener = { view, position ->

            selectIndex = position

            showPopupWindow(view, collections.get(position))

            true
        }

        val recyclerView = this.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

    }

    private fun initModel() {

        viewModel.initCollectionLiveData()
            .observe(this,androidx.lifecycle.Observer<Resource<List<CollectionFileItem>>>{
                // A finished request, successful or not, ends the refresh; only successful,
                // non-null results change the list.
                if (it != null && it.status != Status.LOADING) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                }
                if (it != null && it.status == Status.SUCCESS && it.data != null) {
                    // An empty first page turns off load-more and empties the list.
                    if (it.data.isEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
                        collections.clear()
                        adapter.notifyDataSetChanged()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
                        collections.clear()
                        collections.addAll(it.data)
                        adapter.notifyDataSetChanged()
                    }
                }
            })

        // Load-more results are appended to the list. An empty page only turns load-more off and
        // keeps what is already shown.
        viewModel.moreCollectionLiveData()
            .observe(this,androidx.lifecycle.Observer<Resource<List<CollectionFileItem>>> {
                if (it != null && it.status != Status.LOADING) {
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                }
                if (it != null && it.status == Status.SUCCESS && it.data != null) {

                    if (it.data.isEmpty()) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
                        // With 20 items already loaded, a page of 20 more makes the list 40 long,
                        // and the next load-more uses collections[39].id.
                        collections.addAll(it.data)
                        adapter.notifyDataSetChanged()
                    }
                }
            })

        // Only SUCCESS changes anything; loading and error results of the delete request are
        // ignored.
        viewModel.getDelFrowadMsg().observe(this, androidx.lifecycle.Observer {
            if (it != null){
                when (it.status) {
                    Status.SUCCESS -> {
                        // Removes the row picked by the last long press, which is the same index
                        // whose id was sent in the delete request.
                        collections.removeAt(selectIndex)
                        adapter.notifyDataSetChanged()
                        if (collections.isEmpty()) {
                            // Turning load-more off keeps onLoadMore from indexing into an empty
                            // list.
                            findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
                        }

                        // Posts a RefreshCollection event on the default EventBus so that any
                        // subscribers can reload their own collection views.
                        EventBus.getDefault().post(RefreshCollection())
                    }
                    else -> {}
                }
            }
        })

        // Requests the first page of AUDIO items once all three observers are registered.
        viewModel.setInitCollectionLiveData("AUDIO")
    }

    /**
     * 长按时出现弹窗
     */
    private fun showPopupWindow(view: View, collectionFileItem: CollectionFileItem) {

        JSONObject(collectionFileItem.favContent)

        //设置弹窗布局界面
        val contentView = LayoutInflater.from(this).inflate(R.layout.collection_popup_window, null)

        val tvSend = contentView.findViewById<TextView>(R.id.tv_send)

        // The send, share-to-circle and save options are all hidden, so the popup offers only
        // delete.
        tvSend.visibility = View.GONE

        val tvSendCircle = contentView.findViewById<TextView>(R.id.tv_send_circle)
        //创建弹窗
        val popupWindow = PopupWindow(
            contentView,
            IsplayHelper.dpToPx(100),
            FrameLayout.LayoutParams.WRAP_CONTENT,
            true
        )
        //1.设置点击屏幕的其他地方，可以关闭弹窗
        //2.解决第一次点击，外面的界面不会响应 的现象
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置点击窗口外边窗口消失
        popupWindow.isOutsideTouchable = true
        //设置点击事件，分享到邻居圈
        tvSendCircle.setOnClickListener {
        }

        tvSendCircle.visibility = View.GONE

        //保存到手机
        val tvSaveFile = contentView.findViewById<TextView>(R.id.tv_save_file)
        tvSaveFile.setOnClickListener {
        }

        tvSaveFile.visibility = View.GONE

        //删除收藏
        val tvDel = contentView.findViewById<TextView>(R.id.tv_del)
        // Sends a one-element id list to the ViewModel; the list leaves the screen only when the
        // delete observer sees SUCCESS.
        tvDel.setOnClickListener {

            val favIds: MutableList<String> = mutableListOf()

            favIds.add(collections.get(selectIndex).id)

            viewModel.delFrowadMsg(favIds)

            // The popup is dismissed straight away, without waiting for the server result.
            popupWindow.dismiss()
        }

        // The popup is 100dp wide, is focusable and has a transparent background so outside
        // touches dismiss it; it is anchored below the pressed row, shifted 45px right and 60px
        // up.
        popupWindow.showAsDropDown(view, 45, -60)
    }
}
