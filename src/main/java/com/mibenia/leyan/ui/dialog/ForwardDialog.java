/*
 * Replaces CommonDialog's message with a text view built from the expand params: recipients first,
 * then message summaries. Callers fill the bundle with setExpandParams on ForwardDialog.Builder,
 * whose only job is to make build() create this class. Friend names come first, then group names,
 * joined by "、", and each message summary follows on its own line.
 */
package com.mibenia.leyan.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mibenia.leyan.R;
import com.mibenia.leyan.db.model.FriendShipInfo;
import com.mibenia.leyan.db.model.GroupEntity;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a forward: names the chosen friends ("friend_list") and groups ("group_list") and sums up
 * the messages ("forward_message_list") of the expand params.
 */
public class ForwardDialog extends CommonDialog {

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected View onCreateContentView() {
        Bundle params = getExpandParams();
        List<String> names = new ArrayList<>();
        // Each list is optional; a missing key gives null and adds no names.
        ArrayList<FriendShipInfo> friends = params.getParcelableArrayList("friend_list");
        if (friends != null) {
            for (FriendShipInfo friend : friends) {
                // A friend with an empty display name falls back to the nickname.
                names.add(TextUtils.isEmpty(friend.displayName) ? friend.nickname : friend.displayName);
            }
        }
        ArrayList<GroupEntity> groups = params.getParcelableArrayList("group_list");
        if (groups != null) {
            for (GroupEntity group : groups) {
                names.add(group.name);
            }
        }
        StringBuilder text = new StringBuilder("发送给：").append(TextUtils.join("、", names));
        ArrayList<Message> messages = params.getParcelableArrayList("forward_message_list");
        if (messages != null) {
            for (Message message : messages) {
                // The summary comes from the RongIM message template registered for the content's
                // class; a message whose summary is null is left out.
                IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
                CharSequence summary = provider.getContentSummary(getContext(), message.getContent());
                if (summary != null) {
                    text.append('\n').append(summary);
                }
            }
        }
        TextView view = new TextView(getContext());
        // 20dp converted to pixels, so at density 3.0 this is 60px on each side.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.black_text));
        // The one-argument setTextSize takes sp.
        view.setTextSize(15);
        view.setText(text);
        return view;
    }

    public static class Builder extends CommonDialog.Builder {
        @Override
        protected CommonDialog getCurrentDialog() {
            return new ForwardDialog();
        }
    }
}
