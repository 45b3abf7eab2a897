/*
 * Sends an emoticon item as a CyExpressionMessage to the conversation last recorded by config.
 * Target and type are static, so config must run before sendMessage. The most recent config call
 * applies to every later send; SealExtensionModule calls it when it is attached to an extension.
 */
package com.mibenia.leyan.im;

import com.mibenia.leyan.message.CyExpressionMessage;
import com.mibenia.leyan.model.EmoticonItem;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.InterceptMessageUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class CustomerEmoticonTask {
    private  static Conversation.ConversationType sConversationType;
    private  static String        sTargetId;

   public  static void  config(String targetId, Conversation.ConversationType conversationType){
            sTargetId=targetId;
            sConversationType=conversationType;
    }
    public  static void sendMessage(EmoticonItem emoticonItem) {
        CyExpressionMessage message = CyExpressionMessage.obtain(emoticonItem.emoticon,emoticonItem.width,emoticonItem.height);
        // When the conversation is intercepted, the message is only stored locally as failed and
        // is not sent.
        if (InterceptMessageUtil.intercept(sConversationType,sTargetId)) {
            InterceptMessageUtil.insertFailMessage(sConversationType, sTargetId, message);
            return;
        }
        Message msg = Message.obtain(sTargetId, sConversationType, message);
        // The push content is the literal string shown and the push data is empty. All send
        // callbacks ignore their results.
        RongIM.getInstance().sendMessage(msg, "表情", "", new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

}
