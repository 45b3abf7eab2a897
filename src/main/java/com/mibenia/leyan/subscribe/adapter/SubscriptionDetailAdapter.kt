/*
 * Fills a RecyclerView for one subscription account: a header row built from selectSub, then one
 * row for each SubMessage in subMessages. getItemViewType returns a layout resource id chosen from
 * the row's position and the message's content type, and onCreateViewHolder inflates that same id
 * and picks a holder class by comparing it against known layouts, so the two methods must agree on
 * those ids. onBindViewHolder fills each holder and sets click handlers that start detail
 * activities, passing the message or the description as an extra. Clicks on the header's subscribe
 * control are reported through focusOnClickListener, and a partial rebind with any payload
 * refreshes only the header's subscription status.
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mibenia.leyan.R
import com.mibenia.leyan.control.ExpandTextView1
import com.mibenia.leyan.control.MoHuGlide
import com.mibenia.leyan.model.SelectSubInfo
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity
import com.mibenia.leyan.subscribe.activity.PublishDataDetailActivity
import com.mibenia.leyan.subscribe.activity.SubscriptionDescriptionActivity
import com.mibenia.leyan.ui.interfaces.CustomClickListener

/**
 * subMessages and selectSub are read again on every count, view-type and bind call, so any change
 * to them only reaches the screen after the matching RecyclerView notify call.
 */
class SubscriptionDetailAdapter(
    val context: Context,
    private val subMessages: MutableList<SubMessage>,
    val selectSub: SelectSubInfo
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called only from the header's subscribe control, with the bound position and the clicked
     * view; because it is lateinit, setFocusOnClickListener must run before that control is
     * clicked, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var focusOnClickListener: ((Int, View) -> Unit)

    fun setFocusOnClickListener(listener: (Int, View) -> Unit) {
        focusOnClickListener = listener
    }

    /**
     * The view type is itself a layout resource id, so each branch inflates viewType directly; any
     * id not matched here, such as the loading footer layout, ends up in a NoDataViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_subscrip_detail_head) {
            val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)
            return HeadViewHolder(view)
        }
        if (viewType == R.layout.item_subscrip_detail_voice) {
            val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)
            return VoiceViewHolder(view)
        }
        if (viewType == R.layout.item_subscrip_detail_text) {
            val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)
            return TextViewHolder(view)
        }
        if (viewType == R.layout.item_subscrip_detail_ic) {
            val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)
            return ImageTextViewHolder(view)
        }
        val view: View = LayoutInflater.from(context).inflate(viewType, parent, false)
        return NoDataViewHolder(view)
    }

    /**
     * The extra row is the header at position 0; for example, 3 messages give 4 rows. With no
     * messages the list still shows the header alone.
     */
    override fun getItemCount(): Int {
        return if (subMessages.size > 0) {
            subMessages.size + 1
        } else 1
    }

    /**
     * Row n ≥ 1 shows subMessages[n - 1], and row 0 is the header; each branch checks the holder's
     * class as well, so a holder that does not match the data is left unbound.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (position == 0) {
            if (holder is HeadViewHolder) {
                var viewHolder: HeadViewHolder = holder
                // The header is filled only when selectSub.id has at least one character;
                // otherwise the inflated layout is left as it is.
                if (selectSub.id.length > 0) {
                    MoHuGlide.getInstance().glideImg(
                        context,
                        selectSub.portrait,
                        viewHolder.imageHead
                    )
                    // Line breaks are replaced with spaces so the header shows the description as
                    // one run of text; the full, unchanged text is what the description screen
                    // receives.
                    viewHolder.tvDescription.setText(selectSub.descr.replace("\n", " "))
                    viewHolder.tvName.setText(selectSub.name)
                    // Status text, text colour and background are chosen from selectSub.subscribe;
                    // the payload overload below repeats this same block, so both must be changed
                    // together.
                    if (selectSub.subscribe) {
                        viewHolder.tvStatue.setText("取消订阅")
                        viewHolder.tvStatue.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorAdc685
                            )
                        )
                        viewHolder.linearFocuse.setBackgroundResource(R.drawable.phone)
                    } else {
                        viewHolder.tvStatue.setText("关注订阅号")
                        viewHolder.tvStatue.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color808080
                            )
                        )
                        viewHolder.linearFocuse.setBackgroundResource(R.drawable.shape_color5876bc_bg)
                    }
                    // The captured position is always 0 here, since this branch only runs for the
                    // header row.
                    viewHolder.linearFocuse.setOnClickListener { v ->
                        focusOnClickListener.invoke(
                            position,
                            v
                        )
                    }
                    // Only onSingleClick opens the description screen; onFastClick is left empty,
                    // so that callback does nothing.
                    viewHolder.llDescription.setOnClickListener(object : CustomClickListener() {
                        override fun onSingleClick() {
                            var intent = Intent(
                                context, SubscriptionDescriptionActivity::class.java
                            )
                            intent.putExtra("SUBSCRIPTION_DESCRIPTION", selectSub.descr)
                            context.startActivity(intent)
                        }

                        override fun onFastClick() {}
                    })
                }
            }
        } else {
            if (subMessages.size > 0) {
                val data: SubMessage = subMessages.get(position - 1)
                // The type check repeats the mapping in getItemViewType, where "TEXT" selects the
                // text layout.
                if (holder is TextViewHolder && data.contentObj.type == "TEXT") {
                    var viewHolder: TextViewHolder = holder
                    viewHolder.tvTime.setText(data.createTime)
                    viewHolder.tvContent.setText(data.contentObj.content)
                    // Tapping the expandable text opens the detail screen with the whole
                    // SubMessage under "CONTENT_DATA".
                    viewHolder.tvContent.setContentClicksListener(object :
                        ExpandTextView1.ContentClick {
                        override fun onContentClick() {
                            var intent = Intent(
                                context, PublishDataDetailActivity::class.java
                            )
                            intent.putExtra("CONTENT_DATA", data)
                            context.startActivity(intent)
                        }
                    })
                } else if (holder is VoiceViewHolder && data.contentObj.type == "AUDIO") {
                    var viewHolder: VoiceViewHolder = holder
                    viewHolder.tvTime.setText(data.createTime)
                    viewHolder.tvTitle.setText(data.contentObj.name)
                    viewHolder.tvVoiceTime.setText(data.contentObj.duration)
                    viewHolder.cvAudio.setOnClickListener {
                        var intent = Intent(
                            context, PublishDataDetailActivity::class.java
                        )
                        intent.putExtra("CONTENT_DATA", data)
                        context.startActivity(intent)
                    }
                } else if (holder is ImageTextViewHolder) {
                    var viewHolder: ImageTextViewHolder = holder
                    viewHolder.tvTime.setText(data.createTime)
                    if (data.contentObj.type == "IMAGE" || data.contentObj.type == "ARTICLE" || data.contentObj.type == "VIDEO") {
                        // All text parts start hidden and are shown one by one when their field is
                        // not empty, so a recycled view does not keep text from an earlier
                        // message.
                        viewHolder.linearText.setVisibility(View.GONE)
                        viewHolder.tvSubTitle.setVisibility(View.GONE)
                        viewHolder.tvTitle.setVisibility(View.GONE)
                        if (data.contentObj.description != "") {
                            viewHolder.linearText.setVisibility(View.VISIBLE)
                            viewHolder.tvSubTitle.setText(data.contentObj.description)
                            viewHolder.tvSubTitle.setVisibility(View.VISIBLE)
                        }
                        // For "VIDEO" this runs after the description step and replaces it: a
                        // description "a" with content "b" shows "b" in the subtitle.
                        if (data.contentObj.content != "" && data.contentObj.type == "VIDEO") {
                            viewHolder.linearText.setVisibility(View.VISIBLE)
                            viewHolder.tvSubTitle.setText(data.contentObj.content)
                            viewHolder.tvSubTitle.setVisibility(View.VISIBLE)
                        }
                        if (data.contentObj.name != "") {
                            viewHolder.linearText.setVisibility(View.VISIBLE)
                            viewHolder.tvTitle.setText(data.contentObj.name)
                            viewHolder.tvTitle.setVisibility(View.VISIBLE)
                        }
                        // fileUrl may hold several comma-separated URLs; only the first is used as
                        // the cover, so "u1,u2" shows u1.
                        var urlArr: List<String> = data.contentObj.fileUrl.split(",")
                        if (urlArr.size > 0) {
                            // The type decides which badge icon is shown and the scale type:
                            // MATRIX for images and articles, CENTER_CROP for the video frame.
                            if (data.contentObj.type == "IMAGE") {
                                viewHolder.imageType.setVisibility(View.VISIBLE)
                                viewHolder.videoType.setVisibility(View.GONE)
                                viewHolder.imageConver.setScaleType(ImageView.ScaleType.MATRIX)
                                MoHuGlide.getInstance().glideImgNoDefault(
                                    context,
                                    urlArr.get(0),
                                    viewHolder.imageConver
                                )
                            } else if (data.contentObj.type == "VIDEO") {
                                viewHolder.imageType.setVisibility(View.GONE)
                                viewHolder.videoType.setVisibility(View.VISIBLE)
                                viewHolder.imageConver.setScaleType(ImageView.ScaleType.CENTER_CROP)
                                // Cover is a snapshot frame taken from the video by the storage service
                                MoHuGlide.getInstance().glideImgNoDefault(
                                    context,
                                    urlArr.get(0) + "?x-oss-process=video/snapshot,t_1100,m_fast,ar_auto",
                                    viewHolder.imageConver
                                )
                            } else {
                                viewHolder.imageType.setVisibility(View.GONE)
                                viewHolder.videoType.setVisibility(View.GONE)
                                viewHolder.imageConver.setScaleType(ImageView.ScaleType.MATRIX)
                                MoHuGlide.getInstance().glideImgNoDefault(
                                    context,
                                    urlArr.get(0),
                                    viewHolder.imageConver
                                )
                            }
                        }
                    }
                    // The click handler is set for every message in this holder, but only
                    // "ARTICLE", "IMAGE" and "VIDEO" start an activity; any other type does
                    // nothing on tap.
                    viewHolder.cvImage.setOnClickListener{

                        when(data.contentObj.type){
                            "ARTICLE"->{
                                // Articles go to their own screen, which receives the message plus
                                // a "PAGE_SOURCE" extra; images and videos share the detail screen
                                // that also handles text and audio.
                                val intent = Intent(context,ArticleDetailsActivity::class.java)
                                intent.putExtra("CONTENT_DATA", data)
                                intent.putExtra("PAGE_SOURCE","")
                                context.startActivity(intent)
                            }
                            "IMAGE","VIDEO"->{
                                val intent = Intent(context,PublishDataDetailActivity::class.java)
                                intent.putExtra("CONTENT_DATA", data)
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty payload list falls through to the adapter's default, which calls the two-argument
     * onBindViewHolder for a full bind. Any non-empty payload, whatever it holds, redraws only the
     * header's subscription status and leaves message rows unchanged.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the status text, colour and background are updated; the image, name,
            // description and click handlers from the last full bind stay in place.
            if (holder is HeadViewHolder) {
                if (selectSub.id.length > 0) {
                    if (selectSub.subscribe) {
                        holder.tvStatue.setText("取消订阅")
                        holder.tvStatue.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorAdc685
                            )
                        )
                        holder.linearFocuse.setBackgroundResource(R.drawable.phone)
                    } else {
                        holder.tvStatue.setText("关注订阅号")
                        holder.tvStatue.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.color808080
                            )
                        )
                        holder.linearFocuse.setBackgroundResource(R.drawable.shape_color5876bc_bg)
                    }
                }
            }
        }
    }

    /**
     * Position 0 always maps to the header layout; other positions map from the message's content
     * type, so any type other than "TEXT" and "AUDIO" uses the image/text layout.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType: Int = 0
        if (position == 0) {
            viewType = R.layout.item_subscrip_detail_head
        } else {
            if (subMessages.size > 0) {
                when (subMessages.get(position - 1).contentObj.type) {
                    "TEXT" -> {
                        viewType = R.layout.item_subscrip_detail_text
                    }
                    "AUDIO" -> {
                        viewType = R.layout.item_subscrip_detail_voice
                    }
                    else -> {
                        viewType = R.layout.item_subscrip_detail_ic
                    }
                }
            } else {
                viewType = R.layout.footer_loading_order
            }
        }
        return viewType
    }

    /**
     * Holds the header's views; the description area and the subscribe control (linearFocuse) get
     * their click handlers in onBindViewHolder.
     */
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llDescription: LinearLayout = itemView.findViewById(R.id.ll_description)
        val imageHead: ImageView = itemView.findViewById(R.id.img_head)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvDescription: TextView = itemView.findViewById(R.id.tv_description)
        val tvStatue: TextView = itemView.findViewById(R.id.tv_statue)
        val linearFocuse: LinearLayout = itemView.findViewById(R.id.linear_focuse)
    }

    /**
     * cvText is looked up but not used for binding; clicks on this row go through tvContent's
     * content-click listener.
     */
    class TextViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        private val cvText: CardView = view.findViewById(R.id.cvText)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvContent: ExpandTextView1 = view.findViewById(R.id.tv_content)
    }

    /**
     * The whole cvAudio card is the click target that opens the detail screen.
     */
    class VoiceViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val cvAudio: CardView = view.findViewById(R.id.cvAudio)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvVoiceTime: TextView = view.findViewById(R.id.tv_voice_time)
    }

    /**
     * imageType and videoType are badge icons whose visibility the adapter sets by content type,
     * and linearText holds tvTitle and tvSubTitle and is hidden when both are empty.
     */
    class ImageTextViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {
        val cvImage: CardView = view.findViewById(R.id.cvImage)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val imageConver: ImageView = view.findViewById(R.id.img_conver)
        val imageType: ImageView = view.findViewById(R.id.img_type)
        val videoType: ImageView = view.findViewById(R.id.video_type)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvSubTitle: TextView = view.findViewById(R.id.tv_sub_title)
        val linearText: LinearLayout = view.findViewById(R.id.linear_text)
    }

    /**
     * Holds no views of its own; it is used for any view type that onCreateViewHolder does not
     * match, and onBindViewHolder leaves it as inflated.
     */
    class NoDataViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    }

}
