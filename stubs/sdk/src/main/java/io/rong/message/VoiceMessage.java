// Stand-in for the IM SDK's voice message (no registry serves it).
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/** JSON: content (the recording, base64), duration (s). */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private int duration;
    private String base64;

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
        dest.writeInt(duration);
        ParcelUtils.writeToParcel(dest, base64);
    }

    protected VoiceMessage(Parcel in) {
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
