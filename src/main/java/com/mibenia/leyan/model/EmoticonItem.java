/*
 * width and height give the image's size; isCheck starts false on every item decoded from the
 * server.
 */
package com.mibenia.leyan.model;

/** One of the user's stickers; a new EmoticonItem() is the "add" placeholder. */
public class EmoticonItem {
    public String id;
    /** The image URL. */
    public String emoticon;
    public int width;
    public int height;
    /** Selection state on the sticker manager, not sent by the server. */
    public boolean isCheck;
}
