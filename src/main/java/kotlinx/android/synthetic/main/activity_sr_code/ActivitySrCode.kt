// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_sr_code.
package kotlinx.android.synthetic.main.activity_sr_code

import android.app.Activity
import com.mibenia.leyan.R

/**
 * Each property repeats findViewById on every read, so keep the result in a local when one view is
 * used several times in a row.
 */
val Activity.llQrCode: android.widget.LinearLayout get() = findViewById(R.id.llQrCode)
val Activity.tvSubscriptionName: android.widget.TextView get() = findViewById(R.id.tvSubscriptionName)
val Activity.imgQrCode: android.widget.ImageView get() = findViewById(R.id.imgQrCode)
/**
 * btnShare and btnSaveQrCode are typed Button; another class under these ids fails with a cast
 * error where it is read.
 */
val Activity.btnShare: android.widget.Button get() = findViewById(R.id.btnShare)
val Activity.btnSaveQrCode: android.widget.Button get() = findViewById(R.id.btnSaveQrCode)
