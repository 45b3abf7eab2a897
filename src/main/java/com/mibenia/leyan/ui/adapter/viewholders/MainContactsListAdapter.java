/*
 * Gives the common list a way to replace its selected and disabled ids.
 */
package com.mibenia.leyan.ui.adapter.viewholders;

import com.mibenia.leyan.ui.adapter.CommonListAdapter;

import java.util.List;

/** The contacts list: a common list whose rows can be marked selected or disabled by id. */
public class MainContactsListAdapter extends CommonListAdapter {

    /**
     * Null lists clear the marks. Nothing is redrawn here, so rows show the change only when they
     * are next bound.
     */
    public void setSelected(List<String> selected, List<String> disabled) {
        selectedIds.clear();
        disabledIds.clear();
        if (selected != null) {
            selectedIds.addAll(selected);
        }
        if (disabled != null) {
            disabledIds.addAll(disabled);
        }
    }
}
