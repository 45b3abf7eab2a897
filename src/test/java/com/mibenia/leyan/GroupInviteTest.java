/*
 * Drives the group-invitation flow against the test server, where a member who is not the owner
 * can only file an application to add someone. The first test follows the owner from the apply
 * card in the group chat to the confirm screen. It then checks that the invitee is a member on the
 * server and that the invitee's device gets the "Add" notice. The second test has the owner refuse
 * the application through the API and checks the invitee's notice list. The helpers create groups
 * through the same API the app calls and pull the operation out of group notices.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibenia.leyan.message.CyGroupApplyMessage;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.GroupEnsureFriendsActivity;
import com.mibenia.leyan.ui.activity.GroupNoticeListActivity;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GroupInviteTest extends AppTest {

    @Test
    public void ownerConfirmsAMembersInvitation() throws Exception {
        // b and c are only made as server accounts, and a is the user signed in on the device, so
        // every screen below is seen as the owner.
        Store.User b = account("13900000102", "小贝");
        Store.User c = account("13900000103", "小西");
        Store.User a = signIn("13900000101", "阿安");
        String group = create(a, "读书会", b);
        // b is a member but not the owner, so this call only files an application, which the next
        // assertion checks by finding c still outside the group.
        api(b, "group/add", "{\"groupId\":\"" + group + "\",\"memberIds\":[\"" + c.id + "\"]}");
        assertFalse("waits for the owner", server.store.groups.get(group).members.contains(c.id));

        // Waiting for the apply message to reach the device ensures the chat opened next already
        // holds the card.
        received(GROUP, group, m -> m.getContent() instanceof CyGroupApplyMessage);
        ActivityController<ConversationActivity> screen = start(ConversationActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.mibenia.leyan/conversation/group?targetId=" + group)));
        ConversationActivity chat = screen.get();
        // The message list is taken as the first child of the first fragment's root view, so this
        // depends on the conversation fragment's layout order.
        ListView rows = (ListView) ((ViewGroup) chat.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        int apply = 0;
        // Scans from the top for the first apply card; received() above guarantees one exists,
        // otherwise the index would run past the adapter.
        while (!(((UIMessage) rows.getAdapter().getItem(apply)).getContent() instanceof CyGroupApplyMessage)) {
            apply++;
        }
        // The row is built fresh from the adapter rather than read from the ListView's children,
        // so it works even if that row is not laid out.
        TextView ensure = rows.getAdapter().getView(apply, null, rows).findViewById(R.id.tv_ensure);
        assertEquals("去确认", ensure.getText().toString());
        ((View) ensure.getParent().getParent()).performClick();
        GroupEnsureFriendsActivity confirm = launch(GroupEnsureFriendsActivity.class, nextStarted());
        TextView header = confirm.findViewById(R.id.tv_inv_content);
        // The header fills in once the invitation loads, and "1" counts the single invited user c.
        waitFor("the invitation", () -> "邀请1位朋友进群".contentEquals(header.getText()));
        // The friends line shows the inviter b.
        assertEquals("小贝", ((TextView) confirm.findViewById(R.id.tv_inv_friends)).getText().toString());
        confirm.findViewById(R.id.profile_btn_join_group_confirm).performClick();
        waitFor("confirmed", confirm::isFinishing);
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.groups.get(group).members.contains(c.id));
        // Confirming also yields a group message whose extra is "READ", which is taken as the
        // apply card being marked handled.
        assertTrue("marked read", received(GROUP, group, m -> "READ".equals(m.getExtra())).size() > 0);

        // The chat is destroyed before switching accounts so nothing of a's session stays on
        // screen while c signs in.
        screen.pause().stop().destroy();
        signIn(c.phone, c.name);
        received(GROUP, group, m -> operation(m).equals("Add"));
    }

    @Test
    public void invitedUserSeesTheRefusedInvitation() throws Exception {
        Store.User a = account("13900000111", "阿一");
        Store.User b = account("13900000112", "小二");
        Store.User d = account("13900000114", "小四");
        String group = create(a, "同学", b);
        // As in the first test, b's add only files an application for d.
        api(b, "group/add", "{\"groupId\":\"" + group + "\",\"memberIds\":[\"" + d.id + "\"]}");
        // Status "0" is the owner's refusal, sent straight to the API without the UI.
        api(a, "group/invite/confirm", "{\"groupId\":\"" + group + "\",\"receiverIds\":[\"" + d.id + "\"],\"status\":\"0\"}");
        signIn(d.phone, d.name);
        RecyclerView rows = launch(GroupNoticeListActivity.class, new Intent()).findViewById(R.id.recycleView);
        // d's only group notice is this one, so exactly one row is expected.
        waitFor("D's group notice", () -> rows.getChildCount() == 1);
        assertEquals("小二邀请小四加入群聊", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("已拒绝", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_action)).getText().toString());
    }

    /**
     * Builds the request body with Gson so the member ids go in as a proper JSON array, and reads
     * the new group's id from data.id in the reply.
     */
    private static String create(Store.User owner, String name, Store.User... members) throws IOException {
        JsonArray ids = new JsonArray();
        for (Store.User member : members) {
            ids.add(member.id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.add("memberIds", ids);
        return api(owner, "group/create", body.toString()).getAsJsonObject("data").get("id").getAsString();
    }

    /**
     * Any content other than a group notice gives "", so callers can match operations with equals
     * without casting.
     */
    private static String operation(Message m) {
        return m.getContent() instanceof GroupNotificationMessage ? ((GroupNotificationMessage) m.getContent()).getOperation() : "";
    }
}
