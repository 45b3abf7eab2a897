// What the Kotlin Android Extensions plugin generated for layout activity_report_detail.
package kotlinx.android.synthetic.main.activity_report_detail

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.mibenia.leyan.R

/**
 * Every property here repeats the window search on each read, so it only finds views once the
 * layout is set and walks the view tree at every access.
 */
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.placeholder_view: View get() = findViewById(R.id.placeholder_view)
val Activity.img_share: ImageView get() = findViewById(R.id.img_share)
/**
 * The include_ views are searched across the whole window like the rest, so if the id appears more
 * than once, the first view carrying it wins.
 */
val Activity.include_right_ly: LinearLayout get() = findViewById(R.id.include_right_ly)
val Activity.include_text: TextView get() = findViewById(R.id.include_text)
/**
 * Typed as WebView, so a different view class under this id fails with a cast error where it is
 * read.
 */
val Activity.web_view: WebView get() = findViewById(R.id.web_view)
