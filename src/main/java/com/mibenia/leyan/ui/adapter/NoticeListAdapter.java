/*
 * A generic list whose rows all use one notice layout. The adapter only inflates rows and finds
 * their four views; the screen's Binder fills them for each item, so text, images and clicks all
 * come from the Binder. Items are held by reference, and the owner must notify the adapter after
 * changing them.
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

import java.util.List;

/**
 * Rows of avatar, title, text and an action label (friend requests, group notices, friend-circle
 * notices); the screen fills each row through its Binder.
 */
public class NoticeListAdapter<T> extends RecyclerView.Adapter<NoticeListAdapter.ViewHolder> {
    private final Context context;
    private final List<T> items;
    private final Binder<T> binder;

    public NoticeListAdapter(Context context, List<T> items, Binder<T> binder) {
        this.context = context;
        this.items = items;
        this.binder = binder;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Called on every bind, including recycled rows. The Binder must therefore set every view
        // it touches each time, or a row keeps values from the item it showed before.
        binder.bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Binder<T> {
        void bind(ViewHolder holder, T item);
    }

    /**
     * Public so Binder implementations in other packages can reach the four views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imgUser;
        public final TextView tvTitle;
        public final TextView tvContent;
        public final TextView tvAction;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.img_user);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }
}
