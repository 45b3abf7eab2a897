/*
 * Shows the published content of one subscription as a list with a header row, and removes rows
 * the user deletes. onCreate reads the subscription id, wires the view model observers through
 * initViewModel, then builds the adapter over the same `list` those observers edit. Loaded pages
 * are appended to `list`, and deletions are removed from it after a delete result arrives, with
 * `mDeleting` holding the pending ids between the click and that result.
 */
package com.mibenia.leyan.subscribe.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.mibenia.leyan.R
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.subscribe.adapter.SubscriptionPublishAdapter
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.utils.ToastUtils
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

import kotlinx.android.synthetic.main.activity_publish.*

class SubscriptionPublishActivity : TitleBaseActivity() {
    private val mDeleting = ArrayList<String>()
    private lateinit var adapter: SubscriptionPublishAdapter
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    private var list: MutableList<SubMessage> = ArrayList()
    private var subscriptionId: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)

        titleBar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                io.rong.imkit.R.color.blank
            )
        )
        titleBar.setTitle("已发布的内容")

        // The `!!` makes a missing SUBSCRIPTION_ID extra throw here, before any request is made.
        subscriptionId = intent.getStringExtra("SUBSCRIPTION_ID")!!

        // initViewModel runs before `adapter` is assigned. This works because LiveData only
        // delivers to an observer once its owner is started, which happens after onCreate returns.
        initViewModel()

        // The adapter keeps this `list` instance, so the observers must change its contents rather
        // than reassign it.
        adapter = SubscriptionPublishAdapter(this, list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The header is inflated against `recyclerView` for its layout params but not attached
        // (false); the adapter places it.
        val header =
            LayoutInflater.from(this).inflate(R.layout.header_publish, recyclerView, false)
        adapter.setHeader(header)

        adapter.setItemDeleteClickListener(object : SubscriptionPublishAdapter.DeleteItemClick {
            override fun onItemClick(id: String, position: Int) {
                // Every asked id is kept: the view model answers only the latest request, so its
                // success removes each row still waiting, by id.
                mDeleting.add(id)
                subscriptionViewModel.deletePublishData(id)
            }
        })
    }

    private fun initViewModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        // A SUCCESS with data appends it to `list` and shows the list. A null or empty result
        // hides the list and shows tvNoData, and other statuses change nothing.
        subscriptionViewModel.getPublishedContent().observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                if (it.data == null || it.data.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    tvNoData.visibility = View.VISIBLE
                } else {
                    recyclerView.visibility = View.VISIBLE
                    list.addAll(it.data)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        subscriptionViewModel.deletePublishResult.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // For example, with `mDeleting` holding ids a and b, every row whose id is a or b
                // is dropped in one pass, and then the pending ids are cleared.
                list.removeAll { message -> mDeleting.contains(message.id) }
                mDeleting.clear()
                adapter.notifyDataSetChanged()
            }
            // On ERROR the pending ids are forgotten but `list` is untouched, so the rows stay on
            // screen.
            if (it.status == Status.ERROR) {
                mDeleting.clear()
                ToastUtils.showToast("删除失败")
            }

        })

        // Asks for page "1" of this subscription's content. The result reaches the first observer
        // above.
        subscriptionViewModel.requestPublishedContent(subscriptionId, "1")
    }


}
