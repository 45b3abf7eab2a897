/*
 * Fragment whose whole view is a RecyclerView built in code with a vertical LinearLayoutManager;
 * the subclass supplies the adapter and passes click, long-click and selection settings on to it.
 */
package com.mibenia.leyan.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.ui.adapter.CommonListAdapter;
import com.mibenia.leyan.ui.adapter.ListWithSideBarBaseAdapter;

import java.util.List;

/** A fragment showing a vertical list through the subclass's adapter. */
public abstract class CommonListBaseFragment extends Fragment {

    protected abstract ListWithSideBarBaseAdapter getListAdapter();

    public abstract void setOnItemClickListener(CommonListAdapter.OnItemClickListener listener);

    public abstract void setOnItemLongClickListener(CommonListAdapter.OnItemLongClickListener listener);

    public abstract void setSelectedIds(List<String> selectedIds, List<String> disabledIds);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // getListAdapter is called again in reloadData, so a subclass should return the same
        // adapter each time; otherwise reloadData refreshes an adapter the list is not showing.
        list.setAdapter(getListAdapter());
        return list;
    }

    /** Shows the rows again, e.g. after the selection changed. */
    protected void reloadData() {
        // notifyDataSetChanged gives no positions, so every row is bound again.
        getListAdapter().notifyDataSetChanged();
    }
}
