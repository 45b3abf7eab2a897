// Stand-in for the IM SDK's location sharing start message (no registry serves it).
package io.rong.imlib.location.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** JSON: content. */
@MessageTag(value = "RC:RLStart", flag = MessageTag.ISCOUNTED)
public class RealTimeLocationStartMessage extends MessageContent {
    private String content;

    public RealTimeLocationStartMessage() {
    }

    public RealTimeLocationStartMessage(byte[] data) {
        try {
            content = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("content");
        } catch (JSONException e) {
            content = null;
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().putOpt("content", content).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }

    protected RealTimeLocationStartMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<RealTimeLocationStartMessage> CREATOR = new Creator<RealTimeLocationStartMessage>() {
        @Override
        public RealTimeLocationStartMessage createFromParcel(Parcel source) {
            return new RealTimeLocationStartMessage(source);
        }

        @Override
        public RealTimeLocationStartMessage[] newArray(int size) {
            return new RealTimeLocationStartMessage[size];
        }
    };
}
