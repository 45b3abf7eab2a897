/*
 * Shows subscription messages as chat bubbles, putting each one on the left or right according to
 * its sender id. getItemViewType returns a layout id for each position, onCreateViewHolder
 * inflates that id and wraps it in the matching holder, and onBindViewHolder fills that holder
 * from the SubMessage at the same position. Left rows load the avatar field and right rows load
 * the portrait field. Both kinds of row show the message content and its creation time.
 */
package com.mibenia.leyan.subscribe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.ImageLoaderUtils
import io.rong.sight.R

/**
 * Every callback reads subMessages by position, so the list's size and order must match what
 * RecyclerView was last notified of.
 */
class MessageConversationAdapter(private val context: Context, private val subMessages: MutableList<SubMessage>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The view type is the layout resource id; 2131493125 is the left-side layout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 2131493125) {
            val view =
                LayoutInflater.from(context).inflate(viewType, parent, false)
            ConversationLeftViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(context).inflate(viewType, parent, false)
            ConversationRightViewHolder(view)
        }

    override fun getItemCount(): Int = subMessages.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val subMessage = subMessages[position]
        // A holder is only ever one of the two classes, so at most one of these blocks runs. For
        // example, sender "DYH01" maps to the right id, then to ConversationRightViewHolder, and
        // gets the portrait and the right bubble.
        if (holder is ConversationLeftViewHolder) {
            ImageLoaderUtils.displayUserDescritpionImage(subMessage.avatar ,holder.imgPortrait )
            holder.tvContent.text = subMessage.contentObj.content
            holder.tvContent.setBackgroundResource(R.drawable.rc_ic_bubble_left)
            holder.tvSendTime.text = subMessage.createTime
        }
        if (holder is ConversationRightViewHolder) {
            ImageLoaderUtils.displayUserDescritpionImage(subMessage.portrait ,holder.imgPortrait )
            holder.tvContent.text = subMessage.contentObj.content
            holder.tvContent.setBackgroundResource(R.drawable.rc_ic_bubble_right)
            holder.tvSendTime.text = subMessage.createTime
        }
    }

    // Senders whose id does not start with "DYH" are shown on the left
    override fun getItemViewType(position: Int): Int {
        subMessages[position].conversationType
        // startsWith is case-sensitive, so a sender id such as "dyh01" is still placed on the
        // left.
        return if (!subMessages[position].senderId.startsWith("DYH")) 2131493125 else 2131493126
    }


    class ConversationLeftViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val imgPortrait: SelectableRoundedImageView = view.findViewById(R.id.imgPortrait)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        /**
         * tvSendTime is looked up through the app's own R class, while the other ids come from the
         * imported R.
         */
        val tvSendTime: TextView = view.findViewById(com.mibenia.leyan.R.id.tvSendTime)
    }

    class ConversationRightViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        val imgPortrait: SelectableRoundedImageView = view.findViewById(R.id.imgPortrait)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvSendTime: TextView = view.findViewById(com.mibenia.leyan.R.id.tvSendTime)
    }
}
