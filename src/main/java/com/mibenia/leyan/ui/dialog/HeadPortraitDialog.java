/*
 * Shows a list of HeadPortrait items as a four-column grid and reports the one tapped. The Builder
 * holds the listener, and build() puts the list and the listener into a new instance's fields
 * rather than its arguments. The anonymous adapter reads headPortraits and listener straight from
 * the fragment. Each cell's click calls the listener and then dismisses.
 */
package com.mibenia.leyan.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.HeadPortrait;
import com.mibenia.leyan.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/** The preset portraits in a grid; a tap hands the portrait to the listener and closes the dialog. */
public class HeadPortraitDialog extends DialogFragment {
    /**
     * Replaced by build() with the caller's own list object, not a copy, so changes the caller
     * makes before binding show up in the grid.
     */
    private List<HeadPortrait> headPortraits = new ArrayList<>();
    private OnSelectHeadPortraitListener listener;

    public interface OnSelectHeadPortraitListener {
        void onSelect(HeadPortrait headPortrait);
    }

    public static class Builder {
        private OnSelectHeadPortraitListener listener;

        /**
         * Stores the listener for build(). It returns void, so it is called as a separate
         * statement before build().
         */
        public void OnSelectHeadPortraitListener(OnSelectHeadPortraitListener listener) {
            this.listener = listener;
        }

        public HeadPortraitDialog build(List<HeadPortrait> headPortraits) {
            HeadPortraitDialog dialog = new HeadPortraitDialog();
            dialog.headPortraits = headPortraits;
            dialog.listener = listener;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_head_portrait, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_head_portrait);
        // Four columns, so ten portraits fill two full rows and two cells of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The root of the item layout is cast to ImageView in onBindViewHolder, so the
                // root must be an ImageView. The empty anonymous subclass is needed because
                // ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_head_portrait, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                HeadPortrait headPortrait = headPortraits.get(position);
                ImageLoaderUtils.displayUserPortraitImage(headPortrait.getIcon(), (ImageView) holder.itemView);
                // The click listener is set again on every bind, so a recycled cell always reports
                // the portrait now at its position.
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onSelect(headPortrait);
                    }
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                // An empty list gives an empty grid.
                return headPortraits.size();
            }
        });
        return view;
    }
}
