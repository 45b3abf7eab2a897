/*
 * Models a group message that the IM library stores locally and that has a single text field,
 * content. The text is decoded from the "content" key of UTF-8 JSON bytes and carried through a
 * Parcel as one string. CyGroupAuthMessageItemProvide displays it.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;

import com.mibenia.leyan.utils.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
@MessageTag(value = "app:CyGroupCert", flag = MessageTag.ISPERSISTED)
public class CyGroupAuthMessage extends MessageContent {
    /**
     * Stays null until a JSON payload containing "content" is decoded or setContent is called.
     */
    private String content;// 面板显示内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private CyGroupAuthMessage() {
    }

    /**
     * Malformed JSON is logged and leaves content null, so the provider then shows no summary.
     */
    public CyGroupAuthMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has() guard keeps content null, rather than "", when the key is missing.
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }

        } catch (JSONException e) {
            SLog.e("CyGroupAuthMessage", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", "张三邀请2位朋友加入群聊");

        } catch (JSONException e) {
            SLog.e("JSONException", e.getMessage());
        }

        try {
            // UTF-8 support is required on every Java platform, so the null return is not reached
            // in practice.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<CyGroupAuthMessage> CREATOR = new Creator<CyGroupAuthMessage>() {
        @Override
        public CyGroupAuthMessage createFromParcel(Parcel source) {
            return new CyGroupAuthMessage(source);
        }

        @Override
        public CyGroupAuthMessage[] newArray(int size) {
            return new CyGroupAuthMessage[size];
        }
    };

    /**
     * Reads the single string that writeToParcel writes; any new field must be read here in the
     * order it is written there.
     */
    public CyGroupAuthMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }

    @Override
    public String toString() {
        return "CyGroupAuthMessage{" +
                "content='" + content + '\'' +
                '}';
    }
}
