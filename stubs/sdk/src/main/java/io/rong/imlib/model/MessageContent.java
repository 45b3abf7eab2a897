// Stand-in for the IM SDK's message content base class (no registry serves it).
package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * A message's payload. Subclasses carry {@code @MessageTag}, a {@code (byte[])} constructor that
 * decodes what {@link #encode()} wrote, and a Parcelable CREATOR.
 */
public abstract class MessageContent implements Parcelable {
    private MentionedInfo mentionedInfo;

    protected MessageContent() {
    }

    protected MessageContent(byte[] data) {
    }

    /** The wire form, decoded again by the subclass's (byte[]) constructor. */
    public abstract byte[] encode();

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    /** Burn-after-reading is not offered here. */
    public boolean isDestruct() {
        // Always false in this stub; the SDK's MessageContent returns the flag set by
        // setDestruct().
        return false;
    }

    public long getDestructTime() {
        return 0;
    }
}
