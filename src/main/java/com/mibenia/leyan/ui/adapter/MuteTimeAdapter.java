/*
 * Binds a list of MuteTimeItem rows to a RecyclerView. Each row shows its key as text, a selection
 * tag, and an arrow on custom rows. The list and Context are kept as passed in, and getItemCount
 * and every bind read that list directly, so callers must notify the adapter after changing it.
 * Row taps go out as positions to the listener set with setOnClickListener, if one is set.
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
import com.mibenia.leyan.model.MuteTimeItem;

import java.util.List;

public class MuteTimeAdapter extends RecyclerView.Adapter<MuteTimeAdapter.MuteTimeViewHolder> {
    private List<MuteTimeItem> muteTimeItems;
    private Context context;
    private OnClickListener onClickListener;

    public MuteTimeAdapter(List<MuteTimeItem> muteTimeItems, Context context) {
        this.muteTimeItems = muteTimeItems;
        this.context = context;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MuteTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the item view itself.
        return new MuteTimeViewHolder(LayoutInflater.from(context).inflate(2131493190, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MuteTimeViewHolder holder, int position) {
        // Non-custom rows show their key and hide the arrow. Custom rows show the arrow, with the
        // key or, when key is null, the fallback label.
        if (!muteTimeItems.get(position).isCustomer) {
            holder.tvTime.setText(muteTimeItems.get(position).key);
            holder.imgArrow.setVisibility(View.GONE);
        } else {
            if (muteTimeItems.get(position).key == null) {
                holder.tvTime.setText("自定义");
            } else {
                holder.tvTime.setText(muteTimeItems.get(position).key);
            }
            holder.imgArrow.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the tag's layout space whether or not the row is
        // selected.
        if (muteTimeItems.get(position).isSelect) {
            holder.imgTag.setVisibility(View.VISIBLE);
        } else {
            holder.imgTag.setVisibility(View.INVISIBLE);
        }
        // The lambda captures this bind's position, but the listener field is read only at tap
        // time, so a listener set after binding still gets taps.
        holder.itemView.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return muteTimeItems.size();
    }

    public class MuteTimeViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgTag, imgArrow;
        public TextView tvTime;

        public MuteTimeViewHolder(@NonNull View view) {
            super(view);
            imgTag = view.findViewById(R.id.img_tag);
            tvTime = view.findViewById(R.id.tv_time);
            imgArrow = view.findViewById(R.id.img_arrow);
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
