/*
 * Shows a list of publish records in a RecyclerView, with an optional header row on top that
 * states how many records there are. getItemViewType gives position 0 type 0, and
 * onCreateViewHolder makes a header holder for it only when setHeader has supplied a view.
 * onBindViewHolder reads mDatas one position behind the adapter position, fills each row with a
 * preview chosen by content type, and opens a detail screen when the row is tapped. The "more"
 * area opens a delete dialog, and its confirmation is passed to the listener set through
 * setItemDeleteClickListener.
 */
package com.mibenia.leyan.subscribe.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mibenia.leyan.R
import com.mibenia.leyan.model.SubMessage
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity
import com.mibenia.leyan.subscribe.activity.PublishDataDetailActivity
import com.mibenia.leyan.subscribe.activity.SubscriptionPublishActivity
import com.mibenia.leyan.ui.dialog.DelFriendCommentDialog
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView
import com.mibenia.leyan.utils.DateUtil
import com.mibenia.leyan.utils.ImageLoaderUtils

class SubscriptionPublishAdapter(val context: Context, private val mDatas: List<SubMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mHeaderView: View? = null
    /**
     * Assigned only by setItemDeleteClickListener; reading this lateinit property before then
     * throws UninitializedPropertyAccessException, so the listener must be set before any deletion
     * is confirmed.
     */
    private lateinit var itemDeleteClick: DeleteItemClick

    companion object {}


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 becomes the header only when a header view exists; otherwise position 0 is
        // inflated as an ordinary row.
        if (mHeaderView != null && viewType == 0) {
            return HeaderViewHolder(mHeaderView!!)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_subscription_publish, parent, false)
        return RecyclerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The header takes one extra row, so five records with a header give six rows.
        return if (mHeaderView == null) mDatas.size else mDatas.size + 1
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // The count shown is the number of records, not rows; for example, five records read
            // "共5条发布记录".
            holder.tvPublishNumber.text = "共" + mDatas.size + "条发布记录"
        }

        if (holder is RecyclerViewHolder) {
            // Rows come after the header, so adapter position 1 reads mDatas[0]; this offset
            // relies on the header being present.
            val data = mDatas[position - 1]
            holder.tvSendTimeDate.text = DateUtil.getDateTimeToMinute(data.createTime) + " 发送完毕"
            holder.tvSendPeople.text = "发送人数：" + data.receiverNum + "人"
            // Holders are recycled, so the media frame, both flags and the text colour are reset on
            // every bind before the type-specific branch sets them.
            holder.flMediaType.visibility = View.VISIBLE
            holder.imgAudioFlag.visibility = View.GONE
            holder.imgVideoFlag.visibility = View.GONE
            // Needed because the IMAGE branch can switch to a different colour, and a recycled
            // holder would otherwise keep that colour.
            holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.search_friend_color))
            // A type not listed here sets no text or image in this step.
            when (data.contentObj.type) {
                "ARTICLE" -> {
                    holder.tvContent.text = data.contentObj.name
                    ImageLoaderUtils.displayUserDescritpionImage(data.contentObj.fileUrl, holder.imgPicture)
                }
                "TEXT" -> {
                    holder.tvContent.text = data.contentObj.content
                    holder.flMediaType.visibility = View.GONE
                }
                "AUDIO" -> {
                    ImageLoaderUtils.displayUserDescritpionImage("", holder.imgPicture)
                    // AUDIO has no thumbnail, so the image area shows a plain grey background and
                    // the audio flag marks the row.
                    holder.imgPicture.setBackgroundColor(Color.parseColor("#F2F2F2"))
                    holder.tvContent.text = data.contentObj.content
                    holder.imgAudioFlag.visibility = View.VISIBLE
                    holder.imgVideoFlag.visibility = View.GONE
                }
                "IMAGE" -> {
                    val pictureUrl = data.contentObj.fileUrl
                    if (pictureUrl.isNotEmpty()) {
                        // fileUrl can hold several comma-separated URLs and only the first is
                        // shown; for example, "a.jpg,b.jpg" displays a.jpg.
                        val pictureList = pictureUrl.split(",")
                        ImageLoaderUtils.displayUserDescritpionImage(pictureList[0], holder.imgPicture)
                    }
                    if (data.contentObj.content.isEmpty()) {
                        // With no caption, a placeholder label is shown in a separate colour.
                        holder.tvContent.text = "【图片消息】"
                        holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.send_audio_size_color))
                    } else {
                        holder.tvContent.text = data.contentObj.content
                        holder.tvContent.setTextColor(ContextCompat.getColor(context, R.color.search_friend_color))
                    }
                }
                "VIDEO" -> {
                    val pictureUrl = data.contentObj.fileUrl
                    // Glide's frame option is given in microseconds, so 500000 takes the video
                    // frame at half a second, then centre-crops it as the thumbnail.
                    val option = RequestOptions().frame(500000L).centerCrop()
                    Glide.with(context).setDefaultRequestOptions(option)
                            .load(pictureUrl)
                            .into(holder.imgPicture)
                    holder.tvContent.text = data.contentObj.name
                    holder.imgAudioFlag.visibility = View.GONE
                    holder.imgVideoFlag.visibility = View.VISIBLE
                }
            }

            holder.llMore.setOnClickListener {
                // The position captured here is the adapter position, header included, and it is
                // passed on unchanged to the delete listener.
                showDeleteDialog(data, position)
            }
            holder.llItemBox.setOnClickListener {
                // Articles open their own detail screen with an empty page source, while the other
                // four types share one generic detail screen.
                when (data.contentObj.type) {
                    "ARTICLE" -> {
                        val intent = Intent(context, ArticleDetailsActivity::class.java)
                        intent.putExtra("CONTENT_DATA", data)
                        intent.putExtra("PAGE_SOURCE", "")
                        context.startActivity(intent)
                    }
                    "TEXT", "AUDIO", "IMAGE", "VIDEO" -> {
                        val intent = Intent(context, PublishDataDetailActivity::class.java)
                        intent.putExtra("CONTENT_DATA", data)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }

    //删除确认对话框
    private fun showDeleteDialog(subMessage: SubMessage, position: Int) {
        val delFriendCommentDialog = DelFriendCommentDialog()
        // The dialog only reports the confirmation; removing the record and refreshing the list
        // are left to the listener.
        delFriendCommentDialog.setmOnDelClick {
            itemDeleteClick.onItemClick(subMessage.id, position)
        }
        // The dialog needs that activity's fragment manager; in any other context, tapping "more"
        // shows nothing.
        if (context is SubscriptionPublishActivity) {
            delFriendCommentDialog.show(context.supportFragmentManager, "delete_publish_content")
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPublishNumber: TextView = view.findViewById(R.id.tvPublishNumber)
    }

    fun setHeader(headerView: View) {
        mHeaderView = headerView
        // Announcing an insertion at 0 moves every existing row down by one, which matches the
        // offset used when binding.
        notifyItemInserted(0)
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the adapter.
     */
    class RecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val llItemBox: LinearLayout = view.findViewById(R.id.llItemBox)
        val tvSendTimeDate: TextView = view.findViewById(R.id.tvSendTimeDate)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvSendPeople: TextView = view.findViewById(R.id.tvSendPeople)
        val flMediaType: FrameLayout = view.findViewById(R.id.flMediaType)
        val imgPicture: SelectableRoundedImageView = view.findViewById(R.id.imgPicture)
        val imgAudioFlag: ImageView = view.findViewById(R.id.imgAudioFlag)
        val imgVideoFlag: ImageView = view.findViewById(R.id.imgVideoFlag)
        val llMore: LinearLayout = view.findViewById(R.id.llMore)
    }


    fun setItemDeleteClickListener(itemClick: DeleteItemClick) {
        itemDeleteClick = itemClick
    }


    interface DeleteItemClick {
        /**
         * Receives the record's id and the row's adapter position, which counts the header.
         */
        fun onItemClick(id: String, position: Int)
    }


    /**
     * Position 0 is type 0 even when no header is set; onCreateViewHolder then decides which
     * holder is created.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

}
