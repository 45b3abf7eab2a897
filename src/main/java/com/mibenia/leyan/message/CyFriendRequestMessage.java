/*
 * Message content telling that a user asked to be a friend: sourceUserId is the requester and
 * message is the text sent with the request. encode and the byte[] constructor carry both as UTF-8
 * JSON. writeToParcel, the Parcel constructor and CREATOR carry them through parcels, sourceUserId
 * first.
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
 * Tells that someone asked to be the user's friend.
 */
@MessageTag(value = "app:CyFriendRequestMessage", flag = 0)
public class CyFriendRequestMessage extends MessageContent {
    /**
     * The requesting user's id; it may be null when the key is absent from the payload.
     */
    public String sourceUserId;
    /**
     * Optional request text; a null value is dropped from the encoded JSON and decodes back to
     * null.
     */
    public String message;

    /**
     * Both fields stay null until the caller assigns them.
     */
    public CyFriendRequestMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public CyFriendRequestMessage(byte[] data) {
        try {
            // Invalid JSON is only logged, leaving both fields null instead of throwing to the
            // caller.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("sourceUserId")) {
                sourceUserId = jsonObj.optString("sourceUserId");
            }
            if (jsonObj.has("message")) {
                message = jsonObj.optString("message");
            }
        } catch (JSONException e) {
            SLog.e("CyFriendRequestMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put removes the key when the value is null, so an unset field never appears as a
            // JSON null.
            jsonObj.put("sourceUserId", sourceUserId);
            jsonObj.put("message", message);
        } catch (JSONException e) {
            SLog.e("CyFriendRequestMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CyFriendRequestMessage(Parcel in) {
        // Reads sourceUserId then message. Swapping either side alone would exchange the two
        // values with no error.
        sourceUserId = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, message);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    public static final Creator<CyFriendRequestMessage> CREATOR = new Creator<CyFriendRequestMessage>() {
        @Override
        public CyFriendRequestMessage createFromParcel(Parcel source) {
            return new CyFriendRequestMessage(source);
        }

        @Override
        public CyFriendRequestMessage[] newArray(int size) {
            return new CyFriendRequestMessage[size];
        }
    };
}
