/*
 * Binds each course category to an icon-and-name cell, and a tap opens
 * CurriculumClassListDetailActivity for that category. openCategory holds that launch, so
 * SinologyHomeClassLearnAdapter's 更多 link opens the same screen with the same extras.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.SinologyClassEntity;
import com.mibenia.leyan.ui.activity.CurriculumClassListDetailActivity;

import java.util.List;

/**
 * Course categories (icon, name); a tap opens the category's courses.
 */
public class SinologyClassAdapter extends RecyclerView.Adapter<SinologyClassAdapter.ViewHolder> {
    private final Context context;
    private final List<SinologyClassEntity> categories;

    public SinologyClassAdapter(Context context, List<SinologyClassEntity> categories) {
        this.context = context;
        this.categories = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sinology_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SinologyClassEntity category = categories.get(position);
        MoHuGlide.getInstance().glideImg(context, category.icon, holder.imgIcon);
        holder.tvName.setText(category.categoryName);
        // The id and name are read from the category bound to this row, so a recycled holder opens
        // the category it shows now.
        holder.itemView.setOnClickListener(v -> openCategory(context, category.categoryId, category.categoryName));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Both CATEGORY_ID and CATEGORY_NAME are put every time, null values included. The context
     * must be able to start an activity.
     */
    static void openCategory(Context context, String categoryId, String categoryName) {
        context.startActivity(new Intent(context, CurriculumClassListDetailActivity.class)
                .putExtra("CATEGORY_ID", categoryId).putExtra("CATEGORY_NAME", categoryName));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The shared cell names its image view img_user; here it holds the category icon.
            imgIcon = itemView.findViewById(R.id.img_user);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
