// Stands in for the Kotlin Android Extensions synthetic properties of layout subscription_publish_detail_activity.
package kotlinx.android.synthetic.main.subscription_publish_detail_activity

import android.app.Activity
import com.mibenia.leyan.R

/**
 * Every property runs findViewById on the activity's window at each read; nothing is cached, so
 * repeated reads walk the view tree again.
 */
val Activity.tvPublishTitle: android.widget.TextView get() = findViewById(R.id.tvPublishTitle)
val Activity.tvPublishName: android.widget.TextView get() = findViewById(R.id.tvPublishName)
val Activity.tvPublishTime: android.widget.TextView get() = findViewById(R.id.tvPublishTime)
/**
 * Named webView, not web_view as in the report-detail package, and looked up under its own id.
 */
val Activity.webView: android.webkit.WebView get() = findViewById(R.id.webView)
/**
 * smartRefresh and recyclerView have the same names and ids as in the my-collection package.
 * Importing both packages' properties into one file makes the names clash.
 */
val Activity.smartRefresh: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.smartRefresh)
val Activity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.tvPreviewNumber: android.widget.TextView get() = findViewById(R.id.tvPreviewNumber)
/**
 * llAdmire, imgAdmire and tvAdmire are three separate lookups, and each needs the layout's view
 * under its id to have the declared class.
 */
val Activity.llAdmire: android.widget.LinearLayout get() = findViewById(R.id.llAdmire)
val Activity.imgAdmire: android.widget.ImageView get() = findViewById(R.id.imgAdmire)
val Activity.tvAdmire: android.widget.TextView get() = findViewById(R.id.tvAdmire)
val Activity.llCommentsTitle: android.widget.LinearLayout get() = findViewById(R.id.llCommentsTitle)
val Activity.tvWriteMessage: android.widget.TextView get() = findViewById(R.id.tvWriteMessage)
val Activity.tvLeaveMessage: android.widget.TextView get() = findViewById(R.id.tvLeaveMessage)
