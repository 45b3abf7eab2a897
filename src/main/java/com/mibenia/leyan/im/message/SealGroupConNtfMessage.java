/*
 * Tells a group owner that join requests are waiting, as a custom Rong IM message. It carries
 * operatorNickname, groupId and a text message. encode builds a UTF-8 JSON object from the three
 * fields and the byte-array constructor reads it back. The Parcel constructor and writeToParcel
 * move the fields in a fixed order. ISPERSISTED keeps the message in history without raising the
 * unread count.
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
 * A notice to a group's owner that join requests wait.
 */
@MessageTag(value = "app:SealGroupConNtf", flag = MessageTag.ISPERSISTED)
public class SealGroupConNtfMessage extends MessageContent {
    public String operatorNickname;
    public String groupId;
    public String message;

    public SealGroupConNtfMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public SealGroupConNtfMessage(byte[] data) {
        // Keys are checked with has before reading, so absent keys stay null. Bad JSON is logged,
        // and the instance comes back with all three fields null.
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("operatorNickname")) {
                operatorNickname = jsonObj.optString("operatorNickname");
            }
            if (jsonObj.has("groupId")) {
                groupId = jsonObj.optString("groupId");
            }
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
        } catch (JSONException e) {
            SLog.e("SealGroupConNtfMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put removes a key whose value is null, so only set fields appear. For example,
            // groupId "g1" and message "m" give {"groupId":"g1","message":"m"}, and decoding that
            // leaves operatorNickname null.
            jsonObj.put("operatorNickname", operatorNickname);
            jsonObj.put("groupId", groupId);
            jsonObj.put("message", message);
        } catch (JSONException e) {
            SLog.e("SealGroupConNtfMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public SealGroupConNtfMessage(Parcel in) {
        // The read order operatorNickname, groupId, message must match writeToParcel exactly.
        // Otherwise the strings land in the wrong fields without any error.
        operatorNickname = ParcelUtils.readFromParcel(in);
        groupId = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operatorNickname);
        ParcelUtils.writeToParcel(dest, groupId);
        ParcelUtils.writeToParcel(dest, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SealGroupConNtfMessage> CREATOR = new Creator<SealGroupConNtfMessage>() {
        @Override
        public SealGroupConNtfMessage createFromParcel(Parcel source) {
            return new SealGroupConNtfMessage(source);
        }

        @Override
        public SealGroupConNtfMessage[] newArray(int size) {
            return new SealGroupConNtfMessage[size];
        }
    };
}
