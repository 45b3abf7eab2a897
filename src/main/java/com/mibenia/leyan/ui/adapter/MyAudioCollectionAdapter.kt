/*
 * Shows audio collection items in a RecyclerView, with one inflated row per item. At bind time,
 * each row's duration, send date and sender name are read from a JSON string stored on the item.
 * Clicks and long clicks are passed, along with the row position, to two callbacks that the owner
 * assigns.
 */
package com.mibenia.leyan.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.bugly.crashreport.CrashReport
import com.mibenia.leyan.R
import com.mibenia.leyan.control.Tools
import com.mibenia.leyan.model.CollectionFileItem

import org.json.JSONObject

class MyAudioCollectionAdapter (context:Context, collections:List<CollectionFileItem>)
    : RecyclerView.Adapter<MyAudioCollectionAdapter.VoiceViewHolder>(){
    private val context : Context
    private val collections : List<CollectionFileItem>
    /**
     * Both callbacks are lateinit, so they must be assigned before any row is clicked or
     * long-pressed, or the access throws.
     */
    lateinit var onClickListener:(View,Int) ->Unit
    /**
     * The returned Boolean tells the view whether the long press was consumed.
     */
    lateinit var onLongClickListener:(View,Int) ->Boolean
    init {
        this.context = context
        this.collections = collections
    }
    class VoiceViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        private val imgVoice = itemView.findViewById<ImageView>(R.id.img_voice)
        val tvVoiceTime = itemView.findViewById<TextView>(R.id.tvVoiceTime)
        val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
        val tvSendName = itemView.findViewById<TextView>(R.id.tvSendName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceViewHolder {
        val inflater = LayoutInflater.from(context)
        // Layout of a single audio collection item
        val view = inflater.inflate(2131493201,parent,false)
        return VoiceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return collections.size
    }

    override fun onBindViewHolder(holder: VoiceViewHolder, position: Int) {
        val collectionFileItem = collections[position]
        try {
            // favContent must parse as a JSON object holding duration, sendTime and displayName. A
            // missing key or a non-numeric sendTime throws, which is reported through Bugly, and
            // the fields after the failing one are not set.
            val json = JSONObject(collectionFileItem.favContent)
            holder.tvVoiceTime.text = json.getString("duration")
            // sendTime is stored as a numeric string, so it is converted to Long before being
            // formatted as a yyyy-MM-dd date.
            holder.tvTime.text = Tools.timeChange("yyyy-MM-dd",json.getString("sendTime").toLong())
            // An empty display name is replaced with a fixed placeholder text.
            holder.tvSendName.text = if(json.getString("displayName").equals("")) "未知" else json.getString("displayName")
        }catch (e:Exception){
            CrashReport.postCatchedException(e)
        }
        holder.itemView.setOnLongClickListener {
            onLongClickListener(it,position)
        }
        holder.itemView.setOnClickListener {
            onClickListener(it,position)
        }
    }
}
