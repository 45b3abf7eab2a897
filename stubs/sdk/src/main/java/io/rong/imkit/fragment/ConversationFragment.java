// Stand-in for the IM kit's conversation fragment (no registry serves it).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.Event;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * One conversation: its stored messages (rendered by the registered templates) over the input
 * bar. The conversation comes from the hosting activity's intent data
 * {@code rong://<package>/conversation/<type name>?targetId=<id>} (see RongIM.startConversation).
 * The list follows the messages posted on RongContext's event bus and marks them read.
 */
public class ConversationFragment extends Fragment {
    private static final int PAGE = 200;
    protected RongExtension mRongExtension;
    protected ListView mList;
    protected MessageListAdapter mListAdapter;
    private Conversation.ConversationType conversationType;
    private String targetId;

    /** The list adapter; apps may return a subclass. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        if (uri != null && uri.getLastPathSegment() != null) {
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(java.util.Locale.US));
            targetId = uri.getQueryParameter("targetId");
        }
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mList = new ListView(context);
        mList.setDivider(null);
        mList.setStackFromBottom(true);
        mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListAdapter = onResolveAdapter(context);
        mList.setAdapter(mListAdapter);
        root.addView(mList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mRongExtension = new RongExtension(context);
        mRongExtension.setFragment(this);
        root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (targetId != null) {
            mRongExtension.setConversation(conversationType, targetId);
        }
        RongContext.getInstance().getEventBus().register(this);
        load();
        return root;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    /** Reloads the list from the local store and marks the conversation read. */
    protected void load() {
        if (targetId == null) {
            return;
        }
        // Reads only the newest PAGE messages on each reload, whereas the kit's conversation
        // screen loads older history as the list is scrolled to the top.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, PAGE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Collections.reverse(messages);
                if (mListAdapter != null) {
                    mListAdapter.setMessages(messages);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    public void onEventMainThread(Message message) {
        if (message.getConversationType() == conversationType && message.getTargetId() != null && message.getTargetId().equals(targetId)) {
            load();
        }
    }

    public void onEventMainThread(Event.MessagesClearEvent event) {
        if (event.getType() == conversationType && event.getTargetId() != null && event.getTargetId().equals(targetId)) {
            load();
        }
    }

    /** A refreshed user shows with its new name and portrait. */
    public void onEventMainThread(UserInfo userInfo) {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    /** Plugin results (request codes made by RongExtension) go back to their plugin. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRongExtension.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
