/*
 * Immutable row data for CommonListAdapter. The id is matched against the selected and disabled
 * lists, and the display name is shown and picks the index letter.
 */
package com.mibenia.leyan.ui.adapter.models;

/** A row of a common list: an id and the name shown. */
public class ListItemModel {
    private final String id;
    private final String displayName;

    public ListItemModel(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
