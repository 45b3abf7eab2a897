/*
 * Carries a group join request as a custom Rong IM message. encode turns groupId, operatorId and
 * message into one UTF-8 JSON object, and the byte-array constructor reads that object back. The
 * Parcel constructor and writeToParcel move the same three fields between processes. The tag name
 * "app:GroupApplyMessage" names the type on the wire, so sender and receiver must register the
 * same name. ISCOUNTED makes the SDK store the message and count it as unread.
 */
package com.mibenia.leyan.im.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import com.mibenia.leyan.utils.log.SLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells a group's owner and managers that someone asked to join.
 */
@MessageTag(value = "app:GroupApplyMessage", flag = MessageTag.ISCOUNTED)
public class GroupApplyMessage extends MessageContent {
    public String groupId;
    public String operatorId;
    public String message;

    public GroupApplyMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public GroupApplyMessage(byte[] data) {
        // Bytes that are not a JSON object are logged and give an instance with all three fields
        // null, not an exception. data must be non-null, because new String throws a
        // NullPointerException, which this catch does not handle.
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }
            if (jsonObj.has("operatorId")) {
                operatorId = jsonObj.optString("operatorId");
            }
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
        } catch (JSONException e) {
            SLog.e("GroupApplyMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // Android's JSONObject.put removes the key when the value is null, so unset fields are
        // left out. The byte-array constructor then leaves them null again. For example, groupId
        // "g1" with the other two unset encodes as {"groupId":"g1"}.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("groupId", groupId);
            jsonObj.put("operatorId", operatorId);
            jsonObj.put("message", message);
        } catch (JSONException e) {
            SLog.e("GroupApplyMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public GroupApplyMessage(Parcel in) {
        // Keep this order the same as writeToParcel, field for field. Adding a field on only one
        // side shifts every later read, and since all three are strings, nothing fails loudly.
        groupId = ParcelUtils.readFromParcel(in);
        operatorId = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, operatorId);
        ParcelUtils.writeToParcel(dest, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupApplyMessage> CREATOR = new Creator<GroupApplyMessage>() {
        @Override
        public GroupApplyMessage createFromParcel(Parcel source) {
            return new GroupApplyMessage(source);
        }

        @Override
        public GroupApplyMessage[] newArray(int size) {
            return new GroupApplyMessage[size];
        }
    };
}
