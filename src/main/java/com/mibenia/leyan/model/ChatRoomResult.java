/*
 * Public mutable fields decoded from server JSON; no logic lives here.
 */
package com.mibenia.leyan.model;

/** A chat room listed on the discovery page. */
public class ChatRoomResult {
    public String id;
    public String name;
    public String portraitUri;
}
