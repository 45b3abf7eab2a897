/*
 * Checks MainActivity's Me tab for a signed-in user who has a portrait and one friend who has just
 * posted. It covers the profile fields, the four discover rows and their dots, and the screen or
 * web page that each row and link starts. Every click is followed at once by nextStarted(), so
 * each check reads the intent that click produced. The last step sets the server's subscribe flag
 * and pauses and resumes the activity so the tab loads it again.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.control.ImageActivity;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.report.ReportListActivity;
import com.mibenia.leyan.server.SocialApi;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.subscribe.activity.MySubscriptionActivity;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.activity.AccountAndSafeActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;
import com.mibenia.leyan.ui.activity.PrivacyActivity;
import com.mibenia.leyan.ui.activity.ScanActivity;
import com.mibenia.leyan.ui.activity.SinologyCurriculumActivity;
import com.mibenia.leyan.ui.activity.UserFriendCircleActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** J24: the Me tab shows the user and the discover rows, and its rows open their screens. */
public class MeTabTest extends AppTest {

    @Test
    public void meTabShowsUserAndOpensItsRows() {
        Store.User me = signIn("13900000001", "李明");
        // The portrait is a one-byte file stored on the test server, and its URL is what the app
        // must save and pass on.
        me.portraitUri = server.files.put(server.baseUrl(), "me.png", new byte[]{1});
        Store.User friend = account("13900000002", "王芳");
        // Friendship is set on both sides so the friend's post counts as new in this user's friend
        // circle.
        me.friends.add(friend.id);
        friend.friends.add(me.id);
        SocialApi.of(server).post(friend.id, "今天读了论语");
        // start keeps the controller, so the activity can be paused and resumed at the end.
        ActivityController<MainActivity> main = start(MainActivity.class,
                new Intent().putExtra("userId", me.id));
        MainActivity activity = main.get();
        activity.findViewById(R.id.main_tab_me).performClick();
        // The Me tab's views exist only after the tab is shown, so the test waits for the username
        // view before looking anything up.
        waitFor("the Me tab", () -> activity.findViewById(R.id.tv_username) != null);
        TextView name = activity.findViewById(R.id.tv_username);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        // Four children means the discover list has bound all its rows.
        waitFor("the profile and the discover rows", () -> name.getText().length() > 0 && rows.getChildCount() == 4);
        assertEquals("李明", name.getText().toString());
        // The code line is the "乐言号：" label followed by the user's id.
        assertEquals("乐言号：" + me.id, ((TextView) activity.findViewById(R.id.tv_usercode)).getText().toString());
        assertEquals(me.portraitUri, AppInfo.getInstance().getMyPortrait());
        // The subscription entry stays hidden until the account's subscribe flag is set, which
        // happens at the end.
        assertEquals(View.GONE, activity.findViewById(R.id.rlSubscribe).getVisibility());

        // A friend's new post puts a dot on the friend-circle row only.
        waitFor("the friend-circle dot", () -> rows.getChildAt(0).findViewById(R.id.view_discover_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.view_discover_dot).getVisibility());

        // Each discover row opens the screen its target names.
        Class<?>[] screens = {UserFriendCircleActivity.class, SinologyCurriculumActivity.class, ReportListActivity.class, WebActivity.class};
        String[] names = {"朋友圈", "国学课堂", "研究报告", "下载乐言"};
        Intent[] opened = new Intent[4];
        // Rows are clicked in list order and each started intent is read before the next click, so
        // screens[i] and names[i] pair with row i.
        for (int i = 0; i < 4; i++) {
            View row = rows.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_discover_name)).getText().toString());
            row.performClick();
            opened[i] = nextStarted();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // The friend circle opens for this user's own id, and the download row opens the server's
        // download page.
        assertEquals(me.id, opened[0].getStringExtra("USER_CODE"));
        assertEquals(server.baseUrl() + "web/download", opened[3].getStringExtra("action_url"));

        // The portrait opens the large picture; the other rows open their screens and pages.
        activity.findViewById(R.id.user_img).performClick();
        Intent image = nextStarted();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(Collections.singletonList(me.portraitUri), image.getStringArrayListExtra("IMGS"));
        // links and linked are paired by index, and the About row's page is checked through
        // link[3].
        int[] links = {R.id.relative_account, R.id.relative_collection, R.id.relative_search, R.id.relative_us, R.id.relative_self};
        Class<?>[] linked = {AccountAndSafeActivity.class, MyCollectionActivity.class, ScanActivity.class, WebActivity.class, PrivacyActivity.class};
        Intent[] link = new Intent[links.length];
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            link[i] = nextStarted();
            assertEquals(linked[i].getName(), link[i].getComponent().getClassName());
        }
        assertEquals(server.baseUrl() + "web/about", link[3].getStringExtra("action_url"));
        // The privacy screen is launched from the intent the Me tab built, to follow its two web
        // links.
        PrivacyActivity privacy = launch(PrivacyActivity.class, link[4]);
        privacy.findViewById(R.id.relative_privacy_policy).performClick();
        assertEquals(server.baseUrl() + "web/privacy", nextStarted().getStringExtra("action_url"));
        privacy.findViewById(R.id.relative_user_agreement).performClick();
        assertEquals(server.baseUrl() + "web/agreement", nextStarted().getStringExtra("action_url"));

        // An account allowed to run a subscription account sees its entry once the tab reloads.
        me.subscribe = 1;
        // Pausing and resuming makes the tab reload the profile, which now carries subscribe = 1.
        main.pause().resume();
        View subscribe = activity.findViewById(R.id.rlSubscribe);
        waitFor("the subscription entry", () -> subscribe.getVisibility() == View.VISIBLE);
        subscribe.performClick();
        assertEquals(MySubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
