/*
 * Tests the friend-circle screens: a friend's posts with paging, the comment notices, the seeded
 * demo account, and that failed loads stop both refresh indicators. Posts are created through
 * SocialApi on the test server, and friendship is set by adding ids to each Store.User's friends.
 * content() reads a row by binding a fresh view holder, so rows that are not laid out can be
 * checked as well.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.SocialApi;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.FriendCircleMessageActivity;
import com.mibenia.leyan.ui.activity.UserDetailActivity;
import com.mibenia.leyan.ui.activity.UserFriendCircleActivity;
import com.mibenia.leyan.viewmodel.FriendsCircleModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendCircleTest extends AppTest {

    @Test
    public void friendsCircleShowsPostsAndLoadsMore() {
        Store.User b = account("13900000202", "小贝");
        Store.User a = signIn("13900000201", "阿安");
        a.friends.add(b.id);
        b.friends.add(a.id);
        // 41 posts is one more than the first page holds, so exactly one is left for the next
        // page.
        for (int i = 1; i <= 41; i++) {
            SocialApi.of(server).post(b.id, "动态" + i);
        }
        launch(UserDetailActivity.class, new Intent().putExtra("target_id", b.id)).findViewById(R.id.linear_circle).performClick();
        UserFriendCircleActivity circle = launch(UserFriendCircleActivity.class, nextStarted());
        RecyclerView posts = circle.findViewById(R.id.recycle_view);
        TextView name = circle.findViewById(R.id.tv_user);
        waitFor("the first page", () -> posts.getAdapter().getItemCount() == 40 && "小贝".contentEquals(name.getText()));
        // Position 0 holds post 41, so the list is newest first.
        assertEquals("动态41", content(posts, 0));
        // A post made after the first page must not shift paging: the next page still brings only
        // the oldest post, not the new one.
        SocialApi.of(server).post(b.id, "新动态");
        ((SmartRefreshLayout) circle.findViewById(R.id.smart_refresh)).autoLoadMore();
        waitFor("the next page", () -> posts.getAdapter().getItemCount() == 41);
        // 40 rows from the first page plus 1 from the second make 41, and the row at index 40 is
        // the first post ever made.
        assertEquals("later pages keep to the first page's time", "动态1", content(posts, 40));

        JsonObject notice = new JsonObject();
        notice.addProperty("messageId", "m1");
        notice.addProperty("action", "COMMENT");
        notice.addProperty("content", "写得好");
        notice.addProperty("displayName", "阿安");
        // The comment notice from a is delivered to b, who is then signed in so the notice shows
        // in b's own circle.
        ImRelay.of(server).deliver(a.id, 6, b.id, "app:CyFriendMessage", notice.toString());
        signIn(b.phone, b.name);
        UserFriendCircleActivity own = launch(UserFriendCircleActivity.class, new Intent().putExtra("USER_CODE", b.id));
        // The message frame on one's own circle opens the list of notices.
        own.findViewById(R.id.frame_message).performClick();
        FriendCircleMessageActivity messages = launch(FriendCircleMessageActivity.class, nextStarted());
        RecyclerView rows = messages.findViewById(R.id.recycleView);
        waitFor("the comment notice", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("写得好", content(rows, 0));
    }

    /** The seed's demo account has a friend whose posts show from the start. */
    @Test
    public void demoAccountSeesItsSeededFriendsPosts() {
        signIn("13800000000", "演示用户");
        UserFriendCircleActivity circle = launch(UserFriendCircleActivity.class,
                new Intent().putExtra("USER_CODE", server.store.userByPhone("13800000001").id));
        RecyclerView posts = circle.findViewById(R.id.recycle_view);
        // The seeded friend has three posts.
        waitFor("the friend's posts", () -> posts.getAdapter().getItemCount() == 3);
        assertEquals("今天的太阳。", content(posts, 0));
    }

    /** A failed page ends the pull-down spinner and the footer's loading. */
    @Test
    public void failedPagesEndTheirSpinners() {
        Store.User b = account("13900000204", "小北");
        Store.User a = signIn("13900000203", "阿南");
        // Only a adds b here, which is enough for a to see b's posts.
        a.friends.add(b.id);
        for (int i = 1; i <= 40; i++) {
            SocialApi.of(server).post(b.id, "动态" + i);
        }
        UserFriendCircleActivity circle = launch(UserFriendCircleActivity.class, new Intent().putExtra("USER_CODE", b.id));
        RecyclerView posts = circle.findViewById(R.id.recycle_view);
        FriendsCircleModel model = ViewModelProviders.of(circle).get(FriendsCircleModel.class);
        waitFor("the first page", () -> posts.getAdapter().getItemCount() == 40);
        SwipeRefreshLayout pull = circle.findViewById(R.id.swipe_refresh);
        // The spinner is turned on by hand and the private mListener is read by reflection, so
        // calling it stands in for the pull gesture without touch events.
        pull.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener gesture = ReflectionHelpers.getField(pull, "mListener");
        failing("friendCircle/user", model.getUserFriendCircle(), gesture::onRefresh);
        assertFalse("the spinner stopped", pull.isRefreshing());
        SmartRefreshLayout more = circle.findViewById(R.id.smart_refresh);
        failing("friendCircle/user", model.getUserMoreFriendCircle(), more::autoLoadMore);
        // autoLoadMore answers true only when the layout is not already loading, so true shows the
        // failed page ended the footer.
        assertTrue("the footer stopped", more.autoLoadMore());
    }

    private static String content(RecyclerView list, int position) {
        // Creating and binding a holder by hand works for any position, laid out or not; view type
        // 0 is used for every row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }
}
