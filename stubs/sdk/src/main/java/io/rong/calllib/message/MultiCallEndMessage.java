// Stand-in for the IM SDK's group call end message (no registry serves it).
package io.rong.calllib.message;

import android.os.Parcel;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The end of a group call. JSON: mediaType, reason. */
@MessageTag(value = "RC:MultiCallEnd", flag = MessageTag.ISPERSISTED)
public class MultiCallEndMessage extends MessageContent {
    private RongIMClient.MediaType mediaType;
    private RongCallCommon.CallDisconnectedReason reason;

    public MultiCallEndMessage() {
    }

    public MultiCallEndMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaType = json.has("mediaType") ? RongIMClient.MediaType.valueOf(json.getString("mediaType")) : null;
            reason = json.has("reason") ? RongCallCommon.CallDisconnectedReason.valueOf(json.getString("reason")) : null;
        } catch (JSONException | IllegalArgumentException e) {
            mediaType = null;
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().putOpt("mediaType", mediaType == null ? null : mediaType.name())
                    .putOpt("reason", reason == null ? null : reason.name()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public RongIMClient.MediaType getMediaType() {
        return mediaType;
    }

    public RongCallCommon.CallDisconnectedReason getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<MultiCallEndMessage> CREATOR = new Creator<MultiCallEndMessage>() {
        @Override
        public MultiCallEndMessage createFromParcel(Parcel source) {
            return new MultiCallEndMessage(source.createByteArray());
        }

        @Override
        public MultiCallEndMessage[] newArray(int size) {
            return new MultiCallEndMessage[size];
        }
    };
}
