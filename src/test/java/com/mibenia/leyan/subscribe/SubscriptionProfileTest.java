/*
 * Covers subscription accounts from both sides. The first test drives the screens: an article page
 * leads to the account's profile, whose feed survives a failed page and ends on an empty one, and
 * from there the reader opens the description, follows, counts a view and unfollows through a
 * dialog. The stub server's account record and the followed list confirm each step. The second
 * test calls the view models directly, switching the signed-in user with signIn between follower
 * and owner, and uses success to unwrap each LiveData result. Each step therefore sees the server
 * state the previous one left behind.
 */
package com.mibenia.leyan.subscribe;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mibenia.leyan.R;
import com.mibenia.leyan.model.MyFouceseSub;
import com.mibenia.leyan.model.SelectSub;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.model.SubscriptionConversationMessage;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.server.SubscriptionApi;
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity;
import com.mibenia.leyan.subscribe.activity.PublishDataDetailActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionDescriptionActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity;
import com.mibenia.leyan.task.SinologyTask;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.fragment.PublicServiceSearchFragment;
import com.mibenia.leyan.viewmodel.SelectedSubscriptionActivityViewModel;
import com.mibenia.leyan.viewmodel.SubscriptionDetailActivityViewModle;
import com.mibenia.leyan.viewmodel.SubMessageActivityViewModel;
import com.mibenia.leyan.viewmodel.SubscriptionViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J37: a reader follows an account from its profile, reads its feed and unfollows. */
public class SubscriptionProfileTest extends SubscriptionTestBase {

    private static List<MyFouceseSub> followed() {
        // Asks the server for page 1 of the signed-in user's followed accounts through
        // SinologyTask, apart from any screen, so the checks read server state.
        return success(new SinologyTask(RuntimeEnvironment.getApplication()).myFouceseSub(1));
    }

    @Test
    public void aReaderFollowsFromTheProfileReadsTheFeedAndUnfollows() {
        SubscriptionApi.Account account = accountOf(account("13900000031", "阿甲"));
        // Row 0 of the profile feed is its header and these two posts follow it. The text post
        // lands at row 2, as the later view count shows.
        SubscriptionApi.Post text = post(account, "TEXT", "", "今日无事", "");
        SubscriptionApi.Post article = post(account, "ARTICLE", "春日", "<p>花开了</p>", server.baseUrl() + "files/x/c.png");
        Store.User reader = signIn("13900000032", "阿乙");
        ArticleDetailsActivity page = launch(ArticleDetailsActivity.class, new Intent().putExtra("PAGE_SOURCE", "")
                .putExtra("CONTENT_DATA", new Gson().fromJson(subs().json(article), SubMessage.class)));
        page.findViewById(R.id.tvPublishName).performClick();
        SubscriptionDetailActivity profile = launch(SubscriptionDetailActivity.class, started(SubscriptionDetailActivity.class));
        RecyclerView feed = profile.findViewById(R.id.recycle_view);
        // Waits for both the title and three adapter rows (header plus two posts) before reading
        // row 0.
        waitFor("the profile and feed", () -> account.name.equals(profile.getTitleBar().getTvTitle().getText().toString())
                && feed.getAdapter().getItemCount() == 3);
        // The reader doesn't follow yet, so the header offers to follow.
        assertEquals("关注订阅号", ((TextView) row(feed, 0).findViewById(R.id.tv_statue)).getText().toString());
        // A feed page that fails ends the loading; the next load-more gets the empty page that ends the feed.
        SmartRefreshLayout more = profile.findViewById(R.id.smart_refresh);
        // Every feed request fails while this filter is in place. The view model's LiveData must
        // turn to ERROR before the filter is removed.
        StubServer.Handler failing = failCalls("subscription/feed/");
        more.autoLoadMore();
        waitFor("the failed page", () -> ViewModelProviders.of(profile).get(SubscriptionDetailActivityViewModle.class)
                .getSubMessageLiveData().getValue().status == Status.ERROR);
        server.filters.remove(failing);
        // autoLoadMore returning true shows the error released the loading state. The row count
        // staying at 3 shows the empty page added nothing and switched load-more off.
        assertTrue(more.autoLoadMore());
        waitFor("the end of the feed", () -> !more.isEnableLoadMore());
        assertEquals(3, feed.getAdapter().getItemCount());

        later();
        row(feed, 0).findViewById(R.id.ll_description).performClick();
        SubscriptionDescriptionActivity about = launch(SubscriptionDescriptionActivity.class, started(SubscriptionDescriptionActivity.class));
        assertEquals(account.descr, text(about, R.id.tvDescription));

        row(feed, 0).findViewById(R.id.linear_focuse).performClick();
        // Both the server's follower set and the header label must change before moving on.
        waitFor("the follow", () -> account.followers.contains(reader.id)
                && "取消订阅".equals(((TextView) row(feed, 0).findViewById(R.id.tv_statue)).getText().toString()));
        // Confirms the follow through a separate API, not through the screen.
        assertEquals(account.id, followed().get(0).id);

        click(row(feed, 2).findViewById(R.id.tv_content));
        launch(PublishDataDetailActivity.class, started(PublishDataDetailActivity.class));
        // Opening the text post's detail page counts exactly one view on the server's record.
        waitFor("the view counted", () -> text.views == 1);

        row(feed, 0).findViewById(R.id.linear_focuse).performClick();
        // Unfollowing asks for confirmation; point_error_ly confirms it, and the app then starts
        // MainActivity with PAGE_FLAG set to SubscriptionDetail.
        tapInDialog(R.id.point_error_ly);
        assertEquals("SubscriptionDetail", started(MainActivity.class).getStringExtra("PAGE_FLAG"));
        assertFalse(account.followers.contains(reader.id));
        assertTrue(followed().isEmpty());
    }

    /** J40: a follower finds and follows an account and writes; the owner reads, answers and renames it; the follower reads the answer. */
    @Test
    public void aFollowerWritesTheOwnerAnswersAndTheFollowerReadsIt() throws Exception {
        Store.User owner = account("13900000033", "阿丙");
        SubscriptionApi.Account account = accountOf(owner);
        Store.User follower = signIn("13900000034", "阿丁");
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity host = launch(FragmentActivity.class, new Intent());
        PublicServiceSearchFragment search = new PublicServiceSearchFragment();
        // commitNow attaches the fragment synchronously, so its view exists before search runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        search.search("阿丙");
        ListView found = (ListView) search.getView();
        // The fragment's root is the result ListView, whose items are account names; one match
        // with the account's name is expected.
        waitFor("the search", () -> found.getCount() == 1 && account.name.equals(found.getItemAtPosition(0)));
        SelectedSubscriptionActivityViewModel select = new SelectedSubscriptionActivityViewModel(app);
        select.focuseSub(account.id);
        success(select.getFocuseSub());
        SubscriptionViewModel model = new SubscriptionViewModel(app);
        // The follower sends with the sender id first and false. The owner's reply below swaps the
        // ids and passes true.
        model.requestSubscriptionSendMessage(follower.id, account.id, "何时更新？", false);
        success(model.getSubscriptionSendMessageResult());

        // model keeps working after the switch, but its calls now run as the owner.
        signIn(owner.phone, owner.name);
        model.requestSubscriptionMessage(account.id, "1");
        SubscriptionConversationMessage conversation = success(model.getSubscriptionMessage()).get(0);
        assertEquals(follower.id, conversation.getUserId());
        assertEquals("何时更新？", conversation.getSubscriptionMsgs().get(0).getContentObj().content);
        // After clearing the unread messages, the next request returns the conversation with no
        // messages left in it.
        model.clearUnReadMessage(account.id);
        success(model.getClearUnReadMessage());
        model.requestSubscriptionMessage(account.id, "1");
        assertTrue(success(model.getSubscriptionMessage()).get(0).getSubscriptionMsgs().isEmpty());
        model.requestSubscriptionSendMessage(account.id, follower.id, "明天", true);
        success(model.getSubscriptionSendMessageResult());
        model.requestSubscriptionConversationMessage(account.id, 1);
        List<SubMessage> chat = success(model.getSubscriptionConversationMessageResult());
        // The conversation lists the owner's reply first and the follower's question second.
        assertEquals(List.of(account.id, follower.id), chat.stream().map(SubMessage::getSenderId).collect(Collectors.toList()));

        model.requestModifyNumber(account.id, "NAME");
        // The count falls from 3 to 2 across saveSubscriptionInfo, so the rename uses one of the
        // allowed changes.
        assertEquals(3, (int) success(model.getModifyNumber()));
        model.saveSubscriptionInfo(account.id, "阿丙读书", account.descr);
        success(model.getSubscriptionInfo());
        model.requestMySubscriptionData();
        assertEquals("阿丙读书", success(model.getMySubscription()).getName());
        model.requestModifyNumber(account.id, "NAME");
        assertEquals(2, (int) success(model.getModifyNumber()));
        model.modifySubscriptionPortrait(picture("sub.png"));
        String portrait = success(model.getModifySubscriptionPortrait());
        // The uploaded portrait's URL must be stored on the account and served from the stub file
        // store.
        assertEquals(portrait, account.portrait);
        assertTrue(portrait.startsWith(server.baseUrl() + "files/"));

        signIn(follower.phone, follower.name);
        select.setSelectSub(1);
        SelectSub sub = success(select.getSelectSubLiveData()).stream().filter(x -> x.getId().equals(account.id)).findFirst().get();
        // Back as the follower: the account is marked subscribed with one unread message, which is
        // the owner's reply.
        assertTrue(sub.getSubscribe());
        assertEquals(1, sub.getFollowUnreadMsgNum());
        model.requestFocusMessage(account.id, 1, follower.id);
        // Two messages, the follower's question and the owner's reply.
        assertEquals(2, success(model.getFocusMessageResult()).size());
        model.requestClearFocusSubscriptionUnReadMessage(account.id);
        success(model.getClearFocusSubscriptionUnReadMessage());
        SubMessageActivityViewModel followedModel = new SubMessageActivityViewModel(app);
        followedModel.getMyFocuseSub(1);
        // After the clear, the followed list shows no unread messages for the account.
        assertEquals(0, success(followedModel.getMyFocuseSubLiveData()).get(0).followUnreadMsgNum);
    }
}
