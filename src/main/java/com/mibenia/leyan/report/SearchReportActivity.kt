/*
 * Lets the user type a keyword and search reports through the same view model LiveData the list
 * screen uses. Pressing search on the keyboard trims the text and, if it is not blank, requests
 * page 1 with 20 items for that keyword. The observer registered in onCreate then either shows the
 * results or switches to an empty-state layout. There is no paging or refresh on this screen. Each
 * new search replaces the earlier results.
 */
package com.mibenia.leyan.report

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mibenia.leyan.R
import com.mibenia.leyan.model.SearchReportItem
import com.mibenia.leyan.model.Status
import com.mibenia.leyan.ui.BaseActivity
import com.mibenia.leyan.viewmodel.SinologyCurriculumViewModel

class SearchReportActivity : BaseActivity() {
    private val source: MutableList<SearchReportItem> = arrayListOf()
    private val reportAdapter by lazy {
        ReportAdapter(
            this,
            source
        )
    }
    private val sinologyCurriculumViewModel by lazy {
        return@lazy ViewModelProviders.of(this).get(SinologyCurriculumViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131493425)
        initView()
        // Only SUCCESS is handled; errors and other statuses leave the screen as it was.
        sinologyCurriculumViewModel.searchReportListLiveData.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                it.data?.let { data ->
                    if (data.isEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycle_view).visibility = View.GONE
                        findViewById<ImageView>(R.id.img_default).visibility = View.GONE
                        // The default image is hidden and only this text is shown in the empty
                        // state.
                        findViewById<TextView>(R.id.tv_default).text = "暂无搜索内容"
                    } else {
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycle_view).visibility = View.VISIBLE
                        // A non-empty result replaces the earlier results instead of appending,
                        // because every search asks for page 1.
                        source.clear()
                        source.addAll(data)
                        reportAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun initView() {
        // Same rule as the report list: locked items only show a toast, and the others open
        // ReportDetailActivity with the id and URL as extras.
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
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = reportAdapter
        // Clearing the text runs afterTextChanged below, which hides this delete icon again.
        findViewById<ImageView>(R.id.img_delete).setOnClickListener {
            findViewById<EditText>(R.id.edit_search).setText("")
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The delete icon is visible only while the field holds text.
                if (s.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // IME_NULL also covers the Enter key, so a hardware keyboard can start a search as
                // well as the on-screen search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // Trimmed, so input of only spaces counts as empty and shows the toast.
                    val searchTxt = findViewById<EditText>(R.id.edit_search).text.toString().trim()
                    if (TextUtils.isEmpty(searchTxt)) {
                        Toast.makeText(
                            this@SearchReportActivity,
                            "请输入搜索关键字", Toast.LENGTH_SHORT
                        ).show()
                        // Returning false leaves the action to default handling, while the true
                        // below marks it as consumed.
                        return false
                    } else {
                        // Always page 1 with a fixed size of 20, so at most the first 20 matches
                        // are ever shown.
                        sinologyCurriculumViewModel.setSearchReportListLiveData(1, 20, searchTxt)
                        return true
                    }
                }
                return false
            }

        })
    }
}
