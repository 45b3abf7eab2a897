// Stand-in for the IM SDK's short video (sight) message (no registry serves it).
package io.rong.message;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * JSON: sightUrl, thumbUrl, duration (s), size, name, content (a base64 thumbnail: the local video's first frame,
 * kept as a local file on both sides). Without a thumbnail the video's own address stands for it.
 */
@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISCOUNTED)
public class SightMessage extends MediaMessageContent {
    private Uri thumbUri;
    private int duration;
    private long size;
    private String base64;

    public static SightMessage obtain(Uri localUri, int duration) {
        SightMessage message = new SightMessage();
        message.localPath = localUri;
        message.duration = duration;
        if (localUri != null && localUri.getPath() != null) {
            message.name = localUri.getLastPathSegment();
            message.size = new File(localUri.getPath()).length();
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(localUri.getPath());
                message.base64 = Json.thumbnail(retriever.getFrameAtTime(0));
            } catch (IOException | RuntimeException e) {
                // no frame: the video's address stands for the thumbnail once uploaded
            }
            message.thumbUri = Json.keep(message.base64, null);
        }
        return message;
    }

    public SightMessage() {
    }

    public SightMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        mediaUrl = Json.uri(json, "sightUrl");
        thumbUri = Json.uri(json, "thumbUrl");
        if (thumbUri == null) {
            thumbUri = mediaUrl;
        }
        duration = json.optInt("duration");
        size = json.optLong("size");
        name = Json.string(json, "name");
        base64 = Json.string(json, "content");
        thumbUri = Json.keep(base64, thumbUri);
    }

    @Override
    public byte[] encode() {
        return Json.encode("sightUrl", mediaUrl, "thumbUrl", base64 != null || thumbUri == null || thumbUri.equals(mediaUrl) ? null : thumbUri,
                "duration", duration, "size", size, "name", name, "content", base64);
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.writeUri(dest, localPath);
        Json.writeUri(dest, mediaUrl);
        Json.writeUri(dest, thumbUri);
        dest.writeInt(duration);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, base64);
    }

    protected SightMessage(Parcel in) {
        localPath = Json.readUri(in);
        mediaUrl = Json.readUri(in);
        thumbUri = Json.readUri(in);
        duration = in.readInt();
        size = in.readLong();
        name = ParcelUtils.readFromParcel(in);
        base64 = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) {
            return new SightMessage(source);
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };
}
