/*
 * Gives the font-color tool a 65dp wide icon and reports the color under the cursor or selection
 * to a registered listener, so the caller can show which color is active. getView builds the icon
 * once and caches it. onSelectionChanged reads AreForegroundColorSpan spans from the editor's text
 * and passes one color to the listener whenever it can settle on a single one.
 */
package com.mibenia.leyan.subscribe.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chinalwb.are.Util
import com.chinalwb.are.spans.AreForegroundColorSpan
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontColor
import com.mibenia.leyan.R

class AreToolItemMyTextColor : ARE_ToolItem_FontColor() {

    /**
     * Set through setTextColorChangerListener; while it is null, selection changes are still
     * worked out but reported to no one.
     */
    private var mListener: TextColorListener? = null

    override fun getView(context: Context?): View {
        if (context == null) {
            return mToolItemView
        }
        if (mToolItemView == null) {
            val iv = ImageView(context)
            val h = Util.getPixelByDp(context, 36)
            val w = Util.getPixelByDp(context, 65)
            val ll = LinearLayout.LayoutParams(w, h)
            ll.leftMargin = Util.getPixelByDp(context, 5)
            ll.rightMargin = Util.getPixelByDp(context, 5)
            iv.layoutParams = ll
            iv.setImageResource(R.drawable.ic_text_color)
            iv.bringToFront()
            mToolItemView = iv
        }
        return mToolItemView
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val areEditText = getEditText()
        val text = areEditText.editableText

        // Only a collapsed cursor after the first character reads the character before it; a
        // cursor at 0 or a real selection goes to the else branch.
        if (selStart > 0 && selStart == selEnd) {
            // No selection, check the char before the cursor.
            val spans = text.getSpans(selStart - 1, selStart, AreForegroundColorSpan::class.java)
            var spanColor = -1
            if (spans.isNotEmpty()) {
                // When several spans cover that character the last one returned wins; if there are
                // none, -1 is reported.
                val span = spans[spans.size - 1]
                spanColor = span.foregroundColor
            }
            if (mListener != null) {
                mListener!!.setCheckedTextColor(spanColor)
            }
        } else {
            // Check if have color spans in selection
            val spans = text.getSpans(selStart, selEnd, AreForegroundColorSpan::class.java)
            // null marks "no color seen yet", so the first span found sets it (-1 is white).
            var firstSpanColor: Int? = null
            // Example: spans red, red report red; spans red, blue return early, so the listener
            // keeps its previous color.
            for (span in spans) {
                val colorForThisSpan = span.foregroundColor
                if (firstSpanColor == null) {
                    firstSpanColor = colorForThisSpan
                } else if (firstSpanColor != colorForThisSpan) {
                    // 表示多种样式混杂. 就应该 return.
                    return
                }
            }

            if (mListener != null) {
                mListener!!.setCheckedTextColor(firstSpanColor ?: -1)
            }
        }
    }

    fun setTextColorChangerListener(listener: TextColorListener) {
        this.mListener = listener
    }

    interface TextColorListener {
        fun setCheckedTextColor(spanColor: Int)
    }
}
