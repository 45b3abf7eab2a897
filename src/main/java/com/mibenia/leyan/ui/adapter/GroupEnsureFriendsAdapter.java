/*
 * Shows each invitation's receiver by avatar and nickname, and reports taps to one ClickListener
 * by row index. The list is held by reference, so the index only makes sense against the same list
 * the owner passed in. The owner must notify the adapter after changing that list.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.GroupNoticeInfoResult;

import java.util.List;

/**
 * The users invited into a group (avatar, name), for the owner's confirmation.
 */
public class GroupEnsureFriendsAdapter extends RecyclerView.Adapter<GroupEnsureFriendsAdapter.ViewHolder> {
    private final List<GroupNoticeInfoResult> invitations;
    private final Context context;
    private ClickListener clickListener;

    public GroupEnsureFriendsAdapter(List<GroupNoticeInfoResult> invitations, Context context) {
        this.invitations = invitations;
        this.context = context;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the course-category cell, whose img_user and tv_name views serve for the avatar
        // and nickname.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sinology_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the receiver is shown; the rest of the invitation is not read here.
        GroupNoticeInfoResult.User receiver = invitations.get(position).receiver;
        MoHuGlide.getInstance().glideImg(context, receiver.avatar, holder.imgUser);
        holder.tvName.setText(receiver.nickname);
        // The listener is looked up at click time, so it may be set after the rows are bound. The
        // index reported is the one this row had when it was bound.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return invitations.size();
    }

    public interface ClickListener {
        void onClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgUser;
        final TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
