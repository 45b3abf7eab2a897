// Stand-in for the IM SDK's text message (no registry serves it).
package io.rong.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** JSON: content, extra, mentionedInfo {type, userIdList}. */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public TextMessage() {
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content");
            extra = json.has("extra") ? json.optString("extra") : null;
            JSONObject mention = json.optJSONObject("mentionedInfo");
            if (mention != null) {
                List<String> ids = new ArrayList<>();
                JSONArray array = mention.optJSONArray("userIdList");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ids.add(array.optString(i));
                }
                setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.valueOf(mention.optString("type", "PART")), ids, null));
            }
        } catch (JSONException | IllegalArgumentException e) {
            content = new String(data, StandardCharsets.UTF_8);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.putOpt("extra", extra);
            MentionedInfo mention = getMentionedInfo();
            if (mention != null) {
                json.put("mentionedInfo", new JSONObject().put("type", mention.getType().name())
                        .put("userIdList", new JSONArray(mention.getMentionedUserIdList())));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content and extra cross a parcel, so mentioned info read from JSON is lost; the
        // SDK's TextMessage also parcels its user and mentioned info.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, extra);
    }

    protected TextMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
