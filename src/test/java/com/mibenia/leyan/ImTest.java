package com.mibenia.leyan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.leyan.db.DbManager;
import com.mibenia.leyan.db.SealTalkDatabase;
import com.mibenia.leyan.net.SharedpreferencesHelper;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.PokeInviteChatActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImTest extends AppTest {

    /** Opens the chat as RongIM.startConversation does. */
    static ConversationActivity open(Conversation.ConversationType type, String targetId) {
        return launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.mibenia.leyan/conversation/" + type.getName() + "?targetId=" + targetId)));
    }

    /** Types the text into the chat's input and presses send. */
    static void say(ConversationActivity chat, String text) {
        View root = chat.findViewById(R.id.conversation_content);
        find(root, EditText.class, null).setText(text);
        find(root, Button.class, "发送").performClick();
    }

    /** The chat's messages as "text" (plain text and notices), "!" appended when failed, "…" while sending. */
    static List<String> messages(ConversationActivity chat) {
        ListView list = find(chat.findViewById(R.id.conversation_content), ListView.class, null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            UIMessage m = (UIMessage) list.getAdapter().getItem(i);
            String text = m.getContent() instanceof TextMessage ? ((TextMessage) m.getContent()).getContent()
                    : m.getContent() instanceof InformationNotificationMessage ? ((InformationNotificationMessage) m.getContent()).getMessage()
                    : m.getObjectName();
            Message.SentStatus s = m.getSentStatus();
            texts.add(text + (m.getMessageDirection() == Message.MessageDirection.RECEIVE ? "" : s == Message.SentStatus.FAILED ? "!"
                    : s == Message.SentStatus.SENDING ? "…" : ""));
        }
        return texts;
    }

    /** The first view of the type (with this text, when given) in the tree. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Posts JSON to the relay as another device would. */
    static void post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void twoUsersExchangeTextsInPrivateAndGroup() {
        Store.User ann = account("13700000001", "安");
        Store.User ben = account("13700000002", "本");
        ImRelay.of(server).setGroupMembers("g7", Arrays.asList(ann.id, ben.id));
        signIn(ann.phone, ann.name);
        ConversationActivity toBen = open(Conversation.ConversationType.PRIVATE, ben.id);
        say(toBen, "你好");
        ConversationActivity group = open(Conversation.ConversationType.GROUP, "g7");
        say(group, "大家好");
        waitFor("both sent", () -> messages(toBen).equals(List.of("你好")) && messages(group).equals(List.of("大家好")));
        RongIM.getInstance().logout();

        signIn(ben.phone, ben.name);
        ConversationActivity toAnn = open(Conversation.ConversationType.PRIVATE, ann.id);
        ConversationActivity benGroup = open(Conversation.ConversationType.GROUP, "g7");
        waitFor("received", () -> messages(toAnn).equals(List.of("你好")) && messages(benGroup).equals(List.of("大家好")));
        say(toAnn, "收到");
        say(benGroup, "我也在");
        waitFor("replies sent", () -> messages(toAnn).size() == 2 && !messages(benGroup).contains("我也在…"));
        RongIM.getInstance().logout();

        signIn(ann.phone, ann.name);
        ConversationActivity fromBen = open(Conversation.ConversationType.PRIVATE, ben.id);
        ConversationActivity annGroup = open(Conversation.ConversationType.GROUP, "g7");
        waitFor("replies", () -> messages(fromBen).equals(List.of("你好", "收到")) && messages(annGroup).equals(List.of("大家好", "我也在")));
    }

    @Test
    public void aSecondLoginKicksTheFirstToLogin() throws IOException {
        Store.User ann = signIn("13700000003", "安");
        MainActivity main = launch(MainActivity.class, new Intent());
        post("im/connect", "{\"token\":\"" + ann.imToken + "\"}");
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kick_by_other_user", false));
        SharedpreferencesHelper.getInstance().write("agreementShow", true);
        LoginActivity login = launch(LoginActivity.class, next);
        String tip = login.getString(2131821653);
        waitFor("the kicked dialog", () -> login.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof androidx.fragment.app.DialogFragment && find(((androidx.fragment.app.DialogFragment) f).getDialog()
                        .getWindow().getDecorView(), TextView.class, tip) != null));
    }

    static SealTalkDatabase db() {
        return DbManager.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
    }

    static String groupNotice(String operatorId, String operation, String data) {
        return new String(GroupNotificationMessage.obtain(operatorId, operation, data, "").encode(), StandardCharsets.UTF_8);
    }

    @Test
    public void receivedNoticesUpdateGroupsFriendsTopAndPokes() {
        Store.User me = account("13700000004", "我");
        Store.User bob = account("13700000005", "博");
        ImRelay relay = ImRelay.of(server);
        relay.setGroupMembers("g8", Arrays.asList(bob.id, me.id));
        server.store.groups.get("g8").name = "旧名";
        relay.setGroupMembers("g9", Arrays.asList(bob.id, me.id));
        server.store.groups.get("g9").name = "九群";
        signIn(me.phone, me.name);
        MainActivity main = launch(MainActivity.class, new Intent());
        relay.deliver(bob.id, 1, me.id, "RC:TxtMsg", "{\"content\":\"在\"}");
        relay.deliver(bob.id, 3, "g9", "RC:TxtMsg", "{\"content\":\"九\"}");
        relay.deliver(bob.id, 3, "g8", "RC:TxtMsg", "{\"content\":\"早\"}");
        waitFor("three rows", () -> Set.copyOf(ConversationListTest.rows(main)).equals(Set.of("旧名|早|1", "九群|九|1", "博|在|1")));

        relay.deliver(bob.id, 3, "g8", "RC:GrpNtf", groupNotice(bob.id, "Rename", "{\"targetGroupName\":\"新名\"}"));
        waitFor("renamed", () -> "新名".equals(db().getGroupDao().getGroupByIdSync("g8").name)
                && ConversationListTest.rows(main).get(0).startsWith("新名|"));

        relay.deliver(bob.id, 3, "g9", "RC:GrpNtf", groupNotice(bob.id, "Kicked", "{\"targetUserIds\":[\"" + me.id + "\"]}"));
        server.store.groups.get("g9").members.remove(me.id);
        waitFor("left g9", () -> db().getGroupDao().getGroupByIdSync("g9") == null
                && ConversationListTest.rows(main).stream().noneMatch(r -> r.startsWith("九群")));

        relay.deliver(ImRelay.SYSTEM, 1, me.id, "app:CyCustomChatMessage",
                "{\"operation\":\"TopChat\",\"targetId\":\"" + bob.id + "\",\"conversationType\":1}");
        waitFor("bob on top", () -> ConversationListTest.rows(main).get(0).startsWith("博|"));

        relay.deliver(bob.id, 3, "g8", "app:GroupClearMessage", "{\"clearTime\":" + System.currentTimeMillis() + "}");
        ConversationActivity g8 = open(Conversation.ConversationType.GROUP, "g8");
        waitFor("g8 cleared", () -> messages(g8).isEmpty());

        me.friends.add(bob.id);
        relay.deliver(bob.id, 1, me.id, "app:CyFriendRequestMessage", "{}");
        waitFor("bob a friend", () -> db().getUserDao().getUserByIdSync(bob.id) != null
                && db().getUserDao().getUserByIdSync(bob.id).getFriendStatus() == 1);

        relay.deliver(bob.id, 1, me.id, "app:PokeMessage", "{\"content\":\"在吗\"}");
        Intent poke = nextStarted();
        assertEquals(PokeInviteChatActivity.class.getName(), poke.getComponent().getClassName());
        assertEquals(bob.id, poke.getStringExtra("from_id"));
        assertEquals("在吗", poke.getStringExtra("poke_message"));
    }
}
