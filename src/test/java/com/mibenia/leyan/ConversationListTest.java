package com.mibenia.leyan;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibenia.leyan.server.ImCoreApi;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.GroupNoticeListActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.NewFriendListActivity;
import com.mibenia.leyan.ui.activity.NotificationLockActivity;
import com.mibenia.leyan.ui.activity.NotificationRemindActivity;
import com.mibenia.leyan.ui.activity.NotificationSettingActivity;
import com.mibenia.leyan.ui.activity.SubConversationListActivity;

import io.rong.message.ContactNotificationMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationListTest extends AppTest {

    static ListView list(MainActivity main) {
        // The conversation list is the root view of the child fragment in R.id.framelay inside the
        // "tab0" fragment; if that tab is not attached yet, the chained calls fail with a null.
        return (ListView) main.getSupportFragmentManager().findFragmentByTag("tab0")
                .getChildFragmentManager().findFragmentById(R.id.framelay).getView();
    }

    /** The rows as "name|summary|unread". */
    static List<String> rows(MainActivity main) {
        ListView list = list(main);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so reading one row
            // never reuses another's views.
            View row = list.getAdapter().getView(i, null, list);
            TextView unread = row.findViewById(R.id.tv_unread);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_summary)).getText()
                    + "|" + (unread.getVisibility() == View.VISIBLE ? unread.getText() : ""));
        }
        return rows;
    }

    /** Taps the row whose name is given (or its portrait); answers the screen the tap started. */
    static Intent tap(MainActivity main, String name, boolean portrait) {
        ListView list = list(main);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matching the "name|" prefix keeps a name from matching a longer name that starts
            // with it; rows is rebuilt for every index.
            if (rows(main).get(i).startsWith(name + "|")) {
                View row = list.getAdapter().getView(i, null, list);
                if (portrait) {
                    row.findViewById(R.id.iv_portrait).performClick();
                } else {
                    list.performItemClick(row, i, i);
                }
                return nextStarted(main);
            }
        }
        // Fails with the rows that were shown, so a missing or renamed row is easy to spot.
        throw new AssertionError("no row " + name + " in " + rows(main));
    }

    @Test
    public void listsWhatOthersStartedTopFirstAndClearsUnreadOnOpening() {
        Store.User me = account("13900000001", "小林");
        Store.User bob = account("13900000002", "老周");
        Store.User amy = account("13900000003", "阿美");
        Store.User dan = account("13900000004", "大丹");
        ImRelay relay = ImRelay.of(server);
        relay.setGroupMembers("g100", Arrays.asList(bob.id, me.id));
        server.store.groups.get("g100").name = "读书会";
        // Pins the conversation with amy to the top for me, which is why that row must come first.
        ImCoreApi.of(server).setTop(me.id, 1, amy.id, true);
        signIn(me.phone, me.name);
        relay.deliver(amy.id, 1, me.id, "app:CyExpressionMessage", "{\"url\":\"http://127.0.0.1/s.gif\",\"width\":90,\"height\":90}");
        relay.deliver(bob.id, 1, me.id, "RC:TxtMsg", "{\"content\":\"在吗\"}");
        relay.deliver(bob.id, 1, me.id, "RC:TxtMsg", "{\"content\":\"回个话\"}");
        // Conversation type 3 delivers into the group g100 rather than to me directly.
        relay.deliver(bob.id, 3, "g100", "RC:ImgMsg", "{\"imageUri\":\"http://127.0.0.1/a.png\"}");
        relay.deliver(dan.id, 1, me.id, "app:CyAccountShareMessage", "{\"id\":\"s1\",\"name\":\"国学号\",\"imgUrl\":\"\"}");
        ActivityController<MainActivity> controller = start(MainActivity.class, new Intent());
        MainActivity main = controller.get();
        // Exactly four rows with the pinned one first; the others may come in any order, hence the
        // set. Two texts from bob give his row the later text and an unread count of 2.
        waitFor("the rows", () -> rows(main).size() == 4 && rows(main).get(0).equals("阿美|[动画表情]|1")
                && Set.copyOf(rows(main)).equals(Set.of("阿美|[动画表情]|1", "老周|回个话|2", "读书会|[图片]|1", "大丹|[订阅号名片]|1")));

        Intent chat = tap(main, "老周", false);
        assertEquals("rong://com.mibenia.leyan/conversation/private?targetId=" + bob.id + "&title=" + Uri.encode("老周"), chat.getDataString());
        launch(ConversationActivity.class, chat);
        // Pausing and resuming makes the main screen reload, after which bob's row shows no unread
        // count.
        controller.pause().resume();
        waitFor("read", () -> rows(main).contains("老周|回个话|"));
    }

    @Test
    public void contactAndGroupApplyNoticesOpenTheirLists() {
        Store.User me = account("13900000005", "小林");
        Store.User bob = account("13900000006", "老周");
        signIn(me.phone, me.name);
        ImRelay.of(server).deliver(bob.id, 1, me.id, "RC:ContactNtf",
                new String(ContactNotificationMessage.obtain("Request", bob.id, me.id, "加个好友").encode(), StandardCharsets.UTF_8));
        ImRelay.of(server).deliver("__group_apply__", 1, me.id, "app:CyGroupApplyMessage", "{}");
        Store.User carl = account("13900000013", "老陈");
        ImRelay.of(server).deliver(carl.id, 1, me.id, "app:GroupApplyMessage", "{\"groupId\":\"g100\",\"operatorId\":\"" + carl.id + "\"}");
        MainActivity main = launch(MainActivity.class, new Intent());
        // The contact notice and both group-apply notices give three rows.
        waitFor("three rows", () -> rows(main).size() == 3 && rows(main).stream().anyMatch(r -> r.startsWith("老周|"))
                && rows(main).stream().anyMatch(r -> r.startsWith("老陈|")));
        assertEquals(NewFriendListActivity.class.getName(), tap(main, "老周", false).getComponent().getClassName());
        assertEquals(GroupNoticeListActivity.class.getName(), tap(main, "老陈", false).getComponent().getClassName());
        // The "__group_apply__" row is tapped on its portrait rather than the row itself.
        assertEquals(GroupNoticeListActivity.class.getName(), tap(main, "__group_apply__", true).getComponent().getClassName());
    }

    @Test
    public void contactsTabCountsTheServersFriends() {
        Store.User me = account("13900000007", "小林");
        // The friends are put in the server's store before signing in, so the contacts tab has two
        // to count.
        me.friends.addAll(Arrays.asList(account("13900000008", "甲").id, account("13900000009", "乙").id));
        signIn(me.phone, me.name);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_contacts).performClick();
        // tv_number may not exist until the contacts tab has built its view, hence the null check.
        waitFor("the count", () -> main.findViewById(R.id.tv_number) != null
                && "2位联系人".contentEquals(((TextView) main.findViewById(R.id.tv_number)).getText()));
    }

    @Test
    public void withNotificationsOffTheBannerLeadsThroughTheGuide() {
        // The manufacturer and the disabled notification switch are set before the main screen
        // starts, which then shows the banner.
        ShadowBuild.setManufacturer("HUAWEI");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationsEnabled(false);
        signIn("13900000010", "小林");
        ActivityController<MainActivity> controller = start(MainActivity.class, new Intent());
        MainActivity main = controller.get();
        View banner = main.findViewById(R.id.ll_open_notification_setting);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        NotificationSettingActivity setting = launch(NotificationSettingActivity.class, next(main, NotificationSettingActivity.class));
        setting.findViewById(R.id.btnSetting).performClick();
        NotificationRemindActivity remind = launch(NotificationRemindActivity.class, next(setting, NotificationRemindActivity.class));
        assertEquals("打开 允许通知", text(remind, R.id.tvTitle));

        remind.findViewById(R.id.btnNext).performClick();
        Intent settings = nextStarted(remind);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Notifications are switched on before the settings result comes back, so the remind
        // screen sees them on and its button changes.
        shadowOf(notifications).setNotificationsEnabled(true);
        shadowOf(remind).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("我已打开", text(remind, R.id.btnNext));
        remind.findViewById(R.id.btnNext).performClick();
        assertEquals("打开 横幅通知 开关", text(remind, R.id.tvTitle));
        remind.findViewById(R.id.btnNext).performClick();
        settings = nextStarted(remind);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        shadowOf(remind).receiveResult(settings, Activity.RESULT_OK, null);
        remind.findViewById(R.id.btnNext).performClick();
        NotificationLockActivity lock = launch(NotificationLockActivity.class, next(remind, NotificationLockActivity.class));
        assertTrue(remind.isFinishing());
        lock.findViewById(R.id.btnKnow).performClick();
        assertTrue(lock.isFinishing());
        // Pausing and resuming lets the main screen check again, and with notifications on the
        // banner is hidden.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Answers the next started intent after asserting it targets the expected activity.
     */
    static Intent next(Activity from, Class<?> expected) {
        Intent intent = nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void subConversationListOpensByItsLink() {
        Store.User me = account("13900000011", "小林");
        ImRelay.of(server).setGroupMembers("g101", Arrays.asList(me.id, account("13900000012", "丙").id));
        server.store.groups.get("g101").name = "茶话会";
        signIn(me.phone, me.name);
        // members.get(1) is the second account given to setGroupMembers, so the message comes from
        // the other member.
        ImRelay.of(server).deliver(server.store.groups.get("g101").members.get(1), 3, "g101", "RC:TxtMsg", "{\"content\":\"嗨\"}");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.mibenia.leyan/subconversationlist?type=group"));
        // The manifest must map the subconversationlist link to SubConversationListActivity.
        assertEquals(SubConversationListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        SubConversationListActivity sub = launch(SubConversationListActivity.class, link);
        ListView list = find(sub.findViewById(R.id.rong_content), ListView.class);
        // One row for the group, shown as its name followed by a count in parentheses.
        waitFor("the group", () -> list.getAdapter().getCount() == 1 && withText(list, "茶话会  (1)") != null);
        assertTrue(withText(sub.getWindow().getDecorView(), "群组") != null);
    }
}
