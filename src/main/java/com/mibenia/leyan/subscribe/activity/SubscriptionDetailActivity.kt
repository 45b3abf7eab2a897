/*
 * Shows one subscription account as a header bound to a shared SelectSubInfo followed by a paged
 * list of its messages. On creation it requests the account details through SubscriptionViewModel
 * and the first message page through the detail view model, and observers copy the results into
 * selectSub and subMessages, which the adapter reads by reference. Pull-up loading fetches later
 * pages. The follow button either follows at once or asks before unfollowing. Going back returns
 * the current follow state to the caller.
 */
package com.mibenia.leyan.subscribe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.mibenia.leyan.R
import com.mibenia.leyan.model.SelectSubInfo
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.subscribe.adapter.SubscriptionDetailAdapter
import com.mibenia.leyan.ui.activity.MainActivity
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.ui.dialog.CommonDialog
import com.mibenia.leyan.viewmodel.SubscriptionDetailActivityViewModle
import com.mibenia.leyan.viewmodel.SubscriptionViewModel

class SubscriptionDetailActivity : TitleBaseActivity() {
    /**
     * Filled from the "ID" extra in initView; the click listeners read the extra again instead of
     * this field.
     */
    private var subscriptionId = ""
    private lateinit var subscriptionViewModel:SubscriptionViewModel
    /**
     * Created on first access; ViewModelProviders keeps one instance per activity.
     */
    private val subscriptionDetailActivityViewModle:SubscriptionDetailActivityViewModle by lazy {
        ViewModelProviders.of(this).get(SubscriptionDetailActivityViewModle::class.java)
    }
    private lateinit var recyclerView:RecyclerView
    /**
     * Next page to request: it advances only after a non-empty page arrives, so after a failed
     * load the same page number is requested again.
     */
    private var pageIndex = 1  //消息的第几页
    /**
     * Shared with the adapter; pages are only appended, never replaced.
     */
    private val subMessages = ArrayList<SubMessage>()  //公众号消息的集合
    private lateinit var adapter: SubscriptionDetailAdapter
    /**
     * Shared by reference with the adapter, so overwriting its fields in place is enough for the
     * next rebind to show them.
     */
    private lateinit var selectSub: SelectSubInfo
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_detail)
        // The order matters: initModel's observers use adapter, selectSub and smartRefreshLayout,
        // and its first request reads subscriptionId, all of which are set in initView.
        initView()
        initModel()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        titleBar.btnLeft.setOnClickListener {
            onBackPressed()
        }
        recyclerView = findViewById(R.id.recycle_view)
        smartRefreshLayout = findViewById(R.id.smart_refresh)
        subscriptionId = intent.getStringExtra("ID")
        selectSub = SelectSubInfo()
        adapter = SubscriptionDetailAdapter(this@SubscriptionDetailActivity, subMessages, selectSub)
        recyclerView.layoutManager = LinearLayoutManager(this@SubscriptionDetailActivity)
        recyclerView.adapter = adapter
        // Pull-down refresh is off, so the list grows only through load-more, starting from the
        // page requested at the end of initModel.
        smartRefreshLayout.setEnableRefresh(false)
        //设置页面的加载
        smartRefreshLayout.setOnLoadMoreListener {
            // The subMessageLiveData observer in initModel advances pageIndex and stops the
            // loading footer.
            subscriptionDetailActivityViewModle.subMessageLiveData(pageIndex, intent.getStringExtra("ID"))
        }

        //监听关注按钮的点击事件
        adapter.setFocusOnClickListener{_,_ ->
            if (selectSub.subscribe) {   //取消关注
                // The account is already followed, so confirm before unfollowing; an unfollowed
                // account is followed without asking.
                showFocusDialog()
            } else {
                subscriptionDetailActivityViewModle.focuseSub(intent.getStringExtra("ID"))
            }
        }
    }

    /**
     * 初始化数据
     */
    private fun initModel() {
        subscriptionViewModel = ViewModelProviders.of(this).get(SubscriptionViewModel::class.java)
        subscriptionViewModel.subscriptionDetailResult.observe(this, Observer {
            // Failed results and null data change nothing; on success the details are copied into
            // selectSub and item 0 is redrawn.
            if (it.status == Status.SUCCESS) {
                it.data?.let {subscription ->
                    selectSub.let { selectSub ->
                        selectSub.id = subscription.id
                        selectSub.name = subscription.name
                        selectSub.descr = subscription.descr
                        selectSub.portrait = subscription.portrait
                        selectSub.subscribe = subscription.subscribe
                        this@SubscriptionDetailActivity.titleBar.tvTitle.text = selectSub.name
                        adapter.notifyItemChanged(0)
                    }
                }
            }
        })
        subscriptionViewModel.requestSubscriptionDetail(subscriptionId)
        subscriptionDetailActivityViewModle.subMessageLiveData.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it.data?.let { subMess ->
                    if (subMess.isEmpty()) {
                        // An empty page means there are no more messages, so load-more is turned
                        // off and pageIndex stays the same. Example: pages 1 and 2 are non-empty
                        // and move pageIndex to 3; an empty page 3 stops further loading.
                        smartRefreshLayout.setEnableLoadMore(false)
                    } else {
                        pageIndex++
                        subMessages.addAll(subMess)
                        adapter.notifyDataSetChanged()
                    }
                }
                // The footer is stopped for both SUCCESS and ERROR; any other status leaves it
                // running.
                smartRefreshLayout.finishLoadMore()
            }
            if (it.status == Status.ERROR) {
                smartRefreshLayout.finishLoadMore()
            }
        })

        //取消关注的结果
        subscriptionDetailActivityViewModle.unfocuseSub.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // After a successful unfollow, MainActivity is opened with PAGE_FLAG set; this
                // activity does not finish itself here.
                val intent = Intent(this@SubscriptionDetailActivity, MainActivity::class.java)
                intent.putExtra("PAGE_FLAG", "SubscriptionDetail")
                startActivity(intent)
            }
        })

        subscriptionDetailActivityViewModle.focuseSub.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // The local flag is flipped instead of being read back from the server, and the
                // new value is passed as a payload for a partial rebind of item 0.
                this@SubscriptionDetailActivity.selectSub.subscribe = !selectSub.subscribe
                adapter.notifyItemChanged(0 , this@SubscriptionDetailActivity.selectSub.subscribe)
            }
        })
        subscriptionDetailActivityViewModle.subMessageLiveData(pageIndex, subscriptionId)
    }

    /**
     * 提示
     */
    private fun showFocusDialog() {
        val builder = CommonDialog.Builder()
        builder.setContentMessage("取消关注后将不再收到该订阅号下发的消息")
                .setRightButtonText("不再关注")
                .setLeftButtonText("仍然关注")
        builder.setDialogButtonClickListener(object : CommonDialog.OnDialogButtonClickListener {
            override fun onPositiveClick(v: View, bundle: Bundle?) {
                // The result of this request is handled by the unfocuseSub observer in initModel.
                subscriptionDetailActivityViewModle.unfocuseSub(intent.getStringExtra("ID"))
            }

            // Keeping the follow sends no request.
            override fun onNegativeClick(v: View, bundle: Bundle?) {

            }

        })
        val commonDialog : CommonDialog = builder.build()
        commonDialog.show(this@SubscriptionDetailActivity.supportFragmentManager, "logout_dialog")
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Every back press, including the title bar button, ends with RESULT_OK and the current
        // follow state in FOCUS_STATUS.
        intent.putExtra("FOCUS_STATUS", selectSub.subscribe)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
