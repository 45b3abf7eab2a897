// Stand-in for the IM SDK's call summary message (no registry serves it).
package io.rong.calllib.message;

import android.os.Parcel;

import io.rong.calllib.RongCallCommon;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** The end of a one-to-one call. JSON: mediaType, reason, duration (ms). */
@MessageTag(value = "RC:VCSummary", flag = MessageTag.ISCOUNTED)
public class CallSTerminateMessage extends MessageContent {
    private RongCallCommon.CallMediaType mediaType;
    private RongCallCommon.CallDisconnectedReason reason;
    private long duration;

    public CallSTerminateMessage() {
    }

    public CallSTerminateMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaType = json.has("mediaType") ? RongCallCommon.CallMediaType.valueOf(json.getString("mediaType")) : null;
            reason = json.has("reason") ? RongCallCommon.CallDisconnectedReason.valueOf(json.getString("reason")) : null;
            duration = json.optLong("duration");
        } catch (JSONException | IllegalArgumentException e) {
            mediaType = null;
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().putOpt("mediaType", mediaType == null ? null : mediaType.name())
                    .putOpt("reason", reason == null ? null : reason.name()).put("duration", duration)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public RongCallCommon.CallMediaType getMediaType() {
        return mediaType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    public static final Creator<CallSTerminateMessage> CREATOR = new Creator<CallSTerminateMessage>() {
        @Override
        public CallSTerminateMessage createFromParcel(Parcel source) {
            return new CallSTerminateMessage(source.createByteArray());
        }

        @Override
        public CallSTerminateMessage[] newArray(int size) {
            return new CallSTerminateMessage[size];
        }
    };
}
