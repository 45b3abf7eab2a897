/*
 * Describes one chat room's join state as an immutable value. The constructor is private, so
 * instances come only from the four factories, and each factory fixes one Status for the given
 * room id.
 */
package com.mibenia.leyan.model;

/** A chat room's join state as reported by the IM client. */
public class ChatRoomAction {
    public enum Status {
        JOINING, JOINED, QUITED, ERROR
    }

    /**
     * Both fields are final: a changed state means a new ChatRoomAction, never an update of an old
     * one.
     */
    public final String roomId;
    public final Status status;

    private ChatRoomAction(String roomId, Status status) {
        this.roomId = roomId;
        this.status = status;
    }

    public static ChatRoomAction joining(String roomId) {
        return new ChatRoomAction(roomId, Status.JOINING);
    }

    public static ChatRoomAction joined(String roomId) {
        return new ChatRoomAction(roomId, Status.JOINED);
    }

    public static ChatRoomAction quited(String roomId) {
        return new ChatRoomAction(roomId, Status.QUITED);
    }

    public static ChatRoomAction error(String roomId) {
        return new ChatRoomAction(roomId, Status.ERROR);
    }
}
