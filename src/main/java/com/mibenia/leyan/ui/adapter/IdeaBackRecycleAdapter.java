/*
 * Shows a list of image Uris as body rows followed by one trailing add row, and forwards taps to
 * listeners the caller sets. getItemCount and getItemViewType agree that the add row sits at index
 * list.size() and is left out once the list holds 9 Uris. Body rows load their Uri through
 * MoHuGlide and report taps to deleteImageOnClick; the add row reports taps on its image to
 * addImageOnClick. The given list is stored, not copied.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;

import java.util.List;

public class IdeaBackRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Uri> list;

    private deleteImageOnClick deleteImageOnClick;
    private addImageOnClick addImageOnClick;

    public IdeaBackRecycleAdapter(Context context, List<Uri> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 2 gets the add row and every other type a body row; both views are inflated
        // unattached so that RecyclerView attaches them itself.
        if (viewType==2) {
            return new footViewHold(LayoutInflater.from(context).inflate(2131493094, parent,false));
        } else {
            return new bodyViewHold(LayoutInflater.from(context).inflate(2131493095, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A tap anywhere on a body row hands the listener the row's delete image view, not the
        // view that was tapped, along with the position captured at bind time.
        if (viewHolder instanceof bodyViewHold) {
            //设置背景
            MoHuGlide.getInstance().glideImg(context, list.get(position).toString(), ((bodyViewHold) viewHolder).ideaBackImage);
            //删除图片
            ((bodyViewHold) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays null until setDeleteImageOnClick is called, and until then taps do
                    // nothing.
                    if (deleteImageOnClick != null)
                        deleteImageOnClick.deleteOnclick(((bodyViewHold) viewHolder).deleteIdeaBackImage, position);
                }
            });

        } else if (viewHolder instanceof footViewHold) {
            // The add row is hidden at position 9 and otherwise made visible again, since a
            // recycled holder may still be GONE from an earlier bind.
            if (position == 9) {
                ((footViewHold) viewHolder).itemView.setVisibility(View.GONE);
            } else {
                ((footViewHold) viewHolder).itemView.setVisibility(View.VISIBLE);
                ((footViewHold) viewHolder).addIdeaBackImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addImageOnClick != null)
                            addImageOnClick.addOnclick(((footViewHold) viewHolder).addIdeaBackImage, position);
                    }
                });
            }
        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 Uris give 4 items, with body rows 0 to 2 and the add row at 3; 9 Uris give 9
        // items and no add row.
        if (list.size()==9){
            return list.size();
        }else {
            return list.size()+1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the only item, position 0, is the add row; otherwise only position
        // list.size() is.
        if (list.size()==0){
            return 2;
        }else {
            if (position == list.size()) {
                return 2;
            } else {
                return 1;
            }
        }
    }

    public class bodyViewHold extends RecyclerView.ViewHolder {

        @BindView(R.id.idea_back_image)
        ImageView ideaBackImage;
        @BindView(R.id.delete_idea_back_image)
        ImageView deleteIdeaBackImage;

        public bodyViewHold(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class footViewHold extends RecyclerView.ViewHolder {

        @BindView(R.id.add_idea_back_image)
        ImageView addIdeaBackImage;
        /**
         * Shadows ViewHolder.itemView; the constructor points both at the same inflated view.
         */
        public View itemView;

        public footViewHold(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    public interface deleteImageOnClick {
        void deleteOnclick(View view, int position);
    }

    public void setDeleteImageOnClick(com.mibenia.leyan.ui.adapter.IdeaBackRecycleAdapter.deleteImageOnClick deleteImageOnClick) {
        this.deleteImageOnClick = deleteImageOnClick;
    }

    public interface addImageOnClick {
        void addOnclick(View view, int position);
    }

    public void setAddImageOnClick(com.mibenia.leyan.ui.adapter.IdeaBackRecycleAdapter.addImageOnClick addImageOnClick) {
        this.addImageOnClick = addImageOnClick;
    }
}
