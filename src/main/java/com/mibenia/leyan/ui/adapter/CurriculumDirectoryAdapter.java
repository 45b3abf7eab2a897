/*
 * Shows a course's directory entries in a RecyclerView, one row per entry in the list passed to
 * the constructor. onBindViewHolder chooses the status label, its colour and the player icon from
 * the entry's isPlayer flag, seeType and learnProgress. It then sets the duration text and the
 * title, and sends row clicks to an optional listener. The adapter reads the caller's list
 * directly, so that list's size is what getItemCount reports.
 */
package com.mibenia.leyan.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.model.CurriculumDetailEntity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class CurriculumDirectoryAdapter extends RecyclerView.Adapter<CurriculumDirectoryAdapter.CurriculumDirectoryViewHolder> {
    private List<CurriculumDetailEntity.Directory> directories;
    private Context context;
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public CurriculumDirectoryAdapter(List<CurriculumDetailEntity.Directory> directories, Context context) {
        this.directories = directories;
        this.context = context;
    }

    @NonNull
    @Override
    public CurriculumDirectoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The raw number is the row layout id. attachToRoot is false because RecyclerView attaches
        // the returned view itself.
        return new CurriculumDirectoryViewHolder(LayoutInflater.from(context).inflate(2131493025, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull CurriculumDirectoryViewHolder holder, int position) {
        // An entry marked isPlayer shows the currently-learning label with the icon, whatever its
        // seeType or progress. Otherwise, any entry with nonzero progress shows a learned
        // percentage, and only entries with no progress differ by seeType.
        if (directories.get(position).isPlayer) {
            holder.imgPlayer.setVisibility(View.VISIBLE);
            holder.imgPlayer.setImageResource(2131624127);
            holder.tvLearn.setText("正在学习");
            holder.tvLearn.setTextColor(ContextCompat.getColor(context, 2131099648));
        } else {
            // equals is called on seeType, so a null seeType throws NullPointerException here.
            if (directories.get(position).seeType.equals("TRY")) {

                if (directories.get(position).learnProgress != 0) {

                    BigDecimal progress = BigDecimal.valueOf(directories.get(position).learnProgress);
                    BigDecimal duration = BigDecimal.valueOf(directories.get(position).duration);
                    // Progress divided by duration, rounded up to two decimals. For example, 37
                    // over 120 is 0.30833, which becomes 0.31. A zero duration makes divide throw
                    // ArithmeticException.
                    BigDecimal result = progress.divide(duration, 2, BigDecimal.ROUND_UP);

                    // Uses the default locale's number format. 0.31 times 100 is 31.00, and it
                    // prints as 31 because no fraction digits are forced.
                    NumberFormat percentInstance = NumberFormat.getInstance();
                    percentInstance.setMaximumFractionDigits(2);
                    BigDecimal hundred = new BigDecimal(100);
                    BigDecimal percent = result.multiply(hundred);
                    String progressNum = percentInstance.format(percent);

                    holder.imgPlayer.setVisibility(View.GONE);
                    holder.tvLearn.setText("已学习" + progressNum + "%");
                    holder.tvLearn.setTextColor(ContextCompat.getColor(context, 2131100047));
                } else {
                    holder.imgPlayer.setVisibility(View.GONE);
                    holder.tvLearn.setText("试看");
                    holder.tvLearn.setTextColor(ContextCompat.getColor(context, 2131099648));
                }

            } else {
                if (directories.get(position).learnProgress != 0) {

                    BigDecimal progress = BigDecimal.valueOf(directories.get(position).learnProgress);
                    BigDecimal duration = BigDecimal.valueOf(directories.get(position).duration);
                    BigDecimal result = progress.divide(duration, 2, BigDecimal.ROUND_UP);

                    NumberFormat percentInstance = NumberFormat.getInstance();
                    percentInstance.setMaximumFractionDigits(2);
                    BigDecimal hundred = new BigDecimal(100);
                    BigDecimal percent = result.multiply(hundred);
                    String progressNum = percentInstance.format(percent);


                    holder.imgPlayer.setVisibility(View.GONE);
                    holder.tvLearn.setText("已学习" + progressNum + "%");
                    holder.tvLearn.setTextColor(ContextCompat.getColor(context, 2131100047));
                } else {
                    // With no progress on a non-TRY entry, BUYED shows a not-yet-learned label
                    // with no icon, and BUY shows the icon with a buy-to-watch label.
                    if (directories.get(position).seeType.equals("BUYED")) {
                        holder.imgPlayer.setVisibility(View.GONE);
                        holder.tvLearn.setText("还未学习");
                        holder.tvLearn.setTextColor(ContextCompat.getColor(context, 2131100047));
                    } else if (directories.get(position).seeType.equals("BUY")) {
                        holder.imgPlayer.setVisibility(View.VISIBLE);
                        holder.imgPlayer.setImageResource(2131624068);
                        holder.tvLearn.setText("购买观看");
                        holder.tvLearn.setTextColor(ContextCompat.getColor(context, 2131100047));
                    }

                }

            }
        }

        // Duration and title are set on every branch; Tools.timeChange turns the duration into its
        // display text.
        holder.tvTime.setText(Tools.timeChange(directories.get(position).duration));
        holder.tvTitle.setText(directories.get(position).title);

        // The lambda captures position when the row is bound, so the listener gets that index;
        // each bind replaces the previous handler.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v, position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return directories.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class CurriculumDirectoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_learn)
        TextView tvLearn;
        @BindView(R.id.img_player)
        ImageView imgPlayer;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public CurriculumDirectoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the four @BindView fields through the matching binding class, which throws if
            // any id is absent from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the clicked row view first and its bound position second.
     */
    public interface OnClickListener {
        void onClick(View view, int pos);
    }
}
