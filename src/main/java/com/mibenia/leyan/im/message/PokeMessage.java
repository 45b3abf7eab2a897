/*
 * Carries a poke as a custom Rong IM message whose only data is the text in content. encode writes
 * it into a UTF-8 JSON object, the byte-array constructor reads it back, and the Parcel pair moves
 * it between processes. ISCOUNTED makes the SDK store it and add it to the unread count.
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
 * A poke: asks the receiver to come to the chat.
 */
@MessageTag(value = "app:PokeMessage", flag = MessageTag.ISCOUNTED)
public class PokeMessage extends MessageContent {
    public String content;

    public PokeMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public PokeMessage(byte[] data) {
        // Malformed bytes are logged and leave content null. Callers of getContent must therefore
        // handle null.
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
        } catch (JSONException e) {
            SLog.e("PokeMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null content is removed by put, giving {}. For example, "hi" gives
            // {"content":"hi"}.
            jsonObj.put("content", content);
        } catch (JSONException e) {
            SLog.e("PokeMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public PokeMessage(Parcel in) {
        // This must read the same single slot that writeToParcel writes.
        content = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PokeMessage> CREATOR = new Creator<PokeMessage>() {
        @Override
        public PokeMessage createFromParcel(Parcel source) {
            return new PokeMessage(source);
        }

        @Override
        public PokeMessage[] newArray(int size) {
            return new PokeMessage[size];
        }
    };
}
