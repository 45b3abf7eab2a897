/*
 * Message content for a shared account card: picture URL, id, name, and the sender's id and name.
 * encode and the byte[] constructor map the five fields to and from a UTF-8 JSON object whose keys
 * match the field names. writeToParcel, the Parcel constructor and CREATOR carry the same fields
 * across Android parcels. Both paths must list the same fields. The JSON path tolerates missing
 * keys, while the parcel path depends on position alone.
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
 * A subscription account's card shared into a chat.
 */
@MessageTag(value = "app:CyAccountShareMessage", flag = MessageTag.ISCOUNTED)
public class CyAccountShareMessage extends MessageContent {
    /**
     * Loaded into the card's cover image by CyAccountShareMessageProvider.
     */
    public String imgUrl;
    /**
     * Put as the "ID" extra when the card is tapped.
     */
    public String id;
    /**
     * Shown as the card's title.
     */
    public String name;
    public String sendUserId;
    public String sendUserName;

    /**
     * Leaves every field null; senders assign the public fields directly before sending.
     */
    public CyAccountShareMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public CyAccountShareMessage(byte[] data) {
        try {
            // Malformed or non-object JSON throws at this point, so every field stays null and the
            // error is only logged. Nothing is thrown to the caller.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("imgUrl")) {
                // The has() guard keeps a field null when its key is absent, instead of letting
                // optString's empty-string fallback take its place.
                imgUrl = jsonObj.optString("imgUrl");
            }
            if (jsonObj.has("id")) {
                id = jsonObj.optString("id");
            }
            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
            if (jsonObj.has("sendUserId")) {
                sendUserId = jsonObj.optString("sendUserId");
            }
            if (jsonObj.has("sendUserName")) {
                sendUserName = jsonObj.optString("sendUserName");
            }
        } catch (JSONException e) {
            SLog.e("CyAccountShareMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so unset fields are left out
            // of the payload and decode back to null.
            jsonObj.put("imgUrl", imgUrl);
            jsonObj.put("id", id);
            jsonObj.put("name", name);
            jsonObj.put("sendUserId", sendUserId);
            jsonObj.put("sendUserName", sendUserName);
        } catch (JSONException e) {
            SLog.e("CyAccountShareMessage", "JSONException " + e.getMessage());
        }
        // If a put failed, the fields put before it are still sent.
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CyAccountShareMessage(Parcel in) {
        // A field added here must be written at the same position in writeToParcel; otherwise
        // every later field reads the wrong value.
        imgUrl = ParcelUtils.readFromParcel(in);
        id = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        sendUserId = ParcelUtils.readFromParcel(in);
        sendUserName = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, imgUrl);
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, sendUserId);
        ParcelUtils.writeToParcel(dest, sendUserName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<CyAccountShareMessage> CREATOR = new Creator<CyAccountShareMessage>() {
        @Override
        public CyAccountShareMessage createFromParcel(Parcel source) {
            return new CyAccountShareMessage(source);
        }

        @Override
        public CyAccountShareMessage[] newArray(int size) {
            return new CyAccountShareMessage[size];
        }
    };
}
