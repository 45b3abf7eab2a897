/*
 * Carries a single text field, message, as a custom Rong IM message. encode puts it in a UTF-8
 * JSON object, the byte-array constructor reads it back, and the Parcel pair moves it with
 * ParcelUtils. ISPERSISTED makes the SDK keep it in history without adding to the unread count.
 * MemberProtocetMessageProvide is the provider registered to draw it.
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
 * A group notice about member protection.
 */
@MessageTag(value = "app:MemberProtocetMessage", flag = MessageTag.ISPERSISTED)
public class MemberProtocetMessage extends MessageContent {
    public String message;

    public MemberProtocetMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public MemberProtocetMessage(byte[] data) {
        // Bad JSON is logged and leaves message null. A value that is not a string, such as 5,
        // comes back from optString as its text, "5".
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
        } catch (JSONException e) {
            SLog.e("MemberProtocetMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null message is removed by put, so encode yields {}. Decoding {} leaves message
            // null again, so null survives the round trip.
            jsonObj.put("message", message);
        } catch (JSONException e) {
            SLog.e("MemberProtocetMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public MemberProtocetMessage(Parcel in) {
        // This must read the one slot that writeToParcel writes. Any new field has to be added to
        // both methods in the same position.
        message = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MemberProtocetMessage> CREATOR = new Creator<MemberProtocetMessage>() {
        @Override
        public MemberProtocetMessage createFromParcel(Parcel source) {
            return new MemberProtocetMessage(source);
        }

        @Override
        public MemberProtocetMessage[] newArray(int size) {
            return new MemberProtocetMessage[size];
        }
    };
}
