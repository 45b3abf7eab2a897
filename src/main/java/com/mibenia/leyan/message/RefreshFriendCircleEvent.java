/*
 * Empty marker object whose only content is its type; it carries no data.
 */
package com.mibenia.leyan.message;

public class RefreshFriendCircleEvent {
    public RefreshFriendCircleEvent() {
    }
}
