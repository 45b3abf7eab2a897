/*
 * Shows a paged, pull-to-refresh list of reports that come from the view model's
 * searchReportListLiveData, requested with an empty keyword. Refresh and load-more callbacks set
 * pageIndex and ask the view model for a page. The observer in initModel either replaces or
 * extends the source list, depending on pageIndex. That list is the same instance the adapter
 * draws from, so each change is followed by notifyDataSetChanged. Both callbacks and the observer
 * read and write pageIndex, so they must stay in step about which page is in flight.
 */
package com.mibenia.leyan.report

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.mibenia.leyan.R
import com.mibenia.leyan.model.SearchReportItem
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.activity.TitleBaseActivity
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel

class ReportListActivity : TitleBaseActivity() {
    /**
     * Created on first use and scoped to this activity, so the refresh callbacks and the observer
     * share one view model and one LiveData.
     */
    val sinologyCurriculumViewModel by lazy {
        return@lazy ViewModelProviders.of(this).get(SinologyCurriculumViewModel::class.java)
    }
    val pageSize = 20
    /**
     * Page numbers start at 1. Refresh resets to 1 and load-more adds 1; a failed load-more takes
     * the 1 back, so the next one asks for the same page. The observer reads this to tell a first
     * page from a later one.
     */
    var pageIndex = 1
    val source: MutableList<SearchReportItem> = arrayListOf()
    /**
     * Built over source itself rather than a copy, so the observer's clear and addAll calls are
     * what the list shows once notified.
     */
    val reportAdapter by lazy { return@lazy ReportAdapter(this, source) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493413)
        initView()
        initModel()
    }

    private fun initView() {
        this.titleBar.setTitle("研报中心")
        this.titleBar.btnRight.setImageDrawable(resources.getDrawable(2131624044))
        this.titleBar.btnRight.setOnClickListener {
            startActivity(Intent(this, SearchReportActivity::class.java))
        }
        findViewById<RecyclerView>(R.id.recycleView).adapter = reportAdapter
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex += 1
                sinologyCurriculumViewModel.setSearchReportListLiveData(pageIndex, pageSize, "")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                sinologyCurriculumViewModel.setSearchReportListLiveData(pageIndex, pageSize, "")
            }
        })
        // The adapter passes a position in source; locked items only show a toast, while others
        // open the detail screen with the id as a string plus the report URL.
        reportAdapter.onClick = {
            if(source[it].locked){
                showToast("对不起，您暂无权限查看此研究报告！")
            }else{
                val intent = Intent(this, ReportDetailActivity::class.java)
                intent.putExtra("REPORT_ID",source[it].id.toString())
                intent.putExtra("WEB_URL",source[it].reportUrl)
                startActivity(intent)
            }
        }
        // Starts the first load by triggering onRefresh, which requests page 1, so the screen
        // needs no separate initial request.
        findViewById<SmartRefreshLayout>(R.id.smartRefresh).autoRefresh()
    }

    private fun initModel() {
        sinologyCurriculumViewModel.searchReportListLiveData.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it.data?.let { data ->
                    if (data.size < pageSize) {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartRefresh).setEnableLoadMore(true)
                    }
                    // Both finish calls run whichever gesture started the request, so the active
                    // spinner always stops.
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
                    // Page 1 comes from a refresh, so old rows are dropped and the empty-state
                    // view is decided only here; later pages never toggle it.
                    if (pageIndex == 1) {
                        source.clear()
                        if(data.size == 0){
                            findViewById<TextView>(R.id.tv_no_date).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycleView).visibility = View.GONE
                        }else{
                            findViewById<TextView>(R.id.tv_no_date).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recycleView).visibility = View.VISIBLE
                        }
                    }
                    // For pages after the first this appends to the rows already shown.
                    source.addAll(data)
                    reportAdapter.notifyDataSetChanged()
                }
            } else if (it.status == Status.ERROR) {
                // Undoes the load-more increment, but a failed refresh leaves pageIndex at 1;
                // statuses other than SUCCESS and ERROR are ignored.
                if (pageIndex > 1) {
                    pageIndex -= 1
                }
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.smartRefresh).finishRefresh()
            }
        })
    }
}
