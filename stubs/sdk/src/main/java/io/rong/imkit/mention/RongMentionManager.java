// Stand-in for the IM kit's @-mention manager (no registry serves it).
package io.rong.imkit.mention;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;

/** Links the group input bar's "@" to the app's member picker. */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IMentionedInputListener mentionedInputListener;
    private RongIM.IGroupMembersProvider groupMembersProvider;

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

    /** "@" was typed in the bar: the app's listener may open its member picker. */
    public void onMentionedInput(RongExtension bar) {
        if (mentionedInputListener != null) {
            // Ignores the listener's result; the kit opens its own member picker when the listener
            // returns false.
            mentionedInputListener.onMentionedInput(bar.getConversationType(), bar.getTargetId());
        }
    }
}
