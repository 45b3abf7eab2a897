/*
 * Carries a shared live-stream or video card. Title and content are for display; dataId, roomId,
 * dataType and videoId are used to open the item. Two encodings must stay in step. For JSON,
 * encode and the byte-array constructor use the same six keys. For parcels, writeToParcel and the
 * Parcel constructor use the same six-field order. Fields are public and also have accessors, so
 * callers can fill an instance with the no-arg constructor and setters before encode.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:CyLiveShareMessage", flag = MessageTag.ISPERSISTED)
public class CyLiveShareMessage extends MessageContent {
    /**
     * Public fields, so other code can assign them directly without going through the setters.
     */
    public String title;
    public String content;
    public String dataId;
    public String roomId;
    /**
     * The provider compares this with "LIVE" and "UNLIVE" to decide what a tap opens.
     */
    public String dataType;
    public String videoId;

    public CyLiveShareMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order title, content, dataId, roomId, dataType, videoId must match the read
        // order in the Parcel constructor.
        ParcelUtils.writeToParcel(parcel, title);
        ParcelUtils.writeToParcel(parcel, content);
        ParcelUtils.writeToParcel(parcel, dataId);
        ParcelUtils.writeToParcel(parcel, roomId);
        ParcelUtils.writeToParcel(parcel, dataType);
        ParcelUtils.writeToParcel(parcel, videoId);
    }

    /**
     * Each key that is present sets its field and each absent key leaves it null; a JSONException
     * is swallowed without logging, keeping any fields already assigned.
     */
    public CyLiveShareMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("title")) {
                title = jsonObj.optString("title");
            }
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("dataId")) {
                dataId = jsonObj.optString("dataId");
            }
            if (jsonObj.has("roomId")) {
                roomId = jsonObj.optString("roomId");
            }
            if (jsonObj.has("dataType")) {
                dataType = jsonObj.optString("dataType");
            }
            if (jsonObj.has("videoId")) {
                videoId = jsonObj.optString("videoId");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Reads the six fields in the same order writeToParcel wrote them.
     */
    public CyLiveShareMessage(Parcel parcel) {
        this.title = ParcelUtils.readFromParcel(parcel);
        this.content = ParcelUtils.readFromParcel(parcel);
        this.dataId = ParcelUtils.readFromParcel(parcel);
        this.roomId = ParcelUtils.readFromParcel(parcel);
        this.dataType = ParcelUtils.readFromParcel(parcel);
        this.videoId = ParcelUtils.readFromParcel(parcel);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CyLiveShareMessage> CREATOR = new Parcelable.Creator<CyLiveShareMessage>() {
        @Override
        public CyLiveShareMessage createFromParcel(Parcel source) {
            return new CyLiveShareMessage(source);
        }

        @Override
        public CyLiveShareMessage[] newArray(int size) {
            return new CyLiveShareMessage[size];
        }
    };

    @Override
    public byte[] encode() {
        // JSONObject.put with a null value stores no key, so a null roomId is left out of the
        // JSON. The byte-array constructor then leaves roomId null, and the null survives the
        // round trip.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("content", content);
            jsonObj.put("dataId", dataId);
            jsonObj.put("roomId", roomId);
            jsonObj.put("dataType", dataType);
            jsonObj.put("videoId", videoId);
        } catch (JSONException e) {
            RLog.e("ShareMessage", "JSONException " + e.getMessage());
        }

        try {
            // The JSON text is sent as UTF-8 bytes, the same charset the byte-array constructor
            // decodes with.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("ShareMessage", "UnsupportedEncodingException ", e);
        }

        // Reached only when UTF-8 encoding throws, after the error is logged.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
