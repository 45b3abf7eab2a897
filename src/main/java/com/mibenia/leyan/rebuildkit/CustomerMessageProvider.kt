/*
 * Turns each kind of chat message content into the short Spannable text used to summarize it, with
 * one top-level function per message type. Most functions return fixed labels or fields of the
 * message. The group-related ones resolve user names through DGroupUserInfoCrash and
 * DUserInfoCrash, and show "你" when an id matches the logged-in user from RongIM or RongIMClient.
 * JSON payloads in message fields are parsed with Gson or org.json, and parse failures are caught,
 * so callers get empty or partial text. The functions keep no state of their own, so calls are
 * independent.
 */
package com.mibenia.leyan.rebuildkit

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.mibenia.leyan.ChangXiangApp
import com.mibenia.leyan.im.message.MemberProtocetMessage
import com.mibenia.leyan.im.message.SealGroupNotificationMessage
import com.mibenia.leyan.message.CyAccountShareMessage
import com.mibenia.leyan.message.CyGroupApplyMessage
import com.mibenia.leyan.message.CyGroupAuthMessage
import com.mibenia.leyan.message.CyGroupCommonMessage
import com.mibenia.leyan.message.CyInvGroupMessage
import com.mibenia.leyan.message.CyLiveShareMessage
import com.mibenia.leyan.message.CyResearchReportMessage
import com.mibenia.leyan.message.CySubShareImageMessage
import com.mibenia.leyan.model.ContactNotificationMessageData

import io.rong.calllib.RongCallCommon
import io.rong.calllib.message.CallSTerminateMessage
import io.rong.calllib.message.MultiCallEndMessage
import io.rong.contactcard.message.ContactMessage
import io.rong.imkit.R
import io.rong.imkit.RongIM
import io.rong.imkit.model.GroupNotificationMessageData
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.ContactNotificationMessage
import io.rong.message.GroupNotificationMessage
import io.rong.message.RecallNotificationMessage

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds the summary for a friend notification from its operation and the JSON in extra. The
 * decision sits in finally, so it runs whether or not Gson parsing failed, and a return there
 * discards any exception still pending. Example: "AcceptResponse" with a parsed, non-empty
 * sourceUserNickname gives the accepted-by-other string. The same operation with no nickname, or
 * with unparsable extra, gives the plain accepted string. "Request" returns the raw message.
 */
fun contactNotificationMessageProvider(content: ContactNotificationMessage, context: Context?): Spannable {

    // Empty or null extra skips every branch and yields empty text, even for a "Request".
    if (!TextUtils.isEmpty(content.extra)) {
        var bean: ContactNotificationMessageData? = null

        try {
            bean = Gson().fromJson(content.extra, ContactNotificationMessageData::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        } finally {
            // Other operations fall through to an empty text
            if (bean != null && !TextUtils.isEmpty(bean.sourceUserNickname)) {
                if (content.operation == "AcceptResponse") {
                    return SpannableString(context?.getString(R.string.rc_item_add_friend_accept_response_by_other))
                }
            } else if (content.operation == "AcceptResponse") {
                return SpannableString(context?.getString(R.string.rc_item_add_friend_accept_response))
            }
            if (content.operation == "Request") {
                return SpannableString(content.message)
            }
        }
    }
    return SpannableString("")
}


/**
 * Copies known keys from the group notification JSON into a fresh GroupNotificationMessageData and
 * skips absent keys. Any exception inside the try stops parsing silently, so the returned object
 * keeps whatever fields were set before the failure.
 */
private fun jsonToBean(data: String): GroupNotificationMessageData {
    val beanData = GroupNotificationMessageData()
    try {
        val jsonObject = JSONObject(data)
        if (jsonObject.has("operatorNickname")) {
            beanData.operatorNickname = jsonObject.getString("operatorNickname")
        }
        if (jsonObject.has("targetGroupName")) {
            beanData.targetGroupName = jsonObject.getString("targetGroupName")
        }
        if (jsonObject.has("timestamp")) {
            beanData.timestamp = jsonObject.getLong("timestamp")
        }
        if (jsonObject.has("targetUserIds")) {
            // Ids and display names are appended in array order, because the caller later pairs
            // targetUserDisplayNames[i] with targetUserIds[i] by position.
            val jsonArray = jsonObject.getJSONArray("targetUserIds")
            val len = jsonArray.length()

            for (i in 0 until len) {
                beanData.targetUserIds.add(jsonArray.getString(i))
            }
        }
        if (jsonObject.has("targetUserDisplayNames")) {
            val jsonArray = jsonObject.getJSONArray("targetUserDisplayNames")
            val len = jsonArray.length()
            for (i in 0 until len) {
                beanData.targetUserDisplayNames.add(jsonArray.getString(i))
            }
        }
        if (jsonObject.has("oldCreatorId")) {
            beanData.oldCreatorId = jsonObject.getString("oldCreatorId")
        }
        if (jsonObject.has("oldCreatorName")) {
            beanData.oldCreatorName = jsonObject.getString("oldCreatorName")
        }
        if (jsonObject.has("newCreatorId")) {
            beanData.newCreatorId = jsonObject.getString("newCreatorId")
        }
        if (jsonObject.has("newCreatorName")) {
            beanData.newCreatorName = jsonObject.getString("newCreatorName")
        }
    } catch (e: Exception) {
    }
    return beanData

}


/**
 * Builds the summary of a group event for group targetId. It first resolves the operator's name
 * and one combined string of target names, then picks the text by operation. An unknown operation
 * or any exception gives empty text.
 */
fun groupNotificationMessageProvider(groupNotificationMessage: GroupNotificationMessage, context: Context?, targetId: String): Spannable {

    try {
        if (groupNotificationMessage.data == null) return SpannableString("")

        val data = try {
            jsonToBean(groupNotificationMessage.data)
        } catch (e: Exception) {
            return SpannableString("")
        }

        val operation = groupNotificationMessage.operation
        val operatorId = groupNotificationMessage.operatorUserId
        val currentUserId = RongIM.getInstance().currentUserId
        // The operator's name comes only from the group member lookup, with no fallback, unlike
        // the target names below.
        val operatorName = DGroupUserInfoCrash.instance(context).getGroupMemberInfo(operatorId, targetId).userName
        var targetNames: String? = null
        var targetUserDisplayNames = data.targetUserDisplayNames
        var targetIds = data.targetUserIds
        // Set only when there is exactly one target; "Add" uses it to tell a self-join from an
        // invitation.
        val singleTargetId = if (targetIds != null && targetIds.size == 1)
            targetIds[0]
        else null

        // For each target the current user becomes "你". Otherwise the group member name is used,
        // then the user info name, then the payload's display name, and each fallback is tried
        // only when the previous value is exactly the empty string.
        if (targetUserDisplayNames != null) {
            if (targetUserDisplayNames.size == 1) {
                // The index comes from the size of the display-name list. If the id list is empty,
                // the exception reaches the outer catch and the whole result is empty.
                if (targetIds[0] == RongIMClient.getInstance().currentUserId) {
                    targetNames = "你"
                } else {
                    targetNames = DGroupUserInfoCrash.instance(context).getGroupMemberInfo(targetIds[0], targetId).userName

                    if (targetNames == "") {
                        targetNames = DUserInfoCrash.instance(context).getUserInfo(targetIds[0]).userName
                    }

                    if (targetNames == "") {
                        targetNames = targetUserDisplayNames[0]
                    }
                }

            } else if (targetIds != null && targetIds.size > 1) {
                // Each name is followed by the divider string, and the counter i pairs each id
                // with its display name at the same position.
                val stringBuilder = StringBuilder()
                var i = 0
                for (s in targetIds) {
                    if (s == RongIMClient.getInstance().currentUserId) {
                        stringBuilder.append("你")
                    } else {
                        var name = DGroupUserInfoCrash.instance(context).getGroupMemberInfo(s, targetId).userName
                        if (name == "") {
                            name = DUserInfoCrash.instance(context).getUserInfo(targetIds[i]).userName
                        }
                        if (name == "") {
                            name = targetUserDisplayNames[i]
                        }
                        stringBuilder.append(name)
                    }
                    i++
                    stringBuilder.append(context!!.getString(R.string.rc_item_divided_string))
                }
                val targetNameString = stringBuilder.toString()
                // Removes the final character of the joined text. Example: with targets A and B
                // and a one-character divider d, "AdBd" becomes "AdB".
                targetNames = targetNameString.substring(0, targetNameString.length - 1)
            }
        }

        var result = SpannableString("")
        when (operation) {
            "Create" ->
                result = if (operatorId != currentUserId) {
                    val replace = context!!.getString(R.string.rc_item_created_group, operatorName)
                    SpannableString(replace)
                } else {
                    SpannableString(context!!.getString(R.string.rc_item_you_created_group))
                }

            "Add" -> try {
                // An operator equal to the only target joined by themselves. Otherwise another
                // operator gets the invitation form with their name, and the current user gets the
                // "you invited" form.
                if (operatorId == singleTargetId) {
                    result = SpannableString(operatorName + context!!.getString(R.string.rc_item_join_group))
                } else if (operatorId != currentUserId) {
                    result = SpannableString(context!!.getString(R.string.rc_item_invitation, operatorName, targetNames))
                } else {
                    result = (SpannableString(context!!.getString(R.string.rc_item_you_invitation, targetNames)))
                }
            } catch (e: Exception) {
            }
            "Quit" -> result = SpannableString(operatorName + context!!.getString(R.string.rc_item_quit_groups))
            "Rename" -> {
                val renameText: String
                if (operatorId != currentUserId) {
                    renameText = context!!.getString(R.string.rc_item_change_group_name, operatorName, data.targetGroupName)
                } else {
                    renameText = context!!.getString(R.string.rc_item_you_change_group_name, data.targetGroupName)
                }
                result = (SpannableString(renameText))
            }
            "Dismiss" -> result = (SpannableString(operatorName + context!!.getString(R.string.rc_item_dismiss_groups)))
            "Kicked" -> if (targetIds != null) {
                // Each id overwrites result, so only the last id decides the text. With ids [me,
                // X] and another operator, the final text is the remove-member form, while [X, me]
                // gives the removed-you form.
                for (s in targetIds) {
                    var message = ""
                    if (currentUserId == s) {
                        message = (context!!.getString(R.string.rc_item_you_remove_self, operatorName))
                        result = SpannableString(message)
                        continue
                    }
                    message = if (operatorId != currentUserId) {
                        context!!.getString(R.string.rc_item_remove_group_member, operatorName, targetNames)
                    } else {
                        (context!!.getString(R.string.rc_item_you_remove_group_member, targetNames))
                    }
                    result = SpannableString(message)
                }
            }
            else -> Unit
        }
        return result
    } catch (e: Exception) {
        return SpannableString("")
    }
}

/**
 * Returns empty text when content is null. Otherwise the text is a tag followed directly by the
 * inviter's group member name and the content.
 */
fun cyGroupApplyMessageItemProvider(cyGroupApplyMessage: CyGroupApplyMessage, targetId: String, context: Context): Spannable {

    if (cyGroupApplyMessage.content != null) {
        val builder = StringBuilder()
        val memberInfo = DGroupUserInfoCrash.instance(context).getGroupMemberInfo(cyGroupApplyMessage.invitorId, targetId);
        builder.append(memberInfo.userName)
        builder.append(cyGroupApplyMessage.content)
        val colorSpan = ForegroundColorSpan(Color.parseColor("#F14747"))
        val string = "[1条邀请确认]$builder"
        val spanstring = SpannableString(string)
        // 8 is the length of "[1条邀请确认]": two brackets, one digit and five characters. The colored
        // span therefore covers exactly the tag.
        val endIndex = 8
        spanstring.setSpan(colorSpan, 0, endIndex, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanstring
    }

    return SpannableString("")
}

fun cyGroupAuthMessageItemProvide(cyGroupAuthMessage: CyGroupAuthMessage): Spannable {
    if (cyGroupAuthMessage.content != null) return SpannableString(cyGroupAuthMessage.content)

    return SpannableString("")
}

/**
 * Builds the text for a member who joined through the inviter's shared code, using the application
 * context for name lookups. beInvitedUserIds is passed to the lookup as one id. The inviter is
 * shown as "你" when it is the current user.
 */
fun cyInvGroupMessageItemProvide(cyInvGroupMessage: CyInvGroupMessage, targetId: String): Spannable {
    var builder = StringBuilder()
    val memberInfo = DGroupUserInfoCrash.instance(ChangXiangApp.getApplication()).getGroupMemberInfo(cyInvGroupMessage.invitorId, targetId);
    val invitedMemberInfo = DGroupUserInfoCrash.instance(ChangXiangApp.getApplication()).getGroupMemberInfo(cyInvGroupMessage.beInvitedUserIds, targetId);
    builder.append(invitedMemberInfo.userName)
    builder.append("通过扫描")
    if (cyInvGroupMessage.invitorId == RongIM.getInstance().currentUserId)
        builder.append("你")
    else
        builder.append(memberInfo.userName)
    builder.append("分享的二维码加入群聊")
    if (cyInvGroupMessage.beInvitedUserIds != null) {
        if (cyInvGroupMessage.beInvitedUserIds == RongIM.getInstance().currentUserId) {
            // When the invited id is the current user, the builder is replaced, which drops the
            // scan text built above and names only the inviter.
            builder = StringBuilder()
            builder.append("\"").append(memberInfo.userName).append("\"").append("邀请你加入了群聊")
        }
    }
    return SpannableString(builder.toString())
}

/**
 * Routes by operation. Null, "MUTE_GROUP" and any unknown operation use the message field as it
 * is. The three handled operations build text from the JSON in data, and an exception escaping a
 * helper gives empty text.
 */
fun cyGroupCommonMessageProvide(cyGroupCommonMessage: CyGroupCommonMessage): Spannable {

    var message = ""
    try {
        when (cyGroupCommonMessage.operation) {
            "APPLY_FRIEND" -> {
                message = applyFriend(cyGroupCommonMessage)
            }
            "MUTE_GROUP", null -> message = cyGroupCommonMessage.message
            "MUTE_USER" -> {
                message = muteUser(cyGroupCommonMessage)
            }
            "UN_MUTE_USER" -> message = unMuteUser(cyGroupCommonMessage)
            else -> {
                message = cyGroupCommonMessage.message
            }
        }
    } catch (e: Exception) {
        return SpannableString("")
    }
    return SpannableString(message)
}

/**
 * Returns the previous_msg value from data, or an empty string when parsing or the key lookup
 * throws a JSONException.
 */
private fun applyFriend(cyGroupCommonMessage: CyGroupCommonMessage): String {

    var prevMsg = ""
    try {
        val jsonObject = JSONObject(cyGroupCommonMessage.data)
        prevMsg = jsonObject.getString("previous_msg")
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return prevMsg
}

/**
 * Builds the text for muted users. Target names come in array order, with "你" for the current user
 * and no separator between them, followed by "已被", the operator (or "你") and the message suffix.
 * Example: ids [me, u2] with names [a, b], muted by another user N, give "你b已被N" plus the message.
 * A JSONException returns an empty string and drops the partial output.
 */
private fun muteUser(cyGroupCommonMessage: CyGroupCommonMessage): String {

    var msg = ""
    try {
        val buffer = StringBuffer()
        val jsonObject = JSONObject(cyGroupCommonMessage.data)
        val userIds = jsonObject.getJSONArray("targetUserIds")
        val userNames = jsonObject.getJSONArray("targetUserNames")
        for (i in 0 until userIds.length()) {
            val userId = userIds.get(i)
            if (userId == RongIM.getInstance().currentUserId)
                buffer.append("你")
            else
                buffer.append(userNames.get(i))
        }
        buffer.append("已被")
        if (cyGroupCommonMessage.sourceUserId == RongIM.getInstance().currentUserId) {
            buffer.append("你")
        } else {
            buffer.append(cyGroupCommonMessage.sourceUserNickname)
        }
        buffer.append(cyGroupCommonMessage.message)
        msg = buffer.toString()
    } catch (e: JSONException) {
        e.printStackTrace()
    }

    return msg
}

/**
 * Builds the target names the same way as muteUser, but the text has no operator name. A
 * JSONException returns an empty string.
 */
private fun unMuteUser(cyGroupCommonMessage: CyGroupCommonMessage): String {

    val buffer = StringBuffer()
    try {
        val jsonObject = JSONObject(cyGroupCommonMessage.data)
        val userIds = jsonObject.getJSONArray("targetUserIds")
        val userNames = jsonObject.getJSONArray("targetUserNames")
        for (i in 0 until userIds.length()) {
            val userId = userIds.get(i)
            if (userId == RongIM.getInstance().currentUserId)
                buffer.append("你")
            else
                buffer.append(userNames.get(i))
        }

        buffer.append("已被")
                .append(cyGroupCommonMessage.message)

    } catch (e: JSONException) {
        e.printStackTrace()
        return ""
    }
    return buffer.toString()
}

fun shareMessageItemProvide(): Spannable {
    return SpannableString("分享了一条消息")
}

fun cyExpressionMessageProvide(): Spannable {
    return SpannableString("[动画表情]")
}

fun memberProtocetMessageProvide(memberProtocetMessage: MemberProtocetMessage): Spannable {
    return SpannableString(memberProtocetMessage.message)
}

fun sealGroupNotificationMessageProvide(sealGroupNotificationMessage: SealGroupNotificationMessage): Spannable {
    return SpannableString(sealGroupNotificationMessage.message)
}

/**
 * A recall by the current user gets a fixed text. In a group conversation the operator's member
 * name is looked up. For any other conversation type the name comes from user info for the
 * conversation target, not for the operator.
 */
fun recallNotificationMessageProvide(recallNotificationMessage: RecallNotificationMessage, conversation: Conversation, context: Context?): SpannableString {

    if (recallNotificationMessage.operatorId.equals(RongIMClient.getInstance().currentUserId)) return SpannableString("你撤回了一条消息")
    val content = if (conversation.conversationType == Conversation.ConversationType.GROUP) {
        DGroupUserInfoCrash.instance(context).getGroupMemberInfo(recallNotificationMessage.operatorId, conversation.targetId).userName + " 撤回了一条消息"
    } else {
        DUserInfoCrash.instance(context).getUserInfo(conversation.targetId).userName + " 撤回了一条消息"
    }
    return SpannableString(content)

}

/**
 * Picks a missed-call or ended-call text by the end reason and media type. A media type other than
 * audio or video leaves the text empty.
 */
fun multiCallMessageProvider(message: MultiCallEndMessage): SpannableString {

    var str = ""
    if (message.reason == RongCallCommon.CallDisconnectedReason.NO_RESPONSE) {
        if (message.mediaType === RongIMClient.MediaType.AUDIO) {
            str = "语音聊天未接听"
        } else if (message.mediaType === RongIMClient.MediaType.VIDEO) {
            str = "视频聊天未接听"
        }
    } else {
        if (message.mediaType === RongIMClient.MediaType.AUDIO) {
            str = "语音通话已结束"
        } else if (message.mediaType === RongIMClient.MediaType.VIDEO) {
            str = "视频通话已经结束"
        }
    }
    return SpannableString(str)
}

/**
 * A null media type gives empty text, and any media type other than audio gets the video label.
 */
fun callEndMessageItemProvider(data: CallSTerminateMessage): SpannableString {
    return if (data.mediaType == null) {
        SpannableString("")
    } else if (data.mediaType === RongCallCommon.CallMediaType.AUDIO) {
        SpannableString("[语音聊天]")
    } else
        SpannableString("[视频聊天]")
}

/**
 * Without a sender id or name, only the plugin's contact label is shown in brackets. Otherwise the
 * format string receives the card name, plus the sender's name when someone else sent it.
 */
fun contactMessageItemProvider(contactMessage: ContactMessage, context: Context?): SpannableString {
    return if (TextUtils.isEmpty(contactMessage.sendUserId) || TextUtils.isEmpty(contactMessage.sendUserName)) {
        SpannableString("[" + context?.resources?.getString(R.string.rc_plugin_contect) + "]")
    } else {
        val content: String
        if (contactMessage.sendUserId == RongIM.getInstance().currentUserId) {
            content = context!!.resources.getString(R.string.rc_item_contact_me)
            SpannableString(String.format(content, contactMessage.name))
        } else {
            content = context!!.resources.getString(R.string.rc_item_contact_other)
            SpannableString(String.format(content, contactMessage.sendUserName, contactMessage.name))
        }
    }
}

fun locationMessageItemProvider(): SpannableString {
    return SpannableString("[位置]")
}

fun cyAccountShareMessage(cyAccountShareMessage: CyAccountShareMessage): SpannableString {
    return SpannableString("[订阅号名片]")
}

/**
 * Any type other than the four listed, including null, falls through to the text label.
 */
fun cySubShareImageMessage(cySubShareImageMessage: CySubShareImageMessage): SpannableString {

    when (cySubShareImageMessage.type) {
        "VIDEO" -> return SpannableString("[订阅号视频]")
        "ARTICLE" -> return SpannableString("[订阅号文章]")
        "AUDIO" -> return SpannableString("[订阅号音频]")
        "IMAGE" -> return SpannableString("[订阅号图片]")
        else -> return SpannableString("[订阅号文字]")
    }
}

fun cyResearchReportMessageProvide(cyResearchReportMessage: CyResearchReportMessage): SpannableString {
    return SpannableString(cyResearchReportMessage.title)
}

fun cyLiveShareMessageProvide(cyLiveShareMessage: CyLiveShareMessage): SpannableString {
    return SpannableString("[直播消息]")
}
