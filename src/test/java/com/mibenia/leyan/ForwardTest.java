/*
 * Tests message forwarding end to end: a message is picked, ForwardActivity receives it, forwardTo
 * ticks target conversations and confirms, and switchTo signs in as each recipient to read what
 * arrived. Conversations and group members are set up beforehand through ImRelay on the test
 * server, so the forward screen lists only the conversations the sender already has. The second
 * test passes a custom report card straight in the intent and checks that all four of its fields
 * survive the trip and that tapping it opens the report.
 */
package com.mibenia.leyan;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.message.CyResearchReportMessage;
import com.mibenia.leyan.report.ReportDetailActivity;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.ForwardActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18: forwarding picks conversations and the server sends the messages. */
public class ForwardTest extends AppTest {

    /** Ticks the targets of these indexes in the forward screen, sends and confirms. */
    static void forwardTo(FragmentActivity forward, int count, int... rows) {
        RecyclerView list = forward.findViewById(R.id.rv_targets);
        // Waits for the exact number of conversations so the row indexes passed in refer to the
        // intended targets.
        await("the conversations", () -> list.getAdapter().getItemCount() == count);
        for (int row : rows) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // only indexes of visible rows can be ticked.
            list.findViewHolderForAdapterPosition(row).itemView.performClick();
        }
        click(withText(forward, "发送"));
        DialogFragment dialog = (DialogFragment) forward.getSupportFragmentManager().findFragmentByTag("forward_dialog");
        // The confirm dialog's send button has the id point_error_ly; success requires both the
        // sent toast and the forward screen finishing.
        dialog.getDialog().findViewById(R.id.point_error_ly).performClick();
        await("sent", () -> "已发送".equals(ShadowToast.getTextOfLatestToast()) && forward.isFinishing());
    }

    /** Signs in as the user instead and opens their chat. */
    static ConversationActivity switchTo(Store.User user, String type, String targetId) {
        // The current IM session is ended before signing in again, so the chat opened next belongs
        // to the other user.
        RongIM.getInstance().logout();
        signIn(user.phone, user.name);
        return openChat(type, targetId);
    }

    @Test
    public void textReachesFriendAndGroup() {
        Store.User friend = account("13900000011", "小红");
        Store.User member = account("13900000012", "小刚");
        Store.User me = signIn("13800000011", "小明");
        ImRelay relay = ImRelay.of(server);
        relay.setGroupMembers("g11", Arrays.asList(me.id, friend.id, member.id));
        relay.deliver(member.id, 3, "g11", "RC:TxtMsg", "{\"content\":\"大家好\"}");
        // These two deliveries give me one group and one private conversation, which is why the
        // forward screen lists exactly two targets; the private message is the one forwarded.
        relay.deliver(friend.id, 1, me.id, "RC:TxtMsg", "{\"content\":\"明天见\"}");
        ConversationActivity chat = openChat("private", friend.id);
        bubble(chat, 0).performLongClick();
        option("转发");
        ForwardActivity forward = launch(ForwardActivity.class, nextStarted());
        forwardTo(forward, 2, 0, 1);

        // The friend finds the text in their chat with me, and in the group the forwarded copy
        // must name me as sender, not the text's first author.
        assertEquals("明天见", ((TextMessage) messageAt(switchTo(friend, "private", me.id), 0).getContent()).getContent());
        Message inGroup = messageAt(switchTo(member, "group", "g11"), 0);
        assertEquals(me.id, inGroup.getSenderUserId());
        assertEquals("明天见", ((TextMessage) inGroup.getContent()).getContent());
    }

    @Test
    public void reportCardArrivesWholeAndOpensTheReport() {
        Store.User friend = account("13900000021", "小红");
        Store.User me = signIn("13800000021", "小明");
        ImRelay.of(server).deliver(friend.id, 1, me.id, "RC:TxtMsg", "{\"content\":\"有新报告吗\"}");
        // Opening the chat after a message has arrived gives me one private conversation, the
        // single target the forward screen then lists.
        messageAt(openChat("private", friend.id), 0);
        CyResearchReportMessage card = new CyResearchReportMessage();
        card.setTitle("行业年报");
        card.setContent("摘要");
        card.setCover(server.baseUrl() + "files/c/cover.png");
        card.setDataId("r42");
        Message message = new Message();
        message.setContent(card);
        // The card is passed as a parcelable list, so it must survive being packed into the intent
        // as well as the trip through the server.
        ForwardActivity forward = launch(ForwardActivity.class, new Intent().putExtra("PLAT_FORM", "PLAT_FORM")
                .putParcelableArrayListExtra("forward_message_list", new ArrayList<>(Arrays.asList(message))));
        forwardTo(forward, 1, 0);

        ConversationActivity chat = switchTo(friend, "private", me.id);
        CyResearchReportMessage got = (CyResearchReportMessage) messageAt(chat, 0).getContent();
        assertEquals(Arrays.asList("行业年报", "摘要", card.getCover(), "r42"),
                Arrays.asList(got.getTitle(), got.getContent(), got.getCover(), got.getDataId()));
        bubble(chat, 0).performClick();
        Intent open = nextStarted();
        assertEquals(ReportDetailActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the received card opens the report screen with the card's data id as REPORT_ID.
        assertEquals("r42", open.getStringExtra("REPORT_ID"));
        assertTrue(forward.isFinishing());
    }
}
