// Stand-in for the IM SDK's contact (friend request) notice (no registry serves it).
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/** JSON: operation (Request, AcceptResponse, RejectResponse), sourceUserId, targetUserId, message, extra. */
@MessageTag(value = "RC:ContactNtf", flag = MessageTag.ISPERSISTED)
public class ContactNotificationMessage extends NotificationMessage {
    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;
    private String extra;

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage notice = new ContactNotificationMessage();
        notice.operation = operation;
        notice.sourceUserId = sourceUserId;
        notice.targetUserId = targetUserId;
        notice.message = message;
        return notice;
    }

    public ContactNotificationMessage() {
    }

    public ContactNotificationMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        operation = Json.string(json, "operation");
        sourceUserId = Json.string(json, "sourceUserId");
        targetUserId = Json.string(json, "targetUserId");
        message = Json.string(json, "message");
        extra = Json.string(json, "extra");
    }

    @Override
    public byte[] encode() {
        return Json.encode("operation", operation, "sourceUserId", sourceUserId, "targetUserId", targetUserId,
                "message", message, "extra", extra);
    }

    public String getOperation() {
        return operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, targetUserId);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    protected ContactNotificationMessage(Parcel in) {
        operation = ParcelUtils.readFromParcel(in);
        sourceUserId = ParcelUtils.readFromParcel(in);
        targetUserId = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<ContactNotificationMessage> CREATOR = new Creator<ContactNotificationMessage>() {
        @Override
        public ContactNotificationMessage createFromParcel(Parcel source) {
            return new ContactNotificationMessage(source);
        }

        @Override
        public ContactNotificationMessage[] newArray(int size) {
            return new ContactNotificationMessage[size];
        }
    };
}
