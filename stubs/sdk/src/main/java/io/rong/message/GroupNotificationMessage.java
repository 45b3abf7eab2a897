// Stand-in for the IM SDK's group notice (no registry serves it).
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** JSON: operatorUserId, operation (Create, Add, Quit, Kicked, Rename, Dismiss, ...), data (JSON text), message, extra. */
@MessageTag(value = "RC:GrpNtf", flag = MessageTag.ISPERSISTED)
public class GroupNotificationMessage extends NotificationMessage {
    private String operatorUserId;
    private String operation;
    private String data;
    private String message;
    private String extra;

    public static GroupNotificationMessage obtain(String operatorUserId, String operation, String data, String message) {
        GroupNotificationMessage notice = new GroupNotificationMessage();
        notice.operatorUserId = operatorUserId;
        notice.operation = operation;
        notice.data = data;
        notice.message = message;
        return notice;
    }

    public GroupNotificationMessage() {
    }

    public GroupNotificationMessage(byte[] bytes) {
        JSONObject json = Json.parse(bytes);
        operatorUserId = Json.string(json, "operatorUserId");
        operation = Json.string(json, "operation");
        data = Json.string(json, "data");
        message = Json.string(json, "message");
        extra = Json.string(json, "extra");
    }

    @Override
    public byte[] encode() {
        return Json.encode("operatorUserId", operatorUserId, "operation", operation, "data", data, "message", message, "extra", extra);
    }

    public String getOperatorUserId() {
        return operatorUserId;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorUserId);
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, data);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    protected GroupNotificationMessage(Parcel in) {
        operatorUserId = ParcelUtils.readFromParcel(in);
        operation = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<GroupNotificationMessage> CREATOR = new Creator<GroupNotificationMessage>() {
        @Override
        public GroupNotificationMessage createFromParcel(Parcel source) {
            return new GroupNotificationMessage(source);
        }

        @Override
        public GroupNotificationMessage[] newArray(int size) {
            return new GroupNotificationMessage[size];
        }
    };
}
