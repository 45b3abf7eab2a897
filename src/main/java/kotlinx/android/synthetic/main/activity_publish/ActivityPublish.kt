// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_publish.
package kotlinx.android.synthetic.main.activity_publish

import android.app.Activity
import com.mibenia.leyan.R

/**
 * Looked up anew on every read, under the same id as the recyclerView of the other layout
 * packages.
 */
val Activity.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recyclerView)
/**
 * The layout's view under this id must be a TextView, or the read fails with a cast error.
 */
val Activity.tvNoData: android.widget.TextView get() = findViewById(R.id.tvNoData)
