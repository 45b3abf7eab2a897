// Stand-in for the IM SDK's message content base class (no registry serves it).
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * A message's payload. Subclasses carry {@code @MessageTag}, a {@code (byte[])} constructor that
 * decodes what {@link #encode()} wrote, and a Parcelable CREATOR.
 */
public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean destruct;
    private long destructTime;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    /** The wire form, decoded again by the subclass's (byte[]) constructor. */
    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public boolean isDestruct() {
        return destruct;
    }

    public void setDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public long getDestructTime() {
        return destructTime;
    }

    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }
}
