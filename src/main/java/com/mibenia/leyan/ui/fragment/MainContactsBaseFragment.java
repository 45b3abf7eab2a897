/*
 * Base for contact-list fragments that builds one MainContactsListAdapter on first need and passes
 * its item clicks and long clicks on to listeners kept on the fragment. The adapter's wrapper
 * callbacks read those fields at event time, so a listener set before or after the adapter exists
 * still takes effect. Selection state goes straight to the adapter, with a reload only when the
 * adapter already existed.
 */
package com.mibenia.leyan.ui.fragment;

import android.view.View;

import com.mibenia.leyan.ui.adapter.CommonListAdapter;
import com.mibenia.leyan.ui.adapter.ListWithSideBarBaseAdapter;
import com.mibenia.leyan.ui.adapter.models.ListItemModel;
import com.mibenia.leyan.ui.adapter.viewholders.MainContactsListAdapter;

import java.util.List;

public abstract class MainContactsBaseFragment extends CommonListBaseFragment {
    //自定义适配器
    private MainContactsListAdapter listAdapter;
    /**
     * Kept on the fragment, not on the adapter; while null, taps are dropped.
     */
    private CommonListAdapter.OnItemClickListener listener;
    private CommonListAdapter.OnItemLongClickListener longClickListener;

    @Override
    protected ListWithSideBarBaseAdapter getListAdapter() {
        // Lazy creation, shared with setSelectedIds, so whichever call comes first builds the
        // adapter.
        if (listAdapter == null)
            createAdapter();
        return listAdapter;
    }

    @Override
    public void setOnItemClickListener(CommonListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnItemLongClickListener(CommonListAdapter.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void setSelectedIds(List<String> selectedIds, List<String> disabledIds) {
        if (listAdapter == null) {
            // A fresh adapter has shown no rows yet, so setting the selection is enough and no
            // reload is needed.
            createAdapter();
            listAdapter.setSelected(selectedIds, disabledIds);
        } else {
            listAdapter.setSelected(selectedIds, disabledIds);
            // The existing adapter may already show rows, so the list is reloaded to draw the new
            // selected and disabled states.
            reloadData();
        }
    }

    private void createAdapter() {
        listAdapter = new MainContactsListAdapter();
        listAdapter.setOnItemClickListener(new CommonListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, ListItemModel model) {
                if (listener != null) {
                    listener.onClick(view, position, model);
                }
            }
        });
        listAdapter.setOnItemLongClickListener(new CommonListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position, ListItemModel model) {
                if (longClickListener != null) {
                    return longClickListener.onLongClick(view, position, model);
                }
                // With no outer listener the long click reports false, meaning it was not
                // consumed.
                return false;
            }
        });
    }
}
