/*
 * Decides whether sending is blocked at the current account's risk level, and writes failed
 * entries into a conversation when it is. intercept reads the shared BannedUtil instance, clears
 * an expired unfreeze time, and then maps the level to the conversation types it blocks. The
 * insert helpers add an information notice with the tip text as an outgoing entry through RongIM,
 * stamped with the current time.
 */
package io.rong.imkit.utilities;

import android.text.TextUtils;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.TimeUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class InterceptMessageUtil {
    public static final String INTERCEPT_TIPS = "您的账号存在违规行为。经系统确认，暂时无法发送消息。如有疑问请联系\"小秘书\"";

    public static final String VOICE_INTERCEPT_TIPS = "您的号存在违规行为。经系统确认，暂时无法发送拨打或者接听语音视频通话。如有疑问请联系\"小秘书\"";

    /**
     * 插入消息
     */
    public static void insertFailMessage(Conversation.ConversationType conversationType, Message.SentStatus sentStatus, String targetId, MessageContent content) {

        // The notice is inserted before the content. Each entry reads the clock at its own call,
        // so the content's time is never earlier than the notice's.
        RongIM.getInstance().insertOutgoingMessage(conversationType, targetId, sentStatus,
                InformationNotificationMessage.obtain(INTERCEPT_TIPS),
                System.currentTimeMillis(), null);

        RongIM.getInstance().insertOutgoingMessage(conversationType, targetId, sentStatus,
                content,
                System.currentTimeMillis(), null);

    }

    /**
     * 插入消息
     */
    public static void insertFailMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content) {

        // Uses FAILED as the sent status.
        insertFailMessage(conversationType, Message.SentStatus.FAILED, targetId, content);
    }

    public static void insertInformationNotificationMessage(Conversation.ConversationType conversationType, String targetId) {

        // Uses the call-related tip and inserts only the notice, with no content.
        RongIM.getInstance().insertOutgoingMessage(conversationType, targetId, Message.SentStatus.FAILED,
                InformationNotificationMessage.obtain(VOICE_INTERCEPT_TIPS),
                System.currentTimeMillis(), null);
    }

    /**
     * 是否拦截
     */
    public static boolean intercept(Conversation.ConversationType type, String targetId) {
        // These two ids are never intercepted, whatever the stored level. targetId must not be null.
        if (targetId.equals("497668409") || targetId.equals("499811409")) {
            return false;
        }

        BannedUtil instance = BannedUtil.getInstance();
        // 风险等级解封时间查询
        String unfreezeTime = instance.getUnfreezeTime();
        // When diff is negative for a non-empty stored time, the level is reset to 0 and the time
        // to empty before the level is read. The checks below then block nothing.
        if (!TextUtils.isEmpty(unfreezeTime) && TimeUtils.diff(unfreezeTime) < 0) {
            instance.updateConfig(0, "");
        }
        Log.e("TAG", "当前用户风险等级：riskLevel = " + instance.getRiskLevel() + " ，解冻时间：" + instance.getUnfreezeTime());
        // Level 3 blocks only PRIVATE, and level 4 blocks PRIVATE and GROUP. A level of 5 or more
        // blocks every type, and any level below 3 blocks none.
        if (instance.getRiskLevel() == 3) {
            if (type == Conversation.ConversationType.PRIVATE) {
                return true;
            } else {
                return false;
            }
        } else if (instance.getRiskLevel() == 4) {
            if (type == Conversation.ConversationType.GROUP || type == Conversation.ConversationType.PRIVATE) {
                return true;
            } else {
                return false;
            }
        } else return instance.getRiskLevel() > 4;
    }
}
