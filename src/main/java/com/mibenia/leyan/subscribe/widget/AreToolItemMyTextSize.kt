/*
 * Gives the font-size tool a 36dp square icon and reports the size under the cursor or selection
 * to a registered listener. getView builds the icon once and caches it. onSelectionChanged reads
 * AreFontSizeSpan spans from the editor's text and passes one size to the listener, with 16 when
 * no span is found.
 */
package com.mibenia.leyan.subscribe.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chinalwb.are.Util
import com.chinalwb.are.spans.AreFontSizeSpan
import com.chinalwb.are.styles.toolitems.ARE_ToolItem_FontSize
import com.mibenia.leyan.R

class AreToolItemMyTextSize : ARE_ToolItem_FontSize() {

    /**
     * Set through setTextSizeChangerListener; while it is null, no size is reported.
     */
    private var mListener: TextSizeListener? = null

    override fun getView(context: Context?): View {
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
            iv.setImageResource(R.drawable.ic_textsize)
            iv.bringToFront()
            mToolItemView = iv
        }
        return mToolItemView
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val areEditText = getEditText()
        val text = areEditText.editableText

        if (selStart > 0 && selStart == selEnd) {
            // No selection, check the char before the cursor.
            val spans = text.getSpans(selStart - 1, selStart, AreFontSizeSpan::class.java)
            // 16 is reported when the character before the cursor has no size span; when several
            // spans cover it, the last one returned wins.
            var spanSize = 16
            if (spans.isNotEmpty()) {
                val span = spans[spans.size - 1]
                spanSize = span.getDynamicFeature()
            }
            mListener?.setCheckedTextSize(spanSize)
        } else {
            // Check if have size spans in selection
            val spans = text.getSpans(selStart, selEnd, AreFontSizeSpan::class.java)
            // 16 is both the default and the "not yet set" mark, so a span of size 16 leaves the
            // slot open and the next span's size is taken. For example, spans 16 then 20 report
            // 20, while spans 20 then 24 return early without notifying.
            var firstSpanSize = 16
            for (span in spans) {
                val sizeForThisSpan = span.getDynamicFeature()
                if (firstSpanSize == 16) {
                    firstSpanSize = sizeForThisSpan
                } else if (firstSpanSize != sizeForThisSpan) {
                    // 表示多种样式混杂. 就应该 return.
                    return
                }
            }

            if (mListener != null) {
                mListener!!.setCheckedTextSize(firstSpanSize)
            }
        }
    }

    fun setTextSizeChangerListener(listener: TextSizeListener) {
        this.mListener = listener
    }

    interface TextSizeListener {
        fun setCheckedTextSize(spanSize: Int)
    }
}
