/*
 * Shows a fixed list of report items in a RecyclerView, one row per item, and passes taps to a
 * callback set by the caller. The adapter only reads the list it is given. Each bind fills the
 * holder's cached views from the item at that position and sets a click listener on the row.
 */
package com.mibenia.leyan.report

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mibenia.leyan.R
import com.mibenia.leyan.model.SearchReportItem

class ReportAdapter(private val context: Context, private val source:List<SearchReportItem>): RecyclerView.Adapter<ReportAdapter.ReportViewHolder>() {
    /**
     * Must be assigned before any row is tapped. It receives the position the row had when it was
     * bound, so tapping the third row passes 2.
     */
    lateinit var onClick :(Int)->Unit
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
       val view = LayoutInflater.from(context).inflate(2131493414, parent, false)
        return ReportViewHolder(view)
    }

    override fun getItemCount(): Int {
        return source.size
    }

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val item = source[position]
        // Visibility is set in both branches because holders are reused. A holder last bound to a
        // locked item would otherwise keep showing the lock.
        if (item.locked) {
            holder.imgLock.visibility = View.VISIBLE
        } else {
            holder.imgLock.visibility = View.GONE
        }
        holder.tvTitle.text = item.title
        holder.tvContent.text = item.contentText
        holder.tvTime.text = item.createTime

        // A new listener replaces the one a reused holder had, so each tap reports this bind's
        // position.
        holder.itemView.setOnClickListener {
            onClick.invoke(position)
        }
    }

    /**
     * Finds the four child views once for each inflated row, so binding does not search the view
     * tree again.
     */
    class ReportViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imgLock = itemView.findViewById<ImageView>(R.id.img_lock)
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val tvContent = itemView.findViewById<TextView>(R.id.tv_content)
        val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
    }
}
