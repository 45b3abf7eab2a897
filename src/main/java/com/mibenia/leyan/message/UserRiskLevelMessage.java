/*
 * Custom message content that holds four strings (code, risk level, freeze time and unfreeze time)
 * and converts them to and from a UTF-8 JSON object and a Parcel. The byte[] constructor reverses
 * encode. The Parcel constructor reverses writeToParcel by reading the same four fields in the
 * same order. Unlike ShareMessage, it is tagged with flag 0, so it carries no storage flag.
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

/**
 * 用户风险等级  消息
 */
@MessageTag(value = "app:CyUserRiskLevelMessage", flag = 0)
public class UserRiskLevelMessage extends MessageContent {

    /**
     * All four are kept as raw strings; no level or time parsing happens in this class.
     */
    public String code;
    public String riskLevel;
    public String freezeTime;
    public String unfreezeTime;

    public UserRiskLevelMessage() {
    }

    /**
     * A missing key leaves its field null; invalid JSON is logged and leaves all four fields null.
     */
    public UserRiskLevelMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Checking has keeps an absent key as null, where optString alone would give an empty
            // string.
            if (jsonObj.has("code")) {
                code = jsonObj.optString("code");
            }
            if (jsonObj.has("riskLevel")) {
                riskLevel = jsonObj.optString("riskLevel");
            }
            if (jsonObj.has("freezeTime")) {
                freezeTime = jsonObj.optString("freezeTime");
            }
            if (jsonObj.has("unfreezeTime")) {
                unfreezeTime = jsonObj.optString("unfreezeTime");
            }
        } catch (JSONException e) {
            SLog.e("UserRiskLevelMessage", "JSONException " + e.getMessage());
        }
    }


    /**
     * Null fields are left out of the JSON, since put with null removes the key, and decoding maps
     * them back to null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code", code);
            jsonObj.put("riskLevel", riskLevel);
            jsonObj.put("freezeTime", freezeTime);
            jsonObj.put("unfreezeTime", unfreezeTime);
        } catch (JSONException e) {
            SLog.e("UserRiskLevelMessage", "JSONException " + e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e("UserRiskLevelMessage", "UnsupportedEncodingException ", e);
        }
        // Only reached when UTF-8 encoding fails, giving callers null instead of bytes.
        return null;
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor below.
     */
    public static final Creator<UserRiskLevelMessage> CREATOR = new Creator<UserRiskLevelMessage>() {

        @Override
        public UserRiskLevelMessage createFromParcel(Parcel source) {
            return new UserRiskLevelMessage(source);
        }

        @Override
        public UserRiskLevelMessage[] newArray(int size) {
            return new UserRiskLevelMessage[size];
        }
    };

    /**
     * Must read code, riskLevel, freezeTime, unfreezeTime in the same order writeToParcel writes
     * them, or values land in the wrong fields.
     */
    public UserRiskLevelMessage(Parcel in) {
        code = ParcelUtils.readFromParcel(in);
        riskLevel = ParcelUtils.readFromParcel(in);
        freezeTime = ParcelUtils.readFromParcel(in);
        unfreezeTime = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order here defines the read order the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, code);
        ParcelUtils.writeToParcel(dest, riskLevel);
        ParcelUtils.writeToParcel(dest, freezeTime);
        ParcelUtils.writeToParcel(dest, unfreezeTime);
    }
}
