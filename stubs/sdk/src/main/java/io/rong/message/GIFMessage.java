// Stand-in for the IM SDK's GIF message (no registry serves it).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

import java.io.File;

/** JSON: remoteUrl, gifDataSize. The local file is uploaded when sent. */
@MessageTag(value = "RC:GIFMsg", flag = MessageTag.ISCOUNTED)
public class GIFMessage extends MediaMessageContent {
    private long gifDataSize;

    public static GIFMessage obtain(Uri localUri) {
        GIFMessage message = new GIFMessage();
        message.localPath = localUri;
        if (localUri != null && localUri.getPath() != null) {
            message.name = localUri.getLastPathSegment();
            message.gifDataSize = new File(localUri.getPath()).length();
        }
        return message;
    }

    public GIFMessage() {
    }

    public GIFMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        mediaUrl = Json.uri(json, "remoteUrl");
        gifDataSize = json.optLong("gifDataSize");
    }

    @Override
    public byte[] encode() {
        return Json.encode("remoteUrl", mediaUrl, "gifDataSize", gifDataSize);
    }

    public Uri getLocalUri() {
        return localPath;
    }

    public Uri getRemoteUri() {
        return mediaUrl;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.mediaUrl = remoteUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.writeUri(dest, localPath);
        Json.writeUri(dest, mediaUrl);
        dest.writeLong(gifDataSize);
    }

    protected GIFMessage(Parcel in) {
        localPath = Json.readUri(in);
        mediaUrl = Json.readUri(in);
        gifDataSize = in.readLong();
    }

    public static final Creator<GIFMessage> CREATOR = new Creator<GIFMessage>() {
        @Override
        public GIFMessage createFromParcel(Parcel source) {
            return new GIFMessage(source);
        }

        @Override
        public GIFMessage[] newArray(int size) {
            return new GIFMessage[size];
        }
    };
}
