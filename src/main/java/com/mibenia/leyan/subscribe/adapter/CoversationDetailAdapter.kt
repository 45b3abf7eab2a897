/*
 * Shows a list of SubMessage items in a RecyclerView, as chat bubbles for private conversations
 * and as cards for other published content. getItemViewType picks a layout value from the
 * conversation type, the sender id and the content type. onCreateViewHolder inflates that same
 * value and wraps the view in a matching holder. onBindViewHolder then fills the holder and wires
 * click handlers that start a detail activity, passing either the whole message or a user id. The
 * list given at construction is only read by position here; portraits load through
 * ImageLoaderUtils and cover images through MoHuGlide.
 */
package com.mibenia.leyan.subscribe.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.mibenia.leyan.control.ExpandTextView1
import com.mibenia.leyan.control.MoHuGlide
import com.mibenia.leyan.im.IMManager
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity
import com.mibenia.leyan.subscribe.activity.PublishDataDetailActivity
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity
import com.mibenia.leyan.ui.activity.UserDetailActivity
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.ImageLoaderUtils

import io.rong.sight.R

/**
 * The same context inflates every row and starts every detail activity. No new-task flag is added
 * to these intents.
 */
class CoversationDetailAdapter(
    val context: Context,
    private val subMessages: List<SubMessage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The view type is the layout resource id of the item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch passes viewType straight to inflate, so every value from getItemViewType
        // must be a real layout. Any value not listed here, including the one returned for image,
        // article and video content, falls to ImageTextViewHolder.
        return when (viewType) {
            2131493130 -> ConversationLeftViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(viewType, parent, false)
            )
            2131493131 -> ConversationRightViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(viewType, parent, false)
            )
            2131493461 -> TextViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(viewType, parent, false)
            )
            2131493462 -> VoiceViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(viewType, parent, false)
            )
            else -> ImageTextViewHolder(
                LayoutInflater.from(
                    context
                ).inflate(viewType, parent, false)
            )
        }
    }

    /**
     * For PRIVATE conversations only the sender prefix decides the bubble side, and the content
     * type is ignored. For example, a PRIVATE audio message from a "DYH" sender still gets the
     * left bubble layout, not the voice card.
     */
    override fun getItemViewType(position: Int): Int {
        if (subMessages[position].conversationType == "PRIVATE") {
            // Messages from a subscription account are shown on the left
            return if (subMessages[position].senderId.startsWith("DYH")) {
                2131493130
            } else {
                2131493131
            }
        } else {
            // Every content type other than TEXT and AUDIO shares the image-text card layout,
            // including unknown types.
            return when (subMessages[position].contentObj.type) {
                "TEXT" -> 2131493461
                "AUDIO" -> 2131493462
                else -> 2131493460
            }
        }
    }

    override fun getItemCount(): Int {
        return subMessages.size
    }

    /**
     * Click listeners are set again on every bind, so a recycled holder opens the message now at
     * this position rather than the one it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val subMessage = subMessages[position]
        // Bubble drawables come from io.rong.sight.R, while view ids come from the app's own R
        // class.
        if (holder is ConversationLeftViewHolder) {
            val portrait = subMessage.portrait
            ImageLoaderUtils.displayUserDescritpionImage(portrait, holder.imgPortrait)
            holder.tvContent.text = subMessage.contentObj.content
            holder.tvContent.setBackgroundResource(R.drawable.rc_ic_bubble_left)
            // Tapping a left portrait opens the subscription detail for the sender, passing
            // senderId under "ID".
            holder.imgPortrait.setOnClickListener {
                val intent = Intent(context, SubscriptionDetailActivity::class.java)
                intent.putExtra("ID", subMessage.senderId)
                context.startActivity(intent)
            }
        }
        if (holder is ConversationRightViewHolder) {
            holder.tvContent.text = subMessage.contentObj.content
            ImageLoaderUtils.displayUserDescritpionImage(subMessage.avatar, holder.imgPortrait)
            holder.tvContent.setBackgroundResource(R.drawable.rc_ic_bubble_right)
            // The right portrait always opens the current IM user's own detail page, whatever the
            // message's sender id is.
            holder.imgPortrait.setOnClickListener {
                val intent = Intent(context, UserDetailActivity::class.java)
                intent.putExtra("target_id", IMManager.getInstance().currentId)
                context.startActivity(intent)
            }
        }
        // For non-private messages the holder class was chosen from this same content type, so the
        // type test and the holder check agree.
        if (holder is TextViewHolder && subMessage.contentObj.type == "TEXT") {
            holder.tvTime.text = subMessage.createTime
            holder.tvContent.text = subMessage.contentObj.content
            holder.tvContent.setContentClicksListener(object : ExpandTextView1.ContentClick {
                override fun onContentClick() {
                    val intent = Intent(context, PublishDataDetailActivity::class.java)
                    // The whole SubMessage goes in as an extra, so its class must be Serializable
                    // or Parcelable for this putExtra overload to apply.
                    intent.putExtra("CONTENT_DATA", subMessage)
                    context.startActivity(intent)
                }
            })
        } else if (holder is VoiceViewHolder && subMessage.contentObj.type == "AUDIO") {
            holder.tvTime.text = subMessage.createTime
            holder.tvTitle.text = subMessage.contentObj.name
            // The duration is shown exactly as it is stored, with no formatting.
            holder.tvVoiceTime.text = subMessage.contentObj.duration
            holder.cvAudio.setOnClickListener {
                val intent = Intent(context, PublishDataDetailActivity::class.java)
                intent.putExtra("CONTENT_DATA", subMessage)
                context.startActivity(intent)
            }
        } else if (holder is ImageTextViewHolder) {
            holder.tvTime.text = subMessage.createTime
            // The labelled run lets each cover branch leave early with return@lit and still reach
            // the click-listener setup below.
            run lit@{
                if (subMessage.contentObj.type == "IMAGE" || subMessage.contentObj.type == "ARTICLE" || subMessage.contentObj.type == "VIDEO") {
                    // All three text views are hidden first, so a recycled card shows only the
                    // fields this message has. Each non-empty field below shows the container
                    // again.
                    holder.linearText.visibility = View.GONE
                    holder.tvSubTitle.visibility = View.GONE
                    holder.tvTitle.visibility = View.GONE
                    if (subMessage.contentObj.description != "") {
                        holder.linearText.visibility = View.VISIBLE
                        holder.tvSubTitle.text = subMessage.contentObj.description
                        holder.tvSubTitle.visibility = View.VISIBLE
                    }
                    // For VIDEO the content overwrites the description in the same view. With
                    // description "A" and content "B", the subtitle ends as "B"; for IMAGE or
                    // ARTICLE it stays "A".
                    if (subMessage.contentObj.content != "" && subMessage.contentObj.type == "VIDEO") {
                        holder.linearText.visibility = View.VISIBLE
                        holder.tvSubTitle.text = subMessage.contentObj.content
                        holder.tvSubTitle.visibility = View.VISIBLE
                    }
                    if (subMessage.contentObj.name != "") {
                        holder.linearText.visibility = View.VISIBLE
                        holder.tvTitle.text = subMessage.contentObj.name
                        holder.tvTitle.visibility = View.VISIBLE
                    }

                    val fileUrls = subMessage.contentObj.fileUrl
                    // Only the first comma-separated URL is used as the cover; any further URLs
                    // are ignored here.
                    val split = fileUrls.split(",")
                    if (!split.isNullOrEmpty()) {
                        when (subMessage.contentObj.type) {
                            "IMAGE" -> {
                                // Image covers use MATRIX scaling and show the image badge while
                                // hiding the video badge.
                                holder.imageType.visibility = View.VISIBLE
                                holder.videoType.visibility = View.GONE
                                holder.imageConver.scaleType = ImageView.ScaleType.MATRIX
                                MoHuGlide.getInstance().glideImgNoDefault(
                                    context, split[0],
                                    holder.imageConver
                                )
                                return@lit
                            }
                            "VIDEO" -> {
                                // Video covers use CENTER_CROP and show only the video badge.
                                holder.imageType.visibility = View.GONE
                                holder.videoType.visibility = View.VISIBLE
                                holder.imageConver.scaleType = ImageView.ScaleType.CENTER_CROP
                                // Use a video frame snapshot as the cover
                                MoHuGlide.getInstance().glideImgNoDefault(
                                    context,
                                    split[0] + "?x-oss-process=video/snapshot,t_" + "1100" + ",m_fast,ar_auto",
                                    holder.imageConver
                                )
                                return@lit
                            }
                            else -> {
                                // The outer test leaves only ARTICLE for this branch. It shows no
                                // badge and uses the first URL as the cover.
                                holder.imageType.visibility = View.GONE
                                holder.videoType.visibility = View.GONE
                                holder.imageConver.scaleType = ImageView.ScaleType.MATRIX
                                MoHuGlide.getInstance().glideImgNoDefault(
                                    context, split[0],
                                    holder.imageConver
                                )
                                return@lit
                            }
                        }

                    }
                }
            }

            // IMAGE and VIDEO open the publish detail screen and ARTICLE opens the article screen
            // with an empty PAGE_SOURCE. Any other content type makes the tap do nothing.
            holder.cvImage.setOnClickListener {
                when (subMessage.contentObj.type) {
                    "IMAGE", "VIDEO" -> {
                        val intent = Intent(context, PublishDataDetailActivity::class.java)
                        intent.putExtra("CONTENT_DATA", subMessage)
                        context.startActivity(intent)
                    }
                    "ARTICLE" -> {
                        val intent = Intent(context, ArticleDetailsActivity::class.java)
                        intent.putExtra("CONTENT_DATA", subMessage);
                        intent.putExtra("PAGE_SOURCE", "");
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Each holder looks its views up once, when it is created, so binding never repeats the
     * lookups. Left and right holders find the same ids, so both layouts must contain them, or the
     * cast throws.
     */
    class ConversationLeftViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val imgPortrait: SelectableRoundedImageView = view.findViewById<View>(com.mibenia.leyan.R.id.imgPortrait) as SelectableRoundedImageView
        val tvContent: TextView = view.findViewById<View>(com.mibenia.leyan.R.id.tvContent) as TextView
    }

    class ConversationRightViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val imgPortrait: SelectableRoundedImageView = view.findViewById<View>(com.mibenia.leyan.R.id.imgPortrait) as SelectableRoundedImageView
        val tvContent: TextView = view.findViewById<View>(com.mibenia.leyan.R.id.tvContent) as TextView
    }

    /**
     * tvContent must be an ExpandTextView1, because bind sets its content-click callback.
     */
    class TextViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        private val cvText: CardView = view.findViewById(com.mibenia.leyan.R.id.cvText)
        val tvTime: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_time)
        val tvContent: ExpandTextView1 = view.findViewById(com.mibenia.leyan.R.id.tv_content)
    }

    /**
     * cvAudio is the only clickable view here. The title and duration views are filled from the
     * message name and duration.
     */
    class VoiceViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val cvAudio: CardView = view.findViewById(com.mibenia.leyan.R.id.cvAudio)
        val tvTime: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_time)
        val tvTitle: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_title)
        val tvVoiceTime: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_voice_time)
    }

    /**
     * All eight views must exist in the image-text layout, because findViewById results are
     * assigned to non-null fields and bind touches all of them except cvImage's children.
     */
    class ImageTextViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val cvImage: CardView = view.findViewById(com.mibenia.leyan.R.id.cvImage)
        val tvTime: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_time)
        val imageConver: ImageView = view.findViewById(com.mibenia.leyan.R.id.img_conver)
        val imageType: ImageView = view.findViewById(com.mibenia.leyan.R.id.img_type)
        val videoType: ImageView = view.findViewById(com.mibenia.leyan.R.id.video_type)
        val tvTitle: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_title)
        val tvSubTitle: TextView = view.findViewById(com.mibenia.leyan.R.id.tv_sub_title)
        val linearText: LinearLayout = view.findViewById(com.mibenia.leyan.R.id.linear_text)
    }
}
