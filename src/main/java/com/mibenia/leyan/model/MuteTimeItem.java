/*
 * key labels the choice; isCustomer and isSelect are plain flags with no logic here.
 */
package com.mibenia.leyan.model;

/** One choice of a mute duration. */
public class MuteTimeItem {
    public String key;
    public boolean isCustomer;
    public boolean isSelect;
}
