/*
 * Shows a list of picture URLs as image rows and opens ImageActivity when one is tapped. Each row
 * inflates the same layout and loads its trimmed URL into the ImageView with Glide. A click passes
 * every URL and the tapped index to the viewer.
 */
package com.mibenia.leyan.subscribe.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mibenia.leyan.R
import com.mibenia.leyan.control.ImageActivity

class PublishPictureAdapter(private var context: Context, private var pictures: List<String>) :
    RecyclerView.Adapter<PublishPictureAdapter.MyRecyclerViewHolder>() {

    fun getContext() = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRecyclerViewHolder =
        MyRecyclerViewHolder(
            LayoutInflater.from(context).inflate(2131493127, parent, false)
        )

    override fun getItemCount(): Int = pictures.size

    override fun onBindViewHolder(holder: MyRecyclerViewHolder, position: Int) {
        // requestOptions supplies the error image used when a load fails.
        val requestOptions = RequestOptions()
            .placeholder(2131623941)
            .error(R.mipmap.bitmap_grey)
        Glide.with(context)
            .load(pictures[position].trim())
            .apply(requestOptions)
            .placeholder(2131624057)
            .into(holder.imgPublishPicture)
        holder.imgPublishPicture.setOnClickListener {
            val intent = Intent(context, ImageActivity::class.java)
            // The viewer receives the whole list under "IMGS" and the tapped position under
            // "INDEX".
            intent.putStringArrayListExtra("IMGS", pictures as ArrayList<String>)
            intent.putExtra("INDEX", position)
            // Passing 0 for both animations to overridePendingTransition turns off the activity
            // transition.
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(0, 0)
        }

    }

    //自定义内部类的时候，基类是RecyclerView.ViewHolder，注意命名
    class MyRecyclerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgPublishPicture: ImageView = view.findViewById(R.id.imgPublishPicture)
    }


}
