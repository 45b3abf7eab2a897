// Stand-in for the IM SDK's media message base class (no registry serves it).
package io.rong.imlib.model;

import android.net.Uri;

/** Content with a file: the local copy is uploaded to the relay's file store before sending. */
public abstract class MediaMessageContent extends MessageContent {
    protected Uri localPath;
    protected Uri mediaUrl;
    protected String name;

    protected MediaMessageContent() {
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
