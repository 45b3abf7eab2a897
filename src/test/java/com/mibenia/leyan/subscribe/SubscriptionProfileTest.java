package com.mibenia.leyan.subscribe;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mibenia.leyan.R;
import com.mibenia.leyan.model.MyFouceseSub;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.SubscriptionApi;
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity;
import com.mibenia.leyan.subscribe.activity.PublishDataDetailActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionDescriptionActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity;
import com.mibenia.leyan.task.SinologyTask;
import com.mibenia.leyan.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J37: a reader follows an account from its profile, reads its feed and unfollows. */
public class SubscriptionProfileTest extends SubscriptionTestBase {

    private static List<MyFouceseSub> followed() {
        LiveData<Resource<List<MyFouceseSub>>> result = new SinologyTask(RuntimeEnvironment.getApplication()).myFouceseSub(1);
        result.observeForever(r -> {
        });
        waitFor("the followed accounts", () -> result.getValue() != null && result.getValue().status == Status.SUCCESS);
        return result.getValue().data;
    }

    @Test
    public void aReaderFollowsFromTheProfileReadsTheFeedAndUnfollows() {
        SubscriptionApi.Account account = accountOf(account("13900000031", "阿甲"));
        SubscriptionApi.Post text = post(account, "TEXT", "", "今日无事", "");
        SubscriptionApi.Post article = post(account, "ARTICLE", "春日", "<p>花开了</p>", server.baseUrl() + "files/x/c.png");
        Store.User reader = signIn("13900000032", "阿乙");
        ArticleDetailsActivity page = launch(ArticleDetailsActivity.class, new Intent().putExtra("PAGE_SOURCE", "")
                .putExtra("CONTENT_DATA", new Gson().fromJson(subs().json(article), SubMessage.class)));
        page.findViewById(R.id.tvPublishName).performClick();
        SubscriptionDetailActivity profile = launch(SubscriptionDetailActivity.class, started(SubscriptionDetailActivity.class));
        RecyclerView feed = profile.findViewById(R.id.recycle_view);
        waitFor("the profile and feed", () -> account.name.equals(profile.getTitleBar().getTvTitle().getText().toString())
                && feed.getAdapter().getItemCount() == 3);
        assertEquals("关注订阅号", ((TextView) row(feed, 0).findViewById(R.id.tv_statue)).getText().toString());

        later();
        row(feed, 0).findViewById(R.id.ll_description).performClick();
        SubscriptionDescriptionActivity about = launch(SubscriptionDescriptionActivity.class, started(SubscriptionDescriptionActivity.class));
        assertEquals(account.descr, text(about, R.id.tvDescription));

        row(feed, 0).findViewById(R.id.linear_focuse).performClick();
        waitFor("the follow", () -> account.followers.contains(reader.id)
                && "取消订阅".equals(((TextView) row(feed, 0).findViewById(R.id.tv_statue)).getText().toString()));
        assertEquals(account.id, followed().get(0).id);

        click(row(feed, 2).findViewById(R.id.tv_content));
        launch(PublishDataDetailActivity.class, started(PublishDataDetailActivity.class));
        waitFor("the view counted", () -> text.views == 1);

        row(feed, 0).findViewById(R.id.linear_focuse).performClick();
        tapInDialog(R.id.point_error_ly);
        assertEquals("SubscriptionDetail", started(MainActivity.class).getStringExtra("PAGE_FLAG"));
        assertFalse(account.followers.contains(reader.id));
        assertTrue(followed().isEmpty());
    }
}
