/*
 * Message content for a friend-circle notice: messageId, action, content, momentId, the actor's
 * displayName and an optional replyDisplayName, all strings. encode and the byte[] constructor
 * carry them as UTF-8 JSON with matching key names. writeToParcel, the Parcel constructor and
 * CREATOR carry them through parcels in one fixed order. Like CyCustomChatMessage, it is tagged
 * with flag 0 instead of MessageTag.ISCOUNTED.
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
 * A friend-circle notice: a like, comment or reply on a post (action), by displayName.
 */
@MessageTag(value = "app:CyFriendMessage", flag = 0)
public class CyFriendMessage extends MessageContent {
    public String messageId;
    /**
     * Kept as the raw string sent; nothing in this class checks it against the like, comment or
     * reply cases.
     */
    public String action;
    public String content;
    public String momentId;
    public String displayName;
    /**
     * Optional. When null it is left out of the encoded JSON, and it stays null after decoding.
     */
    public String replyDisplayName;

    /**
     * Every field stays null until the caller assigns it.
     */
    public CyFriendMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public CyFriendMessage(byte[] data) {
        try {
            // A malformed payload is only logged, so the message decodes with every field null
            // instead of failing.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("messageId")) {
                messageId = jsonObj.optString("messageId");
            }
            if (jsonObj.has("action")) {
                action = jsonObj.optString("action");
            }
            if (jsonObj.has("content")) {
                // Each has() guard keeps an absent key's field null rather than empty, so
                // consumers can tell "not sent" from "sent empty".
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("momentId")) {
                momentId = jsonObj.optString("momentId");
            }
            if (jsonObj.has("displayName")) {
                displayName = jsonObj.optString("displayName");
            }
            if (jsonObj.has("replyDisplayName")) {
                replyDisplayName = jsonObj.optString("replyDisplayName");
            }
        } catch (JSONException e) {
            SLog.e("CyFriendMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // org.json drops keys whose value is null, so only the fields that are set reach the
            // payload.
            jsonObj.put("messageId", messageId);
            jsonObj.put("action", action);
            jsonObj.put("content", content);
            jsonObj.put("momentId", momentId);
            jsonObj.put("displayName", displayName);
            jsonObj.put("replyDisplayName", replyDisplayName);
        } catch (JSONException e) {
            SLog.e("CyFriendMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CyFriendMessage(Parcel in) {
        // Six strings are read in the order writeToParcel writes them. Adding a field means adding
        // it at the same position in both methods.
        messageId = ParcelUtils.readFromParcel(in);
        action = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        momentId = ParcelUtils.readFromParcel(in);
        displayName = ParcelUtils.readFromParcel(in);
        replyDisplayName = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, messageId);
        ParcelUtils.writeToParcel(dest, action);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, momentId);
        ParcelUtils.writeToParcel(dest, displayName);
        ParcelUtils.writeToParcel(dest, replyDisplayName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    public static final Creator<CyFriendMessage> CREATOR = new Creator<CyFriendMessage>() {
        @Override
        public CyFriendMessage createFromParcel(Parcel source) {
            return new CyFriendMessage(source);
        }

        @Override
        public CyFriendMessage[] newArray(int size) {
            return new CyFriendMessage[size];
        }
    };
}
