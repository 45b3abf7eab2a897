/*
 * Backs an alphabet-indexed list. updateData replaces the rows, and the side bar maps letters to
 * rows through the three section methods. Each bind marks a row from selectedIds and disabledIds,
 * which subclasses fill. Click listeners are read at bind time, so rows bound before a listener is
 * set stay without it.
 */
package com.mibenia.leyan.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.adapter.models.ListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of names indexed by their first letter (A-Z, else #); selected ids show a tick, disabled
 * ids are dimmed and take no clicks.
 */
public class CommonListAdapter extends ListWithSideBarBaseAdapter<ListItemModel, CommonListAdapter.ViewHolder> {
    /**
     * '#' is the last entry, the section for names not starting with A–Z.
     */
    private static final String[] SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");

    public interface OnItemClickListener {
        void onClick(View view, int position, ListItemModel model);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View view, int position, ListItemModel model);
    }

    private final List<ListItemModel> items = new ArrayList<>();
    /**
     * Matched against ListItemModel ids. They are protected so subclasses can set the marks, and
     * they are read only when a row is bound.
     */
    protected final List<String> selectedIds = new ArrayList<>();
    protected final List<String> disabledIds = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public void updateData(List<ListItemModel> list) {
        // Items are copied, so later changes to the caller's list don't show; null leaves the list
        // empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mute_time, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListItemModel model = items.get(position);
        boolean disabled = disabledIds.contains(model.getId());
        holder.name.setText(model.getDisplayName());
        holder.itemView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the tick's space, so selected and unselected names line
        // up.
        holder.itemView.findViewById(R.id.img_tag).setVisibility(selectedIds.contains(model.getId()) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setAlpha(disabled ? 0.5f : 1f);
        // Disabled rows get no click listener at all but still take long clicks. The position is
        // read when the row is clicked, so it stays right after rows move.
        holder.itemView.setOnClickListener(disabled || onItemClickListener == null ? null
                : v -> onItemClickListener.onClick(v, holder.getAdapterPosition(), model));
        holder.itemView.setOnLongClickListener(onItemLongClickListener == null ? null
                : v -> onItemLongClickListener.onLongClick(v, holder.getAdapterPosition(), model));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object[] getSections() {
        return SECTIONS;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first row whose section is at or past the one asked for, so an empty letter
        // jumps to the next letter that has names. With Bee, Cow and a Chinese name (sections 1, 2
        // and the last), section 0 gives row 0 and section 3 gives row 2. This works only when
        // items arrive sorted by section.
        for (int i = 0; i < items.size(); i++) {
            if (getSectionForPosition(i) >= sectionIndex) {
                return i;
            }
        }
        return items.size();
    }

    @Override
    public int getSectionForPosition(int position) {
        String name = items.get(position).getDisplayName();
        // Empty or null names count as '#'. A 'c' becomes 'C' and maps to 2, while a name starting
        // with a digit or a Chinese character falls to the last index.
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return first >= 'A' && first <= 'Z' ? first - 'A' : SECTIONS.length - 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_time);
        }
    }
}
