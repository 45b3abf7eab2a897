/*
 * Shows emoticon tiles sized to a fifth of the screen width, with an edit mode that reveals a
 * check mark on each tile. Position 0 is a fixed tile with a built-in image and never shows a
 * check mark. Later positions show a checked or unchecked mark from the item's isCheck flag and
 * load their image from AppInfo's emoticon list. Taps on the image go to an optional listener with
 * the bound position.
 */
package com.mibenia.leyan.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.model.EmoticonItem;
import com.mibenia.leyan.net.AppInfo;

import java.util.List;

public class EmoticonMannagerAdapter extends RecyclerView.Adapter<EmoticonMannagerAdapter.ViewHolder> {

    private Context context;
    private List<EmoticonItem> emoticonItems;
    /**
     * Read on every bind. setEdit does not notify the adapter, so rows already on screen keep
     * their old state until they are rebound.
     */
    private boolean isEdit;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public EmoticonMannagerAdapter(List<EmoticonItem> emoticonItems, Context context) {
        this.emoticonItems = emoticonItems;
        this.context = context;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(2131493067, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // context must be an Activity, or this cast throws ClassCastException.
        int width = Tools.metrics((Activity) context).widthPixels;

        // The tile is a square whose side is 20 percent of the screen width, truncated to an int;
        // a 1080 pixel wide screen gives 216 by 216.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (width * 0.2), (int) (width * 0.2));
        holder.relativeContent.setLayoutParams(layoutParams);

        if (position == 0) {
            holder.emoticonImg.setImageResource(2131623994);
            holder.checkImg.setVisibility(View.GONE);
        } else {
            if (isEdit) {
                holder.checkImg.setVisibility(View.VISIBLE);
            } else
                holder.checkImg.setVisibility(View.GONE);
            // The check image is chosen even while it is hidden, so it is already correct when
            // edit mode is turned on and the row is rebound.
            if (emoticonItems.get(position).isCheck) {
                holder.checkImg.setImageResource(2131623997);
            } else holder.checkImg.setImageResource(2131623995);

            // Loads without a placeholder, reading the emoticon value at the same position from
            // the AppInfo singleton's list.
            MoHuGlide.getInstance().glideImgNoDefault(context, AppInfo.getInstance().getEmoticonItems().get(position).emoticon, holder.emoticonImg);
        }

        // Only the emoticon image is clickable, and the index passed on is the position captured
        // at bind time.
        holder.emoticonImg.setOnClickListener(v -> {
            if (onClickListener!=null){
                onClickListener.onClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return emoticonItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView emoticonImg;
        ImageView checkImg;
        RelativeLayout relativeContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            emoticonImg = itemView.findViewById(R.id.img_emoticon);
            checkImg = itemView.findViewById(R.id.img_change);
            relativeContent = itemView.findViewById(R.id.relative_content);
        }
    }

    public interface OnClickListener{
        void onClick(View view,int pos);
    }
}
