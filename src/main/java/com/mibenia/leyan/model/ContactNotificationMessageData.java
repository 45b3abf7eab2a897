/*
 * Exposes only the source user's nickname, read-only: nothing here assigns the private field.
 */
package com.mibenia.leyan.model;

/** The extra (JSON) of a contact notification message. */
public class ContactNotificationMessageData {
    private String sourceUserNickname;

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }
}
