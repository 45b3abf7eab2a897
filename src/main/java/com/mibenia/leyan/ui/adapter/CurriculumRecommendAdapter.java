/*
 * Lists recommended courses in a RecyclerView, one card per entry in the list given to the
 * constructor, showing the cover image, course title and teacher name. Binding reads the caller's
 * list directly. Row clicks go, together with their bound position, to an optional listener.
 */
package com.mibenia.leyan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.MoHuGlide;
import com.mibenia.leyan.model.RecommendCourseEntity;

import java.util.List;

public class CurriculumRecommendAdapter extends RecyclerView.Adapter<CurriculumRecommendAdapter.CurriculumRecommendViewHolder> {
    private List<RecommendCourseEntity> recommendCourseEntities;
    private Context context;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Null until setOnClickListener is called; clicks are ignored while it is null.
     */
    private OnClickListener onClickListener;

    public CurriculumRecommendAdapter(Context context, List<RecommendCourseEntity> recommendCourseEntities) {
        this.context = context;
        this.recommendCourseEntities = recommendCourseEntities;
    }

    @NonNull
    @Override
    public CurriculumRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The raw number is the row layout id; attachToRoot is false because RecyclerView adds the
        // view itself.
        return new CurriculumRecommendViewHolder(LayoutInflater.from(context).inflate(2131493027, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CurriculumRecommendViewHolder holder, int position) {
        // Image loading is delegated to the MoHuGlide singleton, using the entry's courseCover
        // value as the source.
        MoHuGlide.getInstance().glideImg(context, recommendCourseEntities.get(position).courseCover, holder.imgConver);
        holder.tvTitle.setText(recommendCourseEntities.get(position).courseTitle);
        holder.tvName.setText(recommendCourseEntities.get(position).teacherName);

        // position is captured at bind time, so a click reports the index this holder was bound
        // to.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener !=null){
                onClickListener.onClick(position,v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommendCourseEntities.size();
    }


    public class CurriculumRecommendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_conver)
        ImageView imgConver;
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_name)
        TextView tvName;

        public CurriculumRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the four @BindView fields through the binding class, which throws if an id is
            // not found in itemView.
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Takes the position first and the view second, the reverse order of the directory adapter's
     * listener.
     */
    public interface OnClickListener{
        void onClick(int position,View view);
    }
}
