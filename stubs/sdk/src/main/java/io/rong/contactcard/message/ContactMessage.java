// Stand-in for the IM SDK's contact card message (no registry serves it).
package io.rong.contactcard.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** JSON: userId, name, portraitUri, sendUserId, sendUserName, extra. */
@MessageTag(value = "RC:CardMsg", flag = MessageTag.ISCOUNTED)
public class ContactMessage extends MessageContent {
    private String id;
    private String name;
    private String imgUrl;
    private String sendUserId;
    private String sendUserName;
    private String extra;

    public static ContactMessage obtain(String userId, String name, String portraitUri, String sendUserId, String sendUserName, String extra) {
        ContactMessage card = new ContactMessage();
        card.id = userId;
        card.name = name;
        card.imgUrl = portraitUri;
        card.sendUserId = sendUserId;
        card.sendUserName = sendUserName;
        card.extra = extra;
        return card;
    }

    public ContactMessage() {
    }

    public ContactMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            id = json.optString("userId", null);
            name = json.optString("name", null);
            imgUrl = json.optString("portraitUri", null);
            sendUserId = json.optString("sendUserId", null);
            sendUserName = json.optString("sendUserName", null);
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            id = null;
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().putOpt("userId", id).putOpt("name", name).putOpt("portraitUri", imgUrl)
                    .putOpt("sendUserId", sendUserId).putOpt("sendUserName", sendUserName).putOpt("extra", extra)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String value : new String[]{id, name, imgUrl, sendUserId, sendUserName, extra}) {
            ParcelUtils.writeToParcel(dest, value);
        }
    }

    protected ContactMessage(Parcel in) {
        id = ParcelUtils.readFromParcel(in);
        name = ParcelUtils.readFromParcel(in);
        imgUrl = ParcelUtils.readFromParcel(in);
        sendUserId = ParcelUtils.readFromParcel(in);
        sendUserName = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<ContactMessage> CREATOR = new Creator<ContactMessage>() {
        @Override
        public ContactMessage createFromParcel(Parcel source) {
            return new ContactMessage(source);
        }

        @Override
        public ContactMessage[] newArray(int size) {
            return new ContactMessage[size];
        }
    };
}
