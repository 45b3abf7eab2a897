// What the Kotlin Android Extensions plugin generated for layout activity_search_launcher.
package kotlinx.android.synthetic.main.activity_search_launcher

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mibenia.leyan.R

/**
 * Each property walks the activity's view tree on every read; nothing is cached between reads.
 */
val Activity.linear_search: LinearLayout get() = findViewById(R.id.linear_search)
val Activity.linear_code: LinearLayout get() = findViewById(R.id.linear_code)
/**
 * relative_phone and relative_scan are typed RelativeLayout, so the layout must use that class
 * under those ids or the read fails with a cast error.
 */
val Activity.relative_phone: RelativeLayout get() = findViewById(R.id.relative_phone)
val Activity.relative_scan: RelativeLayout get() = findViewById(R.id.relative_scan)
val Activity.tv_code: TextView get() = findViewById(R.id.tv_code)
