/*
 * A chat message content type carrying a single text field. It converts to and from UTF-8 JSON
 * bytes of the form {"text": ...}, and to and from a Parcel. The byte[] constructor reverses
 * encode, and the Parcel constructor reverses writeToParcel, both over that one field. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.mibenia.leyan.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.mibenia.leyan.utils.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 警告消息类型
 */
public class CyWarningMessage extends MessageContent {

    public String text;

    public CyWarningMessage() {
    }

    /**
     * If the JSON fails to parse, the error is logged and text stays null. UTF-8 is always
     * available in Java, so the first catch is not reached in practice.
     */
    public CyWarningMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // The has check leaves text null when the key is absent, instead of taking optString's
            // empty-string default.
            if (jsonObj.has("text")) text = jsonObj.optString("text");
        } catch (JSONException e) {
            SLog.e("ShareMessage", e.getMessage());
        }
    }


    /**
     * For example, text "hi" encodes to the bytes of {"text":"hi"}. The method returns null only
     * if the UTF-8 conversion throws.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("text", text);
        } catch (JSONException e) {
            RLog.e("CyWarningMessage", "JSONException " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            RLog.e("CyWarningMessage", "UnsupportedEncodingException ", e);
        }

        return null;
    }

    public static final Parcelable.Creator<CyWarningMessage> CREATOR = new Parcelable.Creator<CyWarningMessage>() {
        @Override
        public CyWarningMessage createFromParcel(Parcel source) {
            return new CyWarningMessage(source);
        }

        @Override
        public CyWarningMessage[] newArray(int size) {
            return new CyWarningMessage[size];
        }
    };


    /**
     * Reads the one field that writeToParcel writes, so the two must change together.
     */
    public CyWarningMessage(Parcel in) {
        text = ParcelUtils.readFromParcel(in);
    }


    /**
     * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
     *
     * @return 一个标志位，表明Parcelable对象特殊对象类型集合的排列。
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 将类的数据写入外部提供的 Parcel 中。
     *
     * @param dest  对象被写入的 Parcel。
     * @param flags 对象如何被写入的附加标志。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the single read in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, text);
    }

}
