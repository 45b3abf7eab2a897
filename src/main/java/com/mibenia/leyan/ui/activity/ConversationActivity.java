/*
 * Parses the conversation type, target and fallback title from the intent URI, shows the best
 * known name in the title bar and adds ChatFragment once. It listens on two buses: the kit's bus
 * re-titles the screen when users or groups reach the cache, and the app's EventBus triggers
 * sticker reloads. While alive it keeps the conversation recorded in IMManager, and onDestroy
 * clears that record along with both registrations.
 */
package com.mibenia.leyan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.R;
import com.mibenia.leyan.im.CustomerEmoticonTab;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.im.SealExtensionModule;
import com.mibenia.leyan.message.EmoticonRefreshEvent;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.ui.adapter.CustomerMessageListAdapter;
import com.mibenia.leyan.viewmodel.ConversationFragmentViewModle;
import com.zhihu.matisse.Matisse;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

/**
 * The chat that RongIM.startConversation opens (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=…&amp;title=…):
 * titled from the user/group cache, the kit's conversation fragment with the app's message rows.
 */
public class ConversationActivity extends TitleBaseActivity {
    private Conversation.ConversationType type;
    private String targetId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Uri uri = getIntent().getData();
        // The last path segment names the type, e.g. "private" becomes PRIVATE. Locale.US keeps
        // the upper-casing independent of the device locale, and an unknown name makes valueOf
        // throw.
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        title = uri.getQueryParameter("title");
        showTitle();
        // The kit's bus calls the onEventMainThread methods and the app's EventBus calls the
        // @Subscribe method. onDestroy undoes both registrations.
        RongContext.getInstance().getEventBus().register(this);
        EventBus.getDefault().register(this);
        // On recreation the fragment manager restores ChatFragment itself, so adding it again
        // would stack a second chat.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.conversation_content, new ChatFragment()).commit();
        }
        // Paired with clearConversationRecord for the same target in onDestroy.
        IMManager.getInstance().setLastConversationRecord(targetId, type);
        // The phone plugin (role 9) dials the private chat partner.
        if (type == Conversation.ConversationType.PRIVATE && AppInfo.getInstance().getUserRole() == 9) {
            // Only a result with a user stores its phone number; loading and error states leave
            // the stored phone as it was.
            new UserTask(getApplicationContext()).getUserInfo(targetId).observe(this, resource -> {
                if (resource.data != null) {
                    AppInfo.getInstance().setPhone(resource.data.getPhoneNumber());
                }
            });
        }
    }

    /**
     * Picks the title in order: the cached group or user name, then the URI's title parameter,
     * then the raw target id. For example, an uncached user with no title parameter shows its id
     * until the kit's bus delivers the user.
     */
    private void showTitle() {
        String name = null;
        if (type == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            name = group == null ? null : group.getName();
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            name = user == null ? null : user.getName();
        }
        getTitleBar().setTitle(!TextUtils.isEmpty(name) ? name : !TextUtils.isEmpty(title) ? title : targetId);
    }

    /** The user or group arrived in the cache. */
    public void onEventMainThread(UserInfo user) {
        // Arrivals for other ids are ignored; showTitle then reads the cache again instead of
        // using this object.
        if (targetId.equals(user.getUserId())) {
            showTitle();
        }
    }

    public void onEventMainThread(Group group) {
        if (targetId.equals(group.getId())) {
            showTitle();
        }
    }

    /** The sticker tab was opened or a sticker added: reload the stickers and refresh the tab. */
    @Subscribe
    public void onEmoticonRefresh(EmoticonRefreshEvent event) {
        // Every event starts a fresh load. On success each CustomerEmoticonTab of each
        // SealExtensionModule is told to refresh, and a failure changes nothing.
        new UserTask(getApplicationContext()).getEmoticons().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                    if (module instanceof SealExtensionModule) {
                        for (IEmoticonTab tab : module.getEmoticonTabs()) {
                            if (tab instanceof CustomerEmoticonTab) {
                                ((CustomerEmoticonTab) tab).notiyAdapter();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up before the base class finishes destruction.
        RongContext.getInstance().getEventBus().unregister(this);
        EventBus.getDefault().unregister(this);
        IMManager.getInstance().clearConversationRecord(targetId);
        super.onDestroy();
    }

    /** The kit's conversation with CustomerMessageListAdapter; sends the album's picks (SealImgPlug, 2013). */
    public static class ChatFragment extends ConversationFragment {
        /**
         * Supplies the app's message rows in place of the kit's default adapter.
         */
        @Override
        public MessageListAdapter onResolveAdapter(Context context) {
            return new CustomerMessageListAdapter(context);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Other request codes go to the kit. The album result is consumed here, and a
            // cancelled pick is dropped without sending.
            if (requestCode != 2013) {
                super.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == Activity.RESULT_OK) {
                // The picked file paths go to the view model together with this fragment's
                // conversation type and target.
                ViewModelProviders.of(this).get(ConversationFragmentViewModle.class)
                        .sendPathThread(Matisse.obtainPathResult(data), getConversationType(), getTargetId());
            }
        }
    }
}
