/*
 * Its sticker list starts empty, so callers can append to it without a null check.
 */
package com.mibenia.leyan.model;

import java.util.ArrayList;
import java.util.List;

/** Request body: sticker image URLs to add to the user's stickers. */
public class AddEmoticon {
    public List<String> emoticons = new ArrayList<>();
}
