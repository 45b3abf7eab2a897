/*
 * Immutable: the icon is fixed at construction and only read back through getIcon.
 */
package com.mibenia.leyan.model;

/** A preset portrait to choose from. */
public class HeadPortrait {
    private final String icon;

    public HeadPortrait(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
