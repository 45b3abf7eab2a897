/*
 * Binds each course in the given list to a cell of cover, title and teacher name. A tap starts
 * CurriculumDetailActivity with the course id under CURRICULUM_ID. The list is kept as passed in,
 * so changes the owner makes show only after it notifies the adapter.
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
import com.mibenia.leyan.model.RecommendCourseEntity;
import com.mibenia.leyan.ui.activity.CurriculumDetailActivity;

import java.util.List;

/**
 * Grid cells of courses (cover, title, teacher); a tap opens the course.
 */
public class CurriculumClassAdapter extends RecyclerView.Adapter<CurriculumClassAdapter.ViewHolder> {
    /**
     * Used both to inflate cells and to start the detail screen, so it should be an activity
     * context: starting an activity from another context without a new-task flag fails.
     */
    private final Context context;
    private final List<RecommendCourseEntity> courses;

    public CurriculumClassAdapter(Context context, List<RecommendCourseEntity> courses) {
        this.context = context;
        this.courses = courses;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_curriculum_class, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecommendCourseEntity course = courses.get(position);
        MoHuGlide.getInstance().glideImg(context, course.courseCover, holder.imgConver);
        holder.tvTitle.setText(course.courseTitle);
        holder.tvName.setText(course.teacherName);
        // The course is captured at bind time, so the tap opens the course this holder last
        // showed.
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, CurriculumDetailActivity.class).putExtra("CURRICULUM_ID", course.courseId)));
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgConver;
        final TextView tvTitle;
        final TextView tvName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgConver = itemView.findViewById(R.id.img_conver);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
