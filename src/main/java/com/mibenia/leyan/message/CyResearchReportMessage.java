/*
 * Carries a shared research-report card made of title, content, cover and dataId. Incoming JSON
 * bytes are parsed by the byte-array constructor. Parcel transfer uses writeToParcel and the
 * Parcel constructor, which must handle the four fields in the same order. encode yields a
 * zero-length array, so the fields travel only in parsed or parcelled form here. The tag registers
 * the type as "app:CyResearchReportMessage" with the counted flag rather than the persisted-only
 * flag.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mibenia.leyan.utils.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:CyResearchReportMessage", flag = MessageTag.ISCOUNTED)
public class CyResearchReportMessage extends MessageContent {
    private String title;
    private String content;
    /**
     * Image location handed to ImageLoaderUtils by the provider to fill the cover view.
     */
    private String cover;
    /**
     * Sent as the "REPORT_ID" extra when the card is tapped.
     */
    private String dataId;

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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order title, content, cover, dataId must match the read order in the Parcel
        // constructor.
        ParcelUtils.writeToParcel(parcel, title);
        ParcelUtils.writeToParcel(parcel, content);
        ParcelUtils.writeToParcel(parcel, cover);
        ParcelUtils.writeToParcel(parcel, dataId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public no-arg constructor, so callers can build an instance through the setters.
     */
    public CyResearchReportMessage() {
    }

    /**
     * Each key that is present is copied and each absent key leaves its field null, so
     * {"title":"Q3"} sets only title. A JSONException is logged, and any fields assigned before it
     * stay set.
     */
    public CyResearchReportMessage(byte[] data) {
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
            if (jsonObj.has("cover")) {
                cover = jsonObj.optString("cover");
            }
            if (jsonObj.has("dataId")) {
                dataId = jsonObj.optString("dataId");
            }
        } catch (JSONException e) {
            SLog.e("CyGroupAuthMessage", e.getMessage());
        }
    }


    /**
     * Reads the four fields in the order writeToParcel wrote them.
     */
    public CyResearchReportMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        cover = ParcelUtils.readFromParcel(in);
        dataId = ParcelUtils.readFromParcel(in);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CyResearchReportMessage> CREATOR = new Parcelable.Creator<CyResearchReportMessage>() {
        @Override
        public CyResearchReportMessage createFromParcel(Parcel source) {
            return new CyResearchReportMessage(source);
        }

        @Override
        public CyResearchReportMessage[] newArray(int size) {
            return new CyResearchReportMessage[size];
        }
    };

    @Override
    public String toString() {
        // Every field is printed in quotes, and a null field appears as 'null', for example
        // title='null'.
        return "CyResearchReportMessage{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", cover='" + cover + '\'' +
                ", dataId='" + dataId + '\'' +
                '}';
    }
}
