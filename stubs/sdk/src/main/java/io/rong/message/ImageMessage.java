// Stand-in for the IM SDK's image message (no registry serves it).
package io.rong.message;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MediaMessageContent;

import org.json.JSONObject;

/**
 * JSON: imageUri (the uploaded image), content (a base64 thumbnail of the local picture), full, extra. The local
 * file is uploaded when sent; a received thumbnail is kept as a local file.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MediaMessageContent {
    private Uri thumUri;
    private boolean full;
    private String extra;
    private String base64;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return obtain(thumUri, localUri, false);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localPath = localUri;
        message.full = isFull;
        message.base64 = Json.thumbnail(thumUri == null ? null : BitmapFactory.decodeFile(thumUri.getPath()));
        if (localUri != null) {
            message.name = localUri.getLastPathSegment();
        }
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        mediaUrl = Json.uri(json, "imageUri");
        base64 = Json.string(json, "content");
        thumUri = Json.keep(base64, mediaUrl);
        full = json.optBoolean("full");
        extra = Json.string(json, "extra");
    }

    @Override
    public byte[] encode() {
        return Json.encode("imageUri", mediaUrl, "content", base64, "full", full, "extra", extra);
    }

    public Uri getThumUri() {
        return thumUri;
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
        Json.writeUri(dest, thumUri);
        Json.writeUri(dest, localPath);
        Json.writeUri(dest, mediaUrl);
        dest.writeInt(full ? 1 : 0);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, base64);
    }

    protected ImageMessage(Parcel in) {
        thumUri = Json.readUri(in);
        localPath = Json.readUri(in);
        mediaUrl = Json.readUri(in);
        full = in.readInt() == 1;
        extra = ParcelUtils.readFromParcel(in);
        base64 = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
