/*
 * Repurposes the file plugin. A click opens MyCollectionActivity with the conversation type and
 * target id as extras. A matching activity result turns each returned collected file into a
 * FileMessage and sends it through RongIMClient. onActivityResult uses the type and target saved
 * by onClick, so it only sends to the right place after a click on the same plugin instance.
 */
package com.mibenia.leyan.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.FileContent;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.util.ArrayList;

public class SealFilePlug extends FilePlugin {
    private Conversation.ConversationType conversationType;
    private String targetId;
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        Intent intent = new Intent(currentFragment.getContext(), MyCollectionActivity.class);
        // Only PRIVATE and GROUP set the extra; any other type leaves CONVERSATION_TYPE out.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            intent.putExtra("CONVERSATION_TYPE","PRIVATE");
        }else if (conversationType == Conversation.ConversationType.GROUP) {
            intent.putExtra("CONVERSATION_TYPE","GROUP");
        }
        intent.putExtra("TARGET_ID",targetId);

        currentFragment.getActivity().startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on request code 1001 with RESULT_CANCELED. The intent must then be non-null
        // and carry a URL_LIST extra, or the loop throws.
        if (1001 == requestCode&&resultCode==Activity.RESULT_CANCELED) {

            ArrayList<CollectionFileItem> fileItems = intent.getParcelableArrayListExtra("URL_LIST");
            for (CollectionFileItem fileItem : fileItems) {
                // favContent holds JSON for a FileContent. Its fileUrl becomes the message's file
                // URI and its fileType the message type.
                FileContent fileContent = new Gson().fromJson(fileItem.favContent,FileContent.class);

                FileMessage fileMessage = FileMessage.obtain(Uri.parse(fileContent.fileUrl));
                fileMessage.setType(fileContent.fileType);
                Message message = Message.obtain(targetId,conversationType,fileMessage);


                // Each file is sent as its own media message, and all callbacks ignore their
                // results.
                RongIMClient.getInstance().sendMediaMessage(message, "文件消息", "", new IRongCallback.ISendMediaMessageCallback() {
                    @Override
                    public void onProgress(Message message, int progress) {

                    }

                    @Override
                    public void onCanceled(Message message) {

                    }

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

    }

    @Override
    public String obtainTitle(Context context) {
        return "我的收藏";
    }

}
