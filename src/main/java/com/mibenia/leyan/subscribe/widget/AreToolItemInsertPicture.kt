/*
 * Supplies the toolbar button for the rich-text editor's image tool. It is a 36dp square ImageView
 * with 5dp side margins, built on the first call that has a context and then reused through the
 * inherited mToolItemView field.
 */
package com.mibenia.leyan.subscribe.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chinalwb.are.Util
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Image
import com.mibenia.leyan.R

class AreToolItemInsertPicture : ARE_ToolItem_Image() {

    override fun getView(context: Context?): View {
        // Without a context no view can be built, so the cached view is returned as it is.
        if (context == null) {
            return mToolItemView
        }
        if (mToolItemView == null) {
            val iv = ImageView(context)
            val h = Util.getPixelByDp(context, 36)
            val w = Util.getPixelByDp(context, 36)
            val ll = LinearLayout.LayoutParams(w, h)
            ll.leftMargin = Util.getPixelByDp(context, 5)
            ll.rightMargin = Util.getPixelByDp(context, 5)
            iv.layoutParams = ll
            iv.setImageResource(R.drawable.ic_insertpic)
            iv.bringToFront()
            mToolItemView = iv
        }
        return mToolItemView
    }
}
