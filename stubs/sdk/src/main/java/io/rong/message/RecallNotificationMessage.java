// Stand-in for the IM SDK's recall notice (no registry serves it).
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** Takes the place of a recalled message. JSON: operatorId, recallTime, originalObjectName. */
@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends NotificationMessage {
    private String operatorId;
    private long recallTime;
    private String originalObjectName;

    public RecallNotificationMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        operatorId = Json.string(json, "operatorId");
        recallTime = json.optLong("recallTime");
        originalObjectName = Json.string(json, "originalObjectName");
    }

    @Override
    public byte[] encode() {
        return Json.encode("operatorId", operatorId, "recallTime", recallTime, "originalObjectName", originalObjectName);
    }

    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorId);
        dest.writeLong(recallTime);
        ParcelUtils.writeToParcel(dest, originalObjectName);
    }

    protected RecallNotificationMessage(Parcel in) {
        operatorId = ParcelUtils.readFromParcel(in);
        recallTime = in.readLong();
        originalObjectName = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<RecallNotificationMessage> CREATOR = new Creator<RecallNotificationMessage>() {
        @Override
        public RecallNotificationMessage createFromParcel(Parcel source) {
            return new RecallNotificationMessage(source);
        }

        @Override
        public RecallNotificationMessage[] newArray(int size) {
            return new RecallNotificationMessage[size];
        }
    };
}
