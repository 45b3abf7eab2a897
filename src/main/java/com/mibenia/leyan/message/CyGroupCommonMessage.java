/*
 * Models a group-management command. operation names the command (one of the four constants),
 * sourceUserId and sourceUserNickname identify who acted, data holds JSON text with details, and
 * message holds display text. The byte[] constructor fills each field from the matching UTF-8 JSON
 * key and leaves null any field whose key is absent. The Parcel constructor and writeToParcel
 * carry the five fields in one fixed order. encode yields an empty payload, so field values arrive
 * only through decoding or setters.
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

/**
 * @describe 群聊模块使用的消息
 */
@SuppressWarnings("ALL")
@MessageTag(value = "app:CustomCommonMessage", flag = MessageTag.ISPERSISTED)
public class CyGroupCommonMessage extends MessageContent {

    /**
     * 群聊属性变化
     */
    public  static final String MUTE_GROUP = "MUTE_GROUP";

    /**
     * 用户被禁言
     */
    public  static final String MUTE_USER = "MUTE_USER";

    /**
     * 用户被解除禁言
     */
    public  static final String UN_MUTE_USER = "UN_MUTE_USER";

/**
 * 是好友
 */
public static final String APPLY_FRIEND= "APPLY_FRIEND";

    /**
     * 命令类别
     */
    private String operation;

    /**
     * 执行命令的用户id
     */
    private String sourceUserId;

    /**
     * 执行命令的用户昵称
     */
    private String sourceUserNickname;

    /**
     * 将哪些数据封装到data
     */
    private String data;

    /**
     * 返回的限制禁言的描述
     */
    private String message;

    /**
     * Null when the JSON had no "operation" key; the provider then shows message directly.
     */
    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Raw JSON text. The provider parses it per operation: targetUserIds and targetUserNames
     * arrays for mute changes, and previous_msg for APPLY_FRIEND.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns an empty array, so none of the fields read by the byte[] constructor are written
     * back out.
     */
    @Override
    public byte[] encode() {
        return new byte[0];
    }

    /**
     * Writes operation, sourceUserId, sourceUserNickname, data, message; the Parcel constructor
     * must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, operation);
        ParcelUtils.writeToParcel(dest, sourceUserId);
        ParcelUtils.writeToParcel(dest, sourceUserNickname);
        ParcelUtils.writeToParcel(dest, data);
        ParcelUtils.writeToParcel(dest, message);
    }

    /**
     * Public so that instances can be built locally and filled through the setters.
     */
    public CyGroupCommonMessage() {
    }

    /**
     * Invalid JSON is logged under the CyGroupAuthMessage tag and every field stays null.
     */
    public CyGroupCommonMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("operation")) {
                this.operation = jsonObj.optString("operation");
            }
            if (jsonObj.has("sourceUserId")) {
                this.sourceUserId = jsonObj.optString("sourceUserId");
            }
            if (jsonObj.has("sourceUserNickname")) {
                this.sourceUserNickname = jsonObj.optString("sourceUserNickname");
            }
            // optString turns a nested JSON object into its text form, so data holds a string
            // whether the sender nested an object or a string.
            if (jsonObj.has("data")) {
                this.data = jsonObj.optString("data");
            }
            if (jsonObj.has("message")) {
                this.message = jsonObj.optString("message");
            }
        } catch (JSONException e) {
            SLog.e("CyGroupAuthMessage", e.getMessage());
        }
    }


    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CyGroupCommonMessage> CREATOR = new Parcelable.Creator<CyGroupCommonMessage>() {

        @Override
        public CyGroupCommonMessage createFromParcel(Parcel source) {
            return new CyGroupCommonMessage(source);
        }

        @Override
        public CyGroupCommonMessage[] newArray(int size) {
            return new CyGroupCommonMessage[size];
        }
    };

    /**
     * The read order must mirror writeToParcel exactly, or later fields receive the wrong values.
     */
    public CyGroupCommonMessage(Parcel in) {
        operation = ParcelUtils.readFromParcel(in);
        sourceUserId = ParcelUtils.readFromParcel(in);
        sourceUserNickname = ParcelUtils.readFromParcel(in);
        data = ParcelUtils.readFromParcel(in);
        message = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
