/*
 * Binds each post in the passed list to a row of avatar, nickname, text and time. It then rebuilds
 * the row's picture grid with one fixed-size ImageView per image URL, loaded through MoHuGlide
 * like the avatar.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.FriendsCircleItem;

import java.util.List;

/**
 * A user's friend-circle posts: author, text, pictures (three a row) and time.
 */
public class UserFriendCircleAdapter extends RecyclerView.Adapter<UserFriendCircleAdapter.ViewHolder> {
    private final Context context;
    private final List<FriendsCircleItem> items;

    public UserFriendCircleAdapter(Context context, List<FriendsCircleItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend_circle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FriendsCircleItem item = items.get(position);
        MoHuGlide.getInstance().glideImg(context, item.avatar, holder.imgUser);
        holder.tvName.setText(item.nickname);
        holder.tvContent.setText(item.content);
        holder.tvTime.setText(item.createTime);
        // Recycled rows still hold the previous post's pictures, so the grid is emptied before
        // every bind; a null list leaves it empty.
        holder.gridImages.removeAllViews();
        if (item.images != null) {
            // Converts 80 dp to pixels: density 3.0 gives 240 and density 1.5 gives 120, and the
            // cast drops any fraction.
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            for (String image : item.images) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Padding is in raw pixels, not dp, so the gap between pictures is the same pixel
                // count on every screen.
                imageView.setPadding(2, 2, 2, 2);
                // Width and height both take the computed size. How many cells fit in a row is
                // left to the grid's settings in the layout.
                holder.gridImages.addView(imageView, size, size);
                MoHuGlide.getInstance().glideImg(context, image, imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser;
        final TextView tvName;
        final TextView tvContent;
        final GridLayout gridImages;
        final TextView tvTime;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            tvName = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            gridImages = itemView.findViewById(R.id.grid_images);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
