/*
 * Message content for a post shared from a subscription account. It holds the account's id, name
 * and portrait; the post's name, description, content, type, file URL and time; and extra, which
 * holds the whole post as a JSON string. encode and the byte[] constructor turn the ten string
 * fields into a UTF-8 JSON object with the same key names and back again. writeToParcel, the
 * Parcel constructor and CREATOR carry them through parcels in that same field order. Accessors
 * are given only for subName, content and extra; the other fields are read directly.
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
 * A subscription account's post shared into a chat; extra is the whole post (SubMessage) as JSON.
 */
@MessageTag(value = "app:CySubShareImageMessage", flag = MessageTag.ISCOUNTED)
public class CySubShareImageMessage extends MessageContent {
    /**
     * The account's id, kept as a string.
     */
    public String subId;
    public String subName;
    /**
     * The account's portrait; the value is kept as given and not fetched here.
     */
    public String subPortrait;
    public String name;
    public String description;
    public String content;
    /**
     * Kept as the raw string sent; this class does not interpret it.
     */
    public String type;
    public String fileUrl;
    /**
     * Stored as a string, so no date parsing happens on encode or decode.
     */
    public String time;
    /**
     * A nested JSON document carried as one string value. put escapes it, so it arrives as a
     * string and must be parsed again by whoever reads it.
     */
    public String extra;

    /**
     * Every field stays null until the caller assigns it.
     */
    public CySubShareImageMessage() {
    }

    /**
     * Inverse of encode; missing keys leave their fields unset.
     */
    public CySubShareImageMessage(byte[] data) {
        try {
            // A parse failure is only logged, and all ten fields stay null; callers reading extra
            // must allow for that.
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("subId")) {
                subId = jsonObj.optString("subId");
            }
            if (jsonObj.has("subName")) {
                subName = jsonObj.optString("subName");
            }
            if (jsonObj.has("subPortrait")) {
                subPortrait = jsonObj.optString("subPortrait");
            }
            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
            if (jsonObj.has("description")) {
                description = jsonObj.optString("description");
            }
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("type")) {
                type = jsonObj.optString("type");
            }
            if (jsonObj.has("fileUrl")) {
                fileUrl = jsonObj.optString("fileUrl");
            }
            if (jsonObj.has("time")) {
                time = jsonObj.optString("time");
            }
            if (jsonObj.has("extra")) {
                // optString returns the nested JSON text unparsed, matching how encode stored it.
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            SLog.e("CySubShareImageMessage", "JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("subId", subId);
            jsonObj.put("subName", subName);
            jsonObj.put("subPortrait", subPortrait);
            jsonObj.put("name", name);
            jsonObj.put("description", description);
            jsonObj.put("content", content);
            jsonObj.put("type", type);
            jsonObj.put("fileUrl", fileUrl);
            jsonObj.put("time", time);
            // Each put with a null value removes its key, so unset fields are left out of the
            // payload and decode back to null.
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            SLog.e("CySubShareImageMessage", "JSONException " + e.getMessage());
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Plain accessors over the public fields; they add no checks or copying.
     */
    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Replaces the nested post JSON as is; it is not validated as JSON here.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public CySubShareImageMessage(Parcel in) {
        // Ten strings are read in exactly the order writeToParcel writes them. Any field added or
        // moved must change both methods at the same position, or every later field shifts.
        subId = ParcelUtils.readFromParcel(in);
        subName = ParcelUtils.readFromParcel(in);
        subPortrait = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        description = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        type = ParcelUtils.readFromParcel(in);
        fileUrl = ParcelUtils.readFromParcel(in);
        time = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, subId);
        ParcelUtils.writeToParcel(dest, subName);
        ParcelUtils.writeToParcel(dest, subPortrait);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, description);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, fileUrl);
        ParcelUtils.writeToParcel(dest, time);
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried.
        return 0;
    }

    /**
     * Android uses it to rebuild instances through the Parcel constructor.
     */
    public static final Creator<CySubShareImageMessage> CREATOR = new Creator<CySubShareImageMessage>() {
        @Override
        public CySubShareImageMessage createFromParcel(Parcel source) {
            return new CySubShareImageMessage(source);
        }

        @Override
        public CySubShareImageMessage[] newArray(int size) {
            return new CySubShareImageMessage[size];
        }
    };
}
