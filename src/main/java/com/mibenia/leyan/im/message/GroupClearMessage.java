/*
 * Carries one number, clearTime, as a custom Rong IM message. encode writes it as a one-key UTF-8
 * JSON object, the byte-array constructor reads it back, and the Parcel pair moves it as a raw
 * long. With flag 0, the SDK neither stores the message nor counts it as unread, so it works as a
 * signal rather than a chat entry.
 */
package com.mibenia.leyan.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import com.mibenia.leyan.utils.log.SLog;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clears a group's messages older than clearTime (milliseconds) on every member's device.
 */
@MessageTag(value = "app:GroupClearMessage", flag = 0)
public class GroupClearMessage extends MessageContent {
    public long clearTime;

    public GroupClearMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public GroupClearMessage(byte[] data) {
        // A missing key and unparseable bytes both leave clearTime at 0. Callers cannot tell
        // either case apart from a real zero.
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("clearTime")) {
                clearTime = jsonObj.optLong("clearTime");
            }
        } catch (JSONException e) {
            SLog.e("GroupClearMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put with a long removes nothing, so encode always emits the key. For example, 1500
            // encodes as {"clearTime":1500}.
            jsonObj.put("clearTime", clearTime);
        } catch (JSONException e) {
            SLog.e("GroupClearMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public long getClearTime() {
        return clearTime;
    }

    @Override
    public String toString() {
        return "GroupClearMessage{clearTime=" + clearTime + "}";
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public GroupClearMessage(Parcel in) {
        // Reads the same single long slot that writeToParcel fills, with no ParcelUtils wrapper.
        // Both sides must stay raw longs.
        clearTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(clearTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupClearMessage> CREATOR = new Creator<GroupClearMessage>() {
        @Override
        public GroupClearMessage createFromParcel(Parcel source) {
            return new GroupClearMessage(source);
        }

        @Override
        public GroupClearMessage[] newArray(int size) {
            return new GroupClearMessage[size];
        }
    };
}
