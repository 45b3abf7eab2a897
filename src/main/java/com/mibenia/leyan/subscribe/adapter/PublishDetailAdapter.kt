/*
 * Lists the comments on a published item, with an optional footer row after the last comment. Once
 * setFooter stores a footer view, getItemCount adds one row, and getItemViewType marks the
 * position equal to the list size as type 0. onCreateViewHolder wraps that row in FooterViewHolder
 * and inflates the comment layout for every other row. onBindViewHolder fills only comment rows,
 * shows the first author reply when there is one, and forwards long presses to the listener given
 * to setOnLongClickListener.
 */
package com.mibenia.leyan.subscribe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mibenia.leyan.R
import com.mibenia.leyan.model.SubComment
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView

class PublishDetailAdapter(
    private var context: Context,
    private var list: MutableList<SubComment>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mFooterView: View? = null

    /**
     * This must be assigned before any comment row is long-pressed, because reading a lateinit
     * property before it is set throws.
     */
    private lateinit var onLongClickListener: (View, Int) -> Boolean

    fun setOnLongClickListener(listener: (View, Int) -> Boolean) {
        onLongClickListener = listener
    }

    companion object {}

    // View type 0 is the footer, 1 a comment
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Without a footer, every row gets a comment holder whatever its view type.
        return mFooterView?.let {
            if (viewType == 0) {
                return FooterViewHolder(it)
            }
            return CommentsViewHolder(
                LayoutInflater.from(context).inflate(2131493113, parent, false)
            )
        } ?: CommentsViewHolder(
            LayoutInflater.from(context).inflate(2131493113, parent, false)
        )

    }

    /**
     * For example, 5 comments plus a footer give 6 rows, with the footer at position 5.
     */
    override fun getItemCount(): Int = if (null == mFooterView) list.size else list.size + 1

    /**
     * Position list.size exists only while a footer is set, so type 0 is never requested
     * otherwise.
     */
    override fun getItemViewType(position: Int): Int = if (position == list.size) {
        0
    } else {
        1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders fail the safe cast below and are left unbound.
        val isFootView = holder is FooterViewHolder
        (holder as? CommentsViewHolder)?.apply {
            val comment = list[position]
            comment?.apply {
                Glide.with(context)
                    .load(comment.avatar)
                    .into(sivPortrait)

                tvCurrentReplyName.text = comment.nickname
                tvCurrentReplyContent.text = comment.content
                // Only the first reply is shown, however many exist. The else branch hides the
                // block because a recycled view may still show it from an earlier row.
                if (comment.replyComments.isNotEmpty()) {
                    llAuthorReply.visibility = View.VISIBLE
                    tvAuthorReplyContent.text = comment.replyComments[0].content
                } else {
                    llAuthorReply.visibility = View.GONE
                }

                llRoot.setOnClickListener {
                }
                llRoot.setOnLongClickListener {
                    // position is captured at bind time, so if items move without a rebind, the
                    // listener receives the old index.
                    onLongClickListener.invoke(llRoot, position)
                    // The listener's own result is discarded and false is returned, so the long
                    // press is reported as not handled.
                    false
                }
            }
        }
    }

    //添加一个尾部
    fun setFooter(footerView: View) {
        mFooterView = footerView
        // The footer is announced at index list.size, which is its position directly after the
        // comments.
        notifyItemInserted(list.size)
    }

    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var tvLoadMore: TextView = view.findViewById(R.id.tvLoadMore)
    }


    class CommentsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llRoot: LinearLayout = view.findViewById(R.id.llRoot)
        val sivPortrait: SelectableRoundedImageView = view.findViewById(R.id.sivPortrait)
        val tvCurrentReplyName: TextView = view.findViewById(R.id.tvCurrentReplyName)
        val tvCurrentReplyContent: TextView = view.findViewById(R.id.tvCurrentReplyContent)
        val llAuthorReply: LinearLayout = view.findViewById(R.id.llAuthorReply)
        val tvAuthorReplyContent: TextView = view.findViewById(R.id.tvAuthorReplyContent)
    }
}
