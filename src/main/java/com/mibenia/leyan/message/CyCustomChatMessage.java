/*
 * Message content for a command about one conversation: operation names the action, and targetId
 * with conversationType identify the conversation. encode and the byte[] constructor carry the
 * fields as UTF-8 JSON. writeToParcel, the Parcel constructor and CREATOR carry them through
 * parcels. Getters expose the same public fields. Unlike the shareable messages, it is tagged with
 * flag 0 rather than MessageTag.ISCOUNTED.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;

import com.mibenia.leyan.utils.log.SLog;
import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command between the user's own devices about a conversation: TopChat, CancelTop, MuteChat or CancelMute.
 */
@MessageTag(value = "app:CyCustomChatMessage", flag = 0)
public class CyCustomChatMessage extends MessageContent {
    /**
     * Kept exactly as sent; no value is checked here, so an unknown operation decodes without
     * error.
     */
    public String operation;
    public String targetId;
    /**
     * An int, unlike the string fields: a missing key leaves it 0, and optInt also turns a
     * non-numeric value into 0.
     */
    public int conversationType;

    /**
     * Fields stay unset. The class has no obtain factory, so senders assign the public fields.
     */
    public CyCustomChatMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public CyCustomChatMessage(byte[] data) {
        try {
            // On any parse failure the error is only logged, leaving operation and targetId null
            // and conversationType 0.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("operation")) {
                operation = jsonObj.optString("operation");
            }
            if (jsonObj.has("targetId")) {
                targetId = jsonObj.optString("targetId");
            }
            if (jsonObj.has("conversationType")) {
                conversationType = jsonObj.optInt("conversationType");
            }
        } catch (JSONException e) {
            SLog.e("CyCustomChatMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("operation", operation);
            jsonObj.put("targetId", targetId);
            // Always written, even when 0, since an int cannot be null. The string keys disappear
            // when their fields are null.
            jsonObj.put("conversationType", conversationType);
        } catch (JSONException e) {
            SLog.e("CyCustomChatMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getOperation() {
        return operation;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getConversationType() {
        return conversationType;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CyCustomChatMessage(Parcel in) {
        operation = ParcelUtils.readFromParcel(in);
        targetId = ParcelUtils.readFromParcel(in);
        // readInt mirrors dest.writeInt. Replacing it with a ParcelUtils call on one side only
        // would shift the stream.
        conversationType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, targetId);
        dest.writeInt(conversationType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CyCustomChatMessage> CREATOR = new Creator<CyCustomChatMessage>() {
        @Override
        public CyCustomChatMessage createFromParcel(Parcel source) {
            return new CyCustomChatMessage(source);
        }

        @Override
        public CyCustomChatMessage[] newArray(int size) {
            return new CyCustomChatMessage[size];
        }
    };
}
