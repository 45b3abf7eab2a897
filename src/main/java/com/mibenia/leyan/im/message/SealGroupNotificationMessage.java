/*
 * Carries a group notice as a custom Rong IM message with four strings: operation, operatorUserId,
 * message and extra. encode flattens them into one UTF-8 JSON object under the field names, and
 * the byte-array constructor reads the same keys back. The Parcel constructor and writeToParcel
 * move the fields in one fixed order. ISPERSISTED keeps the notice in history without counting it
 * as unread. getMessage exposes only the text field.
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
 * A group notice as text.
 */
@MessageTag(value = "app:SealGrpNtf", flag = MessageTag.ISPERSISTED)
public class SealGroupNotificationMessage extends MessageContent {
    public String operation;
    public String operatorUserId;
    public String message;
    public String extra;

    public SealGroupNotificationMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public SealGroupNotificationMessage(byte[] data) {
        // Each field is set only when its key exists, so absent keys stay null rather than
        // becoming the empty string. A parse failure logs the error and leaves every field null.
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("operation")) {
                operation = jsonObj.optString("operation");
            }
            if (jsonObj.has("operatorUserId")) {
                operatorUserId = jsonObj.optString("operatorUserId");
            }
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
            if (jsonObj.has("extra")) {
                // extra is read as text. A nested JSON object sent under this key comes back as
                // its JSON string, which the caller must parse.
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            SLog.e("SealGroupNotificationMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put removes keys whose value is null, so an unset field is not sent. For example,
            // only operation "x" encodes as {"operation":"x"}.
            jsonObj.put("operation", operation);
            jsonObj.put("operatorUserId", operatorUserId);
            jsonObj.put("message", message);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            SLog.e("SealGroupNotificationMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Returns the raw field. It is null when the key was absent or the bytes failed to parse.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public SealGroupNotificationMessage(Parcel in) {
        // The read order operation, operatorUserId, message, extra must match writeToParcel.
        // Swapping two lines on one side silently exchanges their values.
        operation = ParcelUtils.readFromParcel(in);
        operatorUserId = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, operatorUserId);
        ParcelUtils.writeToParcel(dest, message);
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SealGroupNotificationMessage> CREATOR = new Creator<SealGroupNotificationMessage>() {
        @Override
        public SealGroupNotificationMessage createFromParcel(Parcel source) {
            return new SealGroupNotificationMessage(source);
        }

        @Override
        public SealGroupNotificationMessage[] newArray(int size) {
            return new SealGroupNotificationMessage[size];
        }
    };
}
