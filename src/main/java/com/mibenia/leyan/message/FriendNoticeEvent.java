/*
 * Copies a CyFriendMessage into a plain event object. messageId is stored as id, and action,
 * content, momentId, displayName and replyDisplayName keep their names.
 */
package com.mibenia.leyan.message;

/**
 * @Description: 朋友提醒
 */
public class FriendNoticeEvent {
    public String id;
    public  String action;
    public  String content;
    public String momentId;
    public String displayName;
    public String replyDisplayName;

    public  FriendNoticeEvent(CyFriendMessage message) {
        this.id = message.messageId;
        this.action = message.action;
        this.content = message.content;
        this.momentId = message.momentId;
        this.displayName = message.displayName;
        this.replyDisplayName = message.replyDisplayName;
    }
}
