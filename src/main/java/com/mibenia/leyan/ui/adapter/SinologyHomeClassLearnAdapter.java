/*
 * Renders each section as a title, a 更多 link and a nested two-column grid of its courses. The link
 * goes through SinologyClassAdapter.openCategory. The grid uses a CurriculumClassAdapter, so taps
 * there open course details.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.adapter.models.SinologyClassModel;

import java.util.List;

/**
 * Sections of the course home: a category's name ("更多" opens all its courses) over a grid of
 * its recommended courses.
 */
public class SinologyHomeClassLearnAdapter extends RecyclerView.Adapter<SinologyHomeClassLearnAdapter.ViewHolder> {
    private final Context context;
    private final List<SinologyClassModel> sections;

    public SinologyHomeClassLearnAdapter(Context context, List<SinologyClassModel> sections) {
        this.context = context;
        this.sections = sections;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sinology_home_class, parent, false));
        // Set once when the holder is created. A recycled holder keeps its layout manager and only
        // gets a new adapter on bind.
        holder.recycleView.setLayoutManager(new GridLayoutManager(context, 2));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SinologyClassModel section = sections.get(position);
        holder.tvTitle.setText(section.getCategoryName());
        // The section is captured at bind time, so 更多 opens the category this row currently shows.
        holder.tvMore.setOnClickListener(v ->
                SinologyClassAdapter.openCategory(context, section.getCategoryId(), section.getCategoryName()));
        // A fresh adapter per bind replaces the previous section's courses. The list comes
        // straight from the model, which defaults to an empty list.
        holder.recycleView.setAdapter(new CurriculumClassAdapter(context, section.getCourseList()));
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvMore;
        final RecyclerView recycleView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMore = itemView.findViewById(R.id.tv_more);
            recycleView = itemView.findViewById(R.id.recycle_view);
        }
    }
}
