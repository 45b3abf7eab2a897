// What the Kotlin Android Extensions plugin generated for layout activity_my_collection.
package kotlinx.android.synthetic.main.activity_my_collection

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.mibenia.leyan.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each read runs findViewById again on the activity's window, and nothing is cached. The view
 * class comes from the property type, so another class under this id fails with a cast error where
 * the property is read.
 */
val Activity.smartRefresh: SmartRefreshLayout get() = findViewById(R.id.smartRefresh)
/**
 * The same lookup as the recyclerView properties of the publish and publish-detail packages; which
 * one applies depends only on the import.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
