// Stand-in for the IM kit's list of one type's conversations (no registry serves it).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The conversations of the type named by the hosting activity's intent data (query parameter
 * "type", e.g. "group" or "private"; all types without it). A tap goes to RongIM's
 * ConversationListBehaviorListener, else opens the conversation.
 */
public class SubConversationListFragment extends Fragment {
    private SubConversationListAdapter adapter;
    private Conversation.ConversationType[] types = new Conversation.ConversationType[0];

    public void setAdapter(SubConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        String type = uri == null ? null : uri.getQueryParameter("type");
        if (type != null) {
            types = new Conversation.ConversationType[]{Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US))};
        }
        if (adapter == null) {
            adapter = new SubConversationListAdapter(inflater.getContext());
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation item = adapter.getItem(position);
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(view.getContext(), view, item)) {
                RongIM.getInstance().startConversation(view.getContext(), item.getConversationType(),
                        item.getConversationTargetId(), item.getUIConversationTitle());
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null && listener.onConversationLongClick(view.getContext(), view, adapter.getItem(position));
        });
        RongContext.getInstance().getEventBus().register(this);
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    private void load() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<UIConversation> items = new ArrayList<>();
                for (Conversation c : conversations) {
                    items.add(UIConversation.obtain(c, title(c)));
                }
                adapter.setConversations(items);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        }, types);
    }

    private static String title(Conversation c) {
        if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
            return group != null ? group.getName() : c.getTargetId();
        }
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
        return user != null ? user.getName() : c.getTargetId();
    }

    public void onEventMainThread(Message message) {
        load();
    }

    /** A refreshed user or group shows with its new name. */
    public void onEventMainThread(UserInfo userInfo) {
        load();
    }

    public void onEventMainThread(Group group) {
        load();
    }
}
