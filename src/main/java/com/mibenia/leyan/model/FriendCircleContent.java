/*
 * Pairs with FriendService's user friend-circle call: the returned queryTime is sent back for page
 * 2 onward.
 */
package com.mibenia.leyan.model;

import java.util.List;

/** A page of a user's friend-circle posts; queryTime anchors the next pages. */
public class FriendCircleContent {
    public String queryTime;
    public List<FriendsCircleItem> list;
}
