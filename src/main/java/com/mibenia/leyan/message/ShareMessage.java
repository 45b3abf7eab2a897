/*
 * Custom message content that carries five share strings (title, image, source, subtitle and
 * source id) and moves them in two forms. encode writes them as a UTF-8 JSON object with
 * capitalised keys, and the byte[] constructor reads that same JSON back. The Parcel constructor
 * and writeToParcel copy the same fields through a Parcel in one fixed order. The tag registers
 * the type under the name app:CyShareMessage with the persisted flag.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mibenia.leyan.utils.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:CyShareMessage", flag = MessageTag.ISPERSISTED)
public class ShareMessage extends MessageContent {
    public String shareTitle;
    public String shareImage;
    public String shareSorce;
    public String shareSubtitle;
    public String shareSorceId;

    public ShareMessage() {
    }

    /**
     * Decodes the JSON that encode writes; a key that is absent leaves its field null, and if the
     * bytes are not valid JSON the error is logged and every field stays null.
     */
    public ShareMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            // has is checked first because optString would turn a missing key into an empty
            // string, whereas this keeps the field null.
            if (jsonObj.has("ShareTitle")) {
                shareTitle = jsonObj.optString("ShareTitle");
            }

            if (jsonObj.has("ShareImage")) {
                shareImage = jsonObj.optString("ShareImage");
            }

            if (jsonObj.has("ShareSorce")) {
                shareSorce = jsonObj.optString("ShareSorce");
            }

            if (jsonObj.has("ShareSubtitle")) {
                shareSubtitle = jsonObj.optString("ShareSubtitle");
            }

            if (jsonObj.has("ShareSorceId")) {
                shareSorceId = jsonObj.optString("ShareSorceId");
            }
        }
        catch (JSONException e) {
            SLog.e("ShareMessage", e.getMessage());
        }
    }

    /**
     * A null field is not stored as a key, since JSONObject.put with a null value removes the key;
     * the decoder then leaves that field null again, so nulls survive a round trip.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ShareTitle", shareTitle);
            jsonObj.put("ShareImage", shareImage);
            jsonObj.put("ShareSorce", shareSorce);
            jsonObj.put("ShareSubtitle", shareSubtitle);
            jsonObj.put("ShareSorceId", shareSorceId);
        }
        catch (JSONException e) {
            RLog.e("ShareMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            RLog.e("ShareMessage", "UnsupportedEncodingException ", e);
        }

        // Reached only if the UTF-8 conversion fails, in which case callers get null instead of
        // bytes.
        return null;
    }

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the exact order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ShareMessage> CREATOR = new Parcelable.Creator<ShareMessage>() {

        @Override
        public ShareMessage createFromParcel(Parcel source) {
            return new ShareMessage(source);
        }

        @Override
        public ShareMessage[] newArray(int size) {
            return new ShareMessage[size];
        }
    };

    /**
     * Reads title, image, source, subtitle, id in that order; changing it without changing
     * writeToParcel would shift values into the wrong fields.
     */
    public ShareMessage(Parcel in) {
        shareTitle = ParcelUtils.readFromParcel(in);
        shareImage = ParcelUtils.readFromParcel(in);
        shareSorce = ParcelUtils.readFromParcel(in);
        shareSubtitle = ParcelUtils.readFromParcel(in);
        shareSorceId = ParcelUtils.readFromParcel(in);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, shareTitle);
        ParcelUtils.writeToParcel(dest, shareImage);
        ParcelUtils.writeToParcel(dest, shareSorce);
        ParcelUtils.writeToParcel(dest, shareSubtitle);
        ParcelUtils.writeToParcel(dest, shareSorceId);
    }
}
