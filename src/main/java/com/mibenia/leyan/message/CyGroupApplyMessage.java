/*
 * Models a group-invitation message that the IM library stores locally (ISPERSISTED). The byte[]
 * constructor reads content, nickname, beInvitedUserIds and invitorId from UTF-8 JSON. The Parcel
 * constructor and writeToParcel move those four fields plus isRead in one fixed order.
 * CyGroupApplyMessageItemProvider reads invitorId and beInvitedUserIds to render the item and to
 * open the confirmation screen.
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
@MessageTag(value = "app:CyGroupApplyMessage", flag = MessageTag.ISPERSISTED)
public class CyGroupApplyMessage extends MessageContent {
    public String content;// 面板显示内容

    /**
     * Starts as an empty string rather than null; JSON decoding never sets it, only the parcel
     * round-trip carries it.
     */
    public String isRead = "";//是否已读

    public String nickname;// 操作者昵称

    public String beInvitedUserIds;

    public String invitorId;


    private CyGroupApplyMessage() {
    }

    /**
     * If the bytes are not valid JSON, the JSONException is logged and every field keeps its
     * default: null, or "" for isRead.
     */
    public CyGroupApplyMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString returns "" for a missing key, so after a successful parse content is never
            // null. nickname, beInvitedUserIds and invitorId stay null when their keys are absent.
            content = jsonObj.optString("content");
            if (jsonObj.has("content")) {
                this.content = jsonObj.optString("content");
            }
            if (jsonObj.has("nickname")) {
                this.nickname = jsonObj.optString("nickname");
            }
            if (jsonObj.has("beInvitedUserIds")) {
                this.beInvitedUserIds = jsonObj.optString("beInvitedUserIds");
            }
            if (jsonObj.has("invitorId")) {
                this.invitorId = jsonObj.optString("invitorId");
            }
        } catch (JSONException e) {
            SLog.e("CyGroupApplyMessage", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", "张三邀请2位朋友加入群聊");
            jsonObj.put("nickname", "李四");


        } catch (JSONException e) {
            SLog.e("JSONException", e.getMessage());
        }

        try {
            // Java requires every platform to support UTF-8, so in practice the null return below
            // is not reached.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getContent() {
        return content;
    }

    public String getNickName() {
        return nickname;
    }

    public String getBeInvitedUserIds() {
        return beInvitedUserIds;
    }


    public String getInvitorId() {
        return invitorId;
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor; newArray only
     * allocates the array.
     */
    public static final Creator<CyGroupApplyMessage> CREATOR = new Creator<CyGroupApplyMessage>() {
        @Override
        public CyGroupApplyMessage createFromParcel(Parcel source) {
            return new CyGroupApplyMessage(source);
        }

        @Override
        public CyGroupApplyMessage[] newArray(int size) {
            return new CyGroupApplyMessage[size];
        }
    };

    /**
     * Reads content, nickname, beInvitedUserIds, invitorId, isRead in exactly the order
     * writeToParcel writes them. Reordering or adding a field on one side only shifts every later
     * value into the wrong field.
     */
    public CyGroupApplyMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        beInvitedUserIds = ParcelUtils.readFromParcel(in);
        invitorId = ParcelUtils.readFromParcel(in);


        isRead = ParcelUtils.readFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor: same five fields, same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, beInvitedUserIds);
        ParcelUtils.writeToParcel(dest, invitorId);

        ParcelUtils.writeToParcel(dest, isRead);
    }

    @Override
    public String toString() {
        // Leaves out invitorId and isRead, so log output does not show who invited or the read
        // state.
        return "CyGroupApplyMessage{" +
                "content='" + content + '\'' +
                ", nickname='" + nickname + '\'' +
                ", beInvitedUserIds='" + beInvitedUserIds + '\'' +
                '}';
    }
}
