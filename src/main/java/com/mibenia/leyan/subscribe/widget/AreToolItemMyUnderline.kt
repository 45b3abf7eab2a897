/*
 * Gives the underline tool its own toolbar icon: a 36dp square ImageView with 5dp side margins,
 * built on the first call that has a context and returned from the cached mToolItemView
 * afterwards.
 */
package com.mibenia.leyan.subscribe.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chinalwb.are.Util
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Underline
import com.mibenia.leyan.R

class AreToolItemMyUnderline : ARE_ToolItem_Underline() {

    override fun getView(context: Context?): View {
        if (context == null) {
            return mToolItemView
        }
        if (mToolItemView == null) {
            val iv = ImageView(context)
            val h = Util.getPixelByDp(context, 36)
            val w = Util.getPixelByDp(context, 36)
            val ll = LinearLayout.LayoutParams(w, h)
            iv.layoutParams = ll
            // Margins set after assigning layoutParams still take effect, because the view holds
            // this same params object.
            ll.leftMargin = Util.getPixelByDp(context, 5)
            ll.rightMargin = Util.getPixelByDp(context, 5)
            iv.setImageResource(R.drawable.ic_underline)
            iv.bringToFront()
            mToolItemView = iv
        }
        return mToolItemView
    }
}
