/*
 * Carries a contact event as a custom Rong IM message with five strings: operation, the source and
 * target user ids, a text message and an extra payload. encode flattens them into one UTF-8 JSON
 * object keyed by field name. The byte-array constructor reads the same keys back, and the Parcel
 * constructor and writeToParcel move the fields in a fixed order. The tag "app:SealContactNtf" is
 * the type name on the wire, and ISCOUNTED makes the SDK store the message and count it as unread.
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
 * A notice about a friend request or its answer.
 */
@MessageTag(value = "app:SealContactNtf", flag = MessageTag.ISCOUNTED)
public class SealContactNotificationMessage extends MessageContent {
    public String operation;
    public String sourceUserId;
    public String targetUserId;
    public String message;
    public String extra;

    public SealContactNotificationMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public SealContactNotificationMessage(byte[] data) {
        // Each key is read only when present, so an omitted key leaves its field null rather than
        // the empty string that optString gives for a missing key. A parse failure leaves all five
        // fields null.
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("operation")) {
                operation = jsonObj.optString("operation");
            }
            if (jsonObj.has("sourceUserId")) {
                sourceUserId = jsonObj.optString("sourceUserId");
            }
            if (jsonObj.has("targetUserId")) {
                targetUserId = jsonObj.optString("targetUserId");
            }
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
            if (jsonObj.has("extra")) {
                // extra is taken as text. If the sender placed a nested JSON object here,
                // optString returns that object's JSON text, which the reader must parse itself.
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            SLog.e("SealContactNotificationMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // put drops keys whose value is null, so unset fields are left out. For example, operation
        // "x" and sourceUserId "u1" alone give {"operation":"x","sourceUserId":"u1"}.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("operation", operation);
            jsonObj.put("sourceUserId", sourceUserId);
            jsonObj.put("targetUserId", targetUserId);
            jsonObj.put("message", message);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            SLog.e("SealContactNotificationMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public SealContactNotificationMessage(Parcel in) {
        // Reads operation, sourceUserId, targetUserId, message and extra in the order
        // writeToParcel writes them. All five are strings, so reordering either side swaps values
        // with no error.
        operation = ParcelUtils.readFromParcel(in);
        sourceUserId = ParcelUtils.readFromParcel(in);
        targetUserId = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, targetUserId);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SealContactNotificationMessage> CREATOR = new Creator<SealContactNotificationMessage>() {
        @Override
        public SealContactNotificationMessage createFromParcel(Parcel source) {
            return new SealContactNotificationMessage(source);
        }

        @Override
        public SealContactNotificationMessage[] newArray(int size) {
            return new SealContactNotificationMessage[size];
        }
    };
}
