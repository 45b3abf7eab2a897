/*
 * Message content for a sticker: url locates the picture, and width and height give its size,
 * which CyExpressionMessageProvide uses to size the row. obtain builds one for sending. encode and
 * the byte[] constructor handle the UTF-8 JSON form. writeToParcel and the Parcel constructor
 * handle parcels, always in the order url, width, height.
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
 * A sticker: its picture's URL and size.
 */
@MessageTag(value = "app:CyExpressionMessage", flag = MessageTag.ISCOUNTED)
public class CyExpressionMessage extends MessageContent {
    public String url;
    /**
     * 0 means the size is unknown; the provider then draws the sticker in its full square.
     */
    public int width;
    public int height;

    public CyExpressionMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public CyExpressionMessage(byte[] data) {
        try {
            // On a JSON failure url stays null and both sizes stay 0, so the provider draws an
            // empty maximum-size box.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("url")) {
                url = jsonObj.optString("url");
            }
            if (jsonObj.has("width")) {
                width = jsonObj.optInt("width");
            }
            if (jsonObj.has("height")) {
                height = jsonObj.optInt("height");
            }
        } catch (JSONException e) {
            SLog.e("CyExpressionMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", url);
            // The sizes are ints, so they are always written, even as 0, and a decoded message
            // always has them.
            jsonObj.put("width", width);
            jsonObj.put("height", height);
        } catch (JSONException e) {
            SLog.e("CyExpressionMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Nothing is validated: a null url or a zero or negative size is stored as given.
     */
    public static CyExpressionMessage obtain(String url, int width, int height) {
        CyExpressionMessage message = new CyExpressionMessage();
        message.url = url;
        message.width = width;
        message.height = height;
        return message;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CyExpressionMessage(Parcel in) {
        url = ParcelUtils.readFromParcel(in);
        // Width comes before height. Swapping these two reads here alone would transpose the
        // sticker's shape with no error.
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CyExpressionMessage> CREATOR = new Creator<CyExpressionMessage>() {
        @Override
        public CyExpressionMessage createFromParcel(Parcel source) {
            return new CyExpressionMessage(source);
        }

        @Override
        public CyExpressionMessage[] newArray(int size) {
            return new CyExpressionMessage[size];
        }
    };
}
