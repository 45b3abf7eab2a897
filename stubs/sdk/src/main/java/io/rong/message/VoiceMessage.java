// Stand-in for the IM SDK's voice message (no registry serves it).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** JSON: content (the recording, base64), duration (s). */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;
    private String base64;

    /** A voice message carrying the recording at the file uri. */
    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        try {
            message.base64 = Base64.encodeToString(Files.readAllBytes(Paths.get(uri.getPath())), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            message.base64 = null;
        }
        return message;
    }

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        base64 = Json.string(json, "content");
        duration = json.optInt("duration");
    }

    @Override
    public byte[] encode() {
        return Json.encode("content", base64, "duration", duration);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getDuration() {
        return duration;
    }

    public String getBase64() {
        return base64;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.writeUri(dest, uri);
        dest.writeInt(duration);
        ParcelUtils.writeToParcel(dest, base64);
    }

    protected VoiceMessage(Parcel in) {
        uri = Json.readUri(in);
        duration = in.readInt();
        base64 = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
