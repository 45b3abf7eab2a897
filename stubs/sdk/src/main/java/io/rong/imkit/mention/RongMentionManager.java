// Stand-in for the IM kit's @-mention manager (no registry serves it).
package io.rong.imkit.mention;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;

/** Links the group input bar's "@" to the app's member picker and the picked member back into the input. */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IMentionedInputListener mentionedInputListener;
    private RongIM.IGroupMembersProvider groupMembersProvider;
    private WeakReference<RongExtension> extension = new WeakReference<>(null);

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mentionedInputListener = listener;
    }

    public void setGroupMembersProvider(RongIM.IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public RongIM.IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    /** The input bar now shown. */
    public void attach(RongExtension current) {
        extension = new WeakReference<>(current);
    }

    /** "@" was typed in the bar: the app's listener may open its member picker. */
    public void onMentionedInput(RongExtension bar) {
        if (mentionedInputListener != null) {
            mentionedInputListener.onMentionedInput(bar.getConversationType(), bar.getTargetId());
        }
    }

    /** Puts the picked member after the "@" in the current input bar. */
    public void mentionMember(UserInfo userInfo) {
        RongExtension bar = extension.get();
        if (bar != null) {
            bar.insertMention(userInfo);
        }
    }
}
