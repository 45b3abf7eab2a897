/*
 * Carries a group-join notice as four strings: the inviting user's id and nickname, and the joined
 * user's nickname and id. Incoming payloads are parsed from UTF-8 JSON in the byte-array
 * constructor. Transfer between components goes through writeToParcel and the Parcel constructor,
 * which must handle the four fields in the same order. The message tag registers the type under
 * "app:CyInvGroupMessage" with the persisted flag. encode yields a zero-length array, so nothing
 * from the fields goes into outgoing bytes.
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

@MessageTag(value = "app:CyInvGroupMessage", flag = MessageTag.ISPERSISTED)
public class CyInvGroupMessage extends MessageContent {
    /**
     * Set from the JSON key "invitorId" or from the parcel; the item provider compares it with the
     * current user id to choose "you" wording.
     */
    private String invitorId;
    private String nickname;
    private String beInvitedUserNickname;
    /**
     * Although the name is plural, the item provider passes it whole as one user id to the member
     * cache and compares it directly with the current user id.
     */
    private String beInvitedUserIds;

    public String getInvitorId() {
        return invitorId;
    }

    public void setInvitorId(String invitorId) {
        this.invitorId = invitorId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBeInvitedUserNickname() {
        return beInvitedUserNickname;
    }

    public void setBeInvitedUserNickname(String beInvitedUserNickname) {
        this.beInvitedUserNickname = beInvitedUserNickname;
    }

    public String getBeInvitedUserIds() {
        return beInvitedUserIds;
    }

    public void setBeInvitedUserIds(String beInvitedUserIds) {
        this.beInvitedUserIds = beInvitedUserIds;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here (invitorId, nickname, beInvitedUserNickname, beInvitedUserIds) must
        // match the read order in the Parcel constructor; reordering one side silently swaps
        // values between fields.
        ParcelUtils.writeToParcel(parcel, invitorId);
        ParcelUtils.writeToParcel(parcel, nickname);
        ParcelUtils.writeToParcel(parcel, beInvitedUserNickname);
        ParcelUtils.writeToParcel(parcel, beInvitedUserIds);
    }


    /**
     * Being private, it leaves the byte-array and Parcel constructors as the only ways for other
     * classes to create instances.
     */
    private CyInvGroupMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each key that is present is copied and each absent key leaves its field null, so
     * {"invitorId":"u1"} gives invitorId "u1" and null for the other three; a JSONException is
     * logged and the instance is kept with whatever was assigned before it.
     */
    public CyInvGroupMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("invitorId")) {
                // optString turns non-string JSON values into text, so a numeric id 42 becomes
                // "42".
                invitorId = jsonObj.optString("invitorId");
            }
            if (jsonObj.has("nickname")) {
                nickname = jsonObj.optString("nickname");
            }
            if (jsonObj.has("beInvitedUserNickname")) {
                beInvitedUserNickname = jsonObj.optString("beInvitedUserNickname");
            }
            if (jsonObj.has("beInvitedUserIds")) {
                beInvitedUserIds = jsonObj.optString("beInvitedUserIds");
            }
        } catch (JSONException e) {
            SLog.e("CyGroupAuthMessage", e.getMessage());
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public CyInvGroupMessage(Parcel in) {
        invitorId = ParcelUtils.readFromParcel(in);
        nickname = ParcelUtils.readFromParcel(in);
        beInvitedUserNickname = ParcelUtils.readFromParcel(in);
        beInvitedUserIds = ParcelUtils.readFromParcel(in);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<CyInvGroupMessage> CREATOR = new Parcelable.Creator<CyInvGroupMessage>() {
        @Override
        public CyInvGroupMessage createFromParcel(Parcel source) {
            return new CyInvGroupMessage(source);
        }

        @Override
        public CyInvGroupMessage[] newArray(int size) {
            return new CyInvGroupMessage[size];
        }
    };
}
