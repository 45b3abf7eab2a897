/*
 * Draws a CyGroupCommonMessage as centered text whose wording depends on operation. MUTE_GROUP and
 * APPLY_FRIEND show message as-is in the item. MUTE_USER and UN_MUTE_USER build a sentence from
 * the target lists in data through muteUser and unMuteUser. getContentSummary uses the same
 * helpers, except that the APPLY_FRIEND preview comes from applyFriend reading previous_msg. Both
 * methods catch every Exception, so a malformed message shows nothing instead of crashing. Clicks
 * do nothing.
 */
package com.mibenia.leyan.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibenia.leyan.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 群聊模块使用的消息
 */

@ProviderTag(
        messageContent = CyGroupCommonMessage.class,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true,
        showProgress = false
)
public class CyGroupCommonMessageProvide extends IContainerItemProvider.MessageProvider<CyGroupCommonMessage> {


    @Override
    public void bindView(View v, int position, CyGroupCommonMessage content, UIMessage message) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        // Any exception from the helpers, for example a null sourceUserId in muteUser, is caught
        // and discarded, leaving the text as it was.
        try {
            // Switching on a null String throws NullPointerException, so a message without
            // operation falls back to plain message text first.
            if (content.getOperation() == null) {
                holder.tvContent.setText(content.getMessage());
            } else {
                // An operation that matches no case leaves the TextView's text unchanged.
                switch (content.getOperation()) {
                    //群聊属性变化
                    case CyGroupCommonMessage.MUTE_GROUP:
                        holder.tvContent.setText(content.getMessage());
                        break;
                    //用户被禁言
                    case CyGroupCommonMessage.MUTE_USER:
                        // muteUser returns null on malformed data, and setText(null) shows an
                        // empty line.
                        holder.tvContent.setText(muteUser(content));
                        break;
                    //用户被解除禁言
                    case CyGroupCommonMessage.UN_MUTE_USER:
                        holder.tvContent.setText(unMuteUser(content));
                        break;
                    case CyGroupCommonMessage.APPLY_FRIEND:
                        holder.tvContent.setText(content.getMessage());
                        break;
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    public Spannable getContentSummary(CyGroupCommonMessage data) {


        try {
            // There is no null check here: a null operation throws in the switch, is caught below,
            // and the method returns null.
            switch (data.getOperation()) {
                //群聊属性变化
                case CyGroupCommonMessage.MUTE_GROUP:
                    return new SpannableString(data.getMessage());
                //用户被禁言
                case CyGroupCommonMessage.MUTE_USER:
                    return new SpannableString(muteUser(data));
                //用户被解除禁言
                case CyGroupCommonMessage.UN_MUTE_USER:
                    return new SpannableString(unMuteUser(data));

                case CyGroupCommonMessage.APPLY_FRIEND:
                    // Unlike bindView, which shows message, the preview uses previous_msg from
                    // data.
                    return new SpannableString(applyFriend(data));

            }
        } catch (Exception e) {

        }
        // Reached for an unknown operation or after any exception; the list then shows no preview.
        return null;
    }


    /**
     * Clicking this item has no effect.
     */
    @Override
    public void onItemClick(View view, int position, CyGroupCommonMessage content, UIMessage message) {


    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Uses the same layout and text view ID as CyGroupAuthMessageItemProvide.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_apply_nocertification, null);

        ViewHolder holder = new ViewHolder();
        holder.tvContent = (TextView) view.findViewById(R.id.tv_message_content);
        view.setTag(holder);
        return view;
    }

    public class ViewHolder {
        TextView tvContent;
    }


    /**
     * Parses data as JSON and returns its previous_msg value. getString throws when the key is
     * missing or data is not JSON, and the catch then leaves the result as "".
     */
    private String applyFriend(CyGroupCommonMessage content) {
        String confirmeStr = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content.getData());
            confirmeStr = jsonObject.getString("previous_msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return confirmeStr;
    }

    /**
     * 用户被禁言
     */
    private String muteUser(CyGroupCommonMessage content) {
        // Builds the target names, then "已被", then the actor, then message. Example: ids
        // ["7","9"], names ["Amy","Bo"], current user "9", actor nickname "Kim" gives Amy followed
        // by 你, then 已被, then Kim and message, with no separator between target names.
        StringBuffer muteUserStr = null;
        JSONObject jsonObject = null;
        try {
            muteUserStr = new StringBuffer();
            jsonObject = new JSONObject(content.getData());
            JSONArray userArry = jsonObject.getJSONArray("targetUserIds");
            // Names are matched to IDs by index. If there are fewer names than IDs, get throws
            // JSONException and the method returns null.
            JSONArray userNames = jsonObject.getJSONArray("targetUserNames");
            for (int i = 0; i < userArry.length(); i++) {
                // The current user's own ID is shown as 你 instead of that user's name.
                if (userArry.get(i).equals(RongIMClient.getInstance().getCurrentUserId())) {
                    muteUserStr.append("你");
                } else {
                    muteUserStr.append(userNames.get(i));
                }
            }

            muteUserStr.append("已被");
            // A null sourceUserId throws NullPointerException, which is not caught here; both
            // callers' catch blocks absorb it.
            if (content.getSourceUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                muteUserStr.append("你");
            } else {
                muteUserStr.append(content.getSourceUserNickname());
            }
            muteUserStr.append(content.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON problem (missing arrays, bad data) makes the method return null instead of
            // a partial sentence.
            return null;
        }
        return muteUserStr.toString();
    }

    /**
     * 用户被解除禁言
     */
    private String unMuteUser(CyGroupCommonMessage content) {
        // Same target handling as muteUser, but the actor is not named: target names, then "已被",
        // then message.
        StringBuffer muteUserStr = new StringBuffer();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content.getData());
            JSONArray userArry = jsonObject.getJSONArray("targetUserIds");
            JSONArray userNames = jsonObject.getJSONArray("targetUserNames");
            for (int i = 0; i < userArry.length(); i++) {
                if (userArry.get(i).equals(RongIMClient.getInstance().getCurrentUserId())) {
                    muteUserStr.append("你");
                } else {
                    muteUserStr.append(userNames.get(i));
                }
            }
            muteUserStr.append("已被")
                    .append(content.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return muteUserStr.toString();
    }

}
