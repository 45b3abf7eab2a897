/*
 * Shows a header row followed by one row per collection item, choosing each row's layout from the
 * item's favType and using that layout resource id as the view type. The header row opens one of
 * three collection activities. Every other row parses the item's favContent, with Gson for files
 * and JSONObject for albums and audio, to fill its views, and parse or conversion errors are
 * reported to CrashReport instead of crashing. Adapter positions are the list index plus one.
 * onClicklistener must be assigned before any item row is clicked. onLongClickListner is only
 * needed when isLongClick is true.
 */
package com.mibenia.leyan.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tencent.bugly.crashreport.CrashReport
import com.mibenia.leyan.R
import com.mibenia.leyan.control.MoHuGlide
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.model.CollectionFileItem
import com.mibenia.leyan.model.FileContent
import com.mibenia.leyan.ui.activity.MyAudioCollectionActivity
import com.mibenia.leyan.ui.activity.MyCollectionFileActivity
import com.mibenia.leyan.ui.activity.MyCollectionImageActivity

import java.math.BigDecimal

import org.json.JSONObject

/**
 * isLongClick is fixed for the adapter's lifetime and decides whether item rows get a long-click
 * listener at all.
 */
class MyCollectionAdapter2(private val context: Context, private val collections: List<CollectionFileItem>, private val isLongClick: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A single Gson instance is reused for every file row bind instead of being created per row.
     */
    private val gson = Gson()
    /**
     * Receives the clicked view and the adapter position, not the list index, so callers subtract
     * one to reach collections. Because it is lateinit, a click before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onClicklistener:(View,Int)->Unit
    /**
     * Its Boolean result is returned straight to the view's long-click listener, so returning true
     * consumes the long press.
     */
    lateinit var onLongClickListner: (View, Int) -> Boolean

    /**
     * The view type is itself a layout id, so each branch inflates viewType directly.
     * getItemViewType only returns these four ids, so the else branch is not reached by this
     * adapter's own types.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_collection_file_heard -> {
                val heardView = LayoutInflater.from(context).inflate(viewType, parent, false)
                HeardViewHolder(heardView)
            }
            R.layout.item_collection_file_file -> {
                val fileView = LayoutInflater.from(context).inflate(viewType, parent, false)
                FileViewHolder(fileView)
            }
            R.layout.item_collection_file_album -> {
                val albumView = LayoutInflater.from(context).inflate(viewType, parent, false)
                AlbumViewHolder(albumView)
            }
            R.layout.item_collection_file_voice -> {
                val voiceView = LayoutInflater.from(context).inflate(viewType, parent, false)
                VoiceViewHolder(voiceView)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(viewType,parent,false)
               HeardViewHolder(view)
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the header; collection items are shifted by one.
        if (position == 0) {
            return R.layout.item_collection_file_heard
        } else {
            // A favType that is null or not one of the three listed values falls through to the
            // file layout, so such items are bound by the file branch.
            return when (collections[position - 1].favType) {
                "AUDIO" -> {
                    R.layout.item_collection_file_voice
                }
                "ALBUM" -> {
                    R.layout.item_collection_file_album
                }
                "FILE" -> {
                    R.layout.item_collection_file_file
                }
                else -> {
                    R.layout.item_collection_file_file
                }
            }
        }
    }


    override fun getItemCount(): Int {
        // The extra slot is the header, so an empty collection list still shows one row.
        return collections.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The three header listeners are set on every bind of the header. Each one starts its
        // activity with an explicit Intent and no extras.
        if (holder is HeardViewHolder) {
            holder.linearFile.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, MyCollectionFileActivity::class.java)
                context.startActivity(intent)

            }

            holder.linearVideo.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, MyCollectionImageActivity::class.java)
                context.startActivity(intent)
            }

            holder.linearVoice.setOnClickListener {
                val intent = Intent()
                intent.setClass(context, MyAudioCollectionActivity::class.java)
                context.startActivity(intent)
            }

        } else {
            // Subtracting one maps the adapter position back to the list index. Position 0 never
            // reaches this line because it is always the header.
            val collection = collections[position - 1]
            when (holder) {
                is FileViewHolder -> {
                    // Everything up to the catch is one block, so a malformed JSON string or a
                    // failed number conversion stops the bind partway. Fields set before the
                    // failure keep their new values, and the rest keep whatever this recycled
                    // holder showed last.
                    try {
                        val fileContent = gson.fromJson(collection.favContent,FileContent::class.java)
                        // The match is case-sensitive: zip and rar are listed in both cases and
                        // share one icon, while null or any other spelling gets file_other.
                        when(fileContent.fileType){
                            null -> {
                                holder.imgType.setImageResource(R.mipmap.file_other)
                            }
                            "pdf" -> {
                                holder.imgType.setImageResource(R.mipmap.file_pdf)
                            }
                            "word" -> {
                                holder.imgType.setImageResource(R.mipmap.file_word)
                            }
                            "excel" -> {
                                holder.imgType.setImageResource(R.mipmap.file_excel)
                            }
                            "ZIP" -> {
                                holder.imgType.setImageResource(R.mipmap.file_rar)
                            }
                            "RAR" -> {
                                holder.imgType.setImageResource(R.mipmap.file_rar)
                            }
                            "zip" -> {
                                holder.imgType.setImageResource(R.mipmap.file_rar)
                            }
                            "rar" -> {
                                holder.imgType.setImageResource(R.mipmap.file_rar)
                            }
                            "text" -> {
                                holder.imgType.setImageResource(R.mipmap.file_txt)
                            }
                            "powerpoint" -> {
                                holder.imgType.setImageResource(R.mipmap.file_ppt)
                            }
                            "html" -> {
                                holder.imgType.setImageResource(R.mipmap.file_html)
                            }
                            else -> {
                                holder.imgType.setImageResource(R.mipmap.file_other)
                            }

                        }
                        holder.tvFileName.text = fileContent.fileName

                        // Sizes under 1024 * 1024 bytes are shown in KB, others in M, rounded
                        // half-up to two decimals. For example, 1536 gives 1536 / 1024 = 1.50KB,
                        // and 1572864 gives 1572864 / 1048576 = 1.50M.
                        if (fileContent.fileSize.toLong() < 1024 * 1024.toLong()) {
                            holder.tvFileSize.text = "${BigDecimal(fileContent.fileSize).divide(BigDecimal(1024),2,BigDecimal.ROUND_HALF_UP)}KB  "
                        } else {
                            val size = "${BigDecimal((fileContent.fileSize)).divide(BigDecimal((1024 * 1024)),2,BigDecimal.ROUND_HALF_UP)}"
                            try {
                                holder.tvFileSize.text = "${size}M  "
                            } catch (e: Exception) {
                                CrashReport.postCatchedException(e)
                            }
                        }

                        // sendTime is converted to Long before formatting, so a non-numeric value
                        // throws NumberFormatException into the catch below.
                        holder.tvTime.text = Tools.timeChange("yyyy-MM-dd",fileContent.sendTime.toLong())
                        // Only an empty displayName is replaced with the placeholder text. A null
                        // value is not equal to "" and is assigned as it is.
                        holder.tvSendName.text = if(fileContent.displayName ==""){
                            "未知"
                        }else{
                            fileContent.displayName
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
                is AlbumViewHolder -> {
                    try {
                        // getString throws JSONException when a key is missing. That jumps to the
                        // catch, so a missing key skips every later field in this row.
                        val content = JSONObject(collection.favContent)
                        // The player overlay is hidden only for an exact "IMAGE" fileType; any
                        // other value, including a lowercase one, shows it.
                        if (content.getString("fileType") == "IMAGE") {
                            holder.imgPlayer.visibility = View.GONE
                        } else {
                            holder.imgPlayer.visibility = View.VISIBLE
                        }
                        // The content string and the cover view are passed to MoHuGlide's
                        // base64Imgs, which fills imgCover.
                        MoHuGlide.getInstance().base64Imgs(content.getString("content"), holder.imgCover)
                        holder.tvTime.text = Tools.timeChange("yyyy-MM-dd",content.getString("sendTime").toLong())
                        holder.tvSendName.text =if(content.getString("displayName")==""){
                            "未知"
                        }else{
                            content.getString("displayName")
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
                is VoiceViewHolder -> {
                    try {
                        val content = JSONObject(collection.favContent)
                        // The duration string is shown as stored, with no unit or formatting
                        // added.
                        holder.tvVoiceTime.text = content.getString("duration")
                        holder.tvTime.text = Tools.timeChange("yyyy-MM-dd",content.getString("sendTime").toLong())
                        holder.tvSendName.text = if(content.getString("displayName")==""){
                            "未知"
                        }else{
                            content.getString("displayName")
                        }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
            }

            // The position is captured when the row is bound and passed to the callback as it
            // stands.
            holder.itemView.setOnClickListener {
               onClicklistener.invoke(it,position)
            }

            // When isLongClick is false, no long-click listener is set here, so onLongClickListner
            // may be left unassigned without harm.
            if (isLongClick) {
                holder.itemView.setOnLongClickListener {
                    onLongClickListner.invoke(it,position)
                }
            }

        }
    }

    /**
     * Holds the header's three entry areas, which onBindViewHolder wires to the file, image and
     * audio collection activities.
     */
    class HeardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val linearFile: LinearLayout = itemView.findViewById(R.id.linearFile)
        val linearVoice: LinearLayout = itemView.findViewById(R.id.linearVoice)
        val linearVideo: LinearLayout = itemView.findViewById(R.id.linearVideo)
    }

    /**
     * Views for a file row. Its icon, name, size, date and sender are all derived from the
     * Gson-parsed FileContent.
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgType: ImageView = itemView.findViewById(R.id.imgType)
        val tvFileName: TextView = itemView.findViewById(R.id.tvFileName)
        val tvFileSize: TextView = itemView.findViewById(R.id.tvFileSize)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvSendName: TextView = itemView.findViewById(R.id.tvSendName)
    }

    /**
     * Views for an album row. imgPlayer is an overlay whose visibility follows the content's
     * fileType.
     */
    class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgCover: ImageView = itemView.findViewById(R.id.imgCover)
        val imgPlayer: ImageView = itemView.findViewById(R.id.imgPlayer)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvSendName: TextView = itemView.findViewById(R.id.tvSendName)
    }

    /**
     * Views for an audio row, filled from the duration, sendTime and displayName keys of
     * favContent.
     */
    class VoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgVoice: ImageView = itemView.findViewById(R.id.img_voice)
        val tvVoiceTime: TextView = itemView.findViewById(R.id.tvVoiceTime)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvSendName: TextView = itemView.findViewById(R.id.tvSendName)
    }

}
