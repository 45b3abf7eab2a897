/*
 * Checks the reader's side of subscription posts. Posts are made straight in the stub server and
 * reach a reader either as chat cards or as an intent built the way a card builds it. The tests
 * check the detail screens, the counters, likes, comments, replies and the server's refusals.
 * Users switch with logout and signIn and reopen the same intent, so the server's post record
 * (views, likers, comments) builds up across them. Nothing is tapped until read() has seen the
 * counters and comments load.
 */
package com.mibenia.leyan.subscribe;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.ImageActivity;
import com.mibenia.leyan.model.SubMessage;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.SubscriptionApi;
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity;
import com.mibenia.leyan.subscribe.activity.AudioDetailsActivity;
import com.mibenia.leyan.subscribe.activity.MySubscriptionActivity;
import com.mibenia.leyan.subscribe.activity.PictureDetailsActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionPublishActivity;
import com.mibenia.leyan.subscribe.activity.VideoDetailsActivity;
import com.mibenia.leyan.ui.activity.VideoActivity;
import com.mibenia.leyan.viewmodel.SubscriptionViewModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J36: readers open posts from shared cards; views, likes, comments, replies and their rules. */
public class SubscriptionReadTest extends SubscriptionTestBase {

    /**
     * Launches the article page and returns once the views label ends with the suffix shown after
     * loading and the list holds one row more than the comments. That extra row comes after them:
     * with 20 comments shown, row 20 holds the load-more view, and with none the list has one row.
     */
    private static ArticleDetailsActivity read(Intent intent, int comments) {
        ArticleDetailsActivity page = launch(ArticleDetailsActivity.class, intent);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor("the counters and comments", () -> text(page, R.id.tvPreviewNumber).endsWith("看过")
                && list.getAdapter().getItemCount() == comments + 1);
        return page;
    }

    /**
     * Waits for the latest dialog to contain the reply input, because that dialog is created
     * asynchronously; it then types the text and taps the given send button.
     */
    private static void write(int sendButton, String text) {
        waitFor("the input", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etReplyContent) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etReplyContent)).setText(text);
        tapInDialog(sendButton);
    }

    private static void longPress(ArticleDetailsActivity page, int position) {
        // Long-pressing the row's root is what opens the comment actions dialog; idle lets that
        // dialog show before callers look for it.
        row(page.findViewById(R.id.recyclerView), position).findViewById(R.id.llRoot).performLongClick();
        idle();
    }

    /** The screen's intent as a shared card of the post makes it. */
    private static Intent opened(SubscriptionApi.Post post) {
        // PAGE_SOURCE is empty and CONTENT_DATA is the server's JSON for the post parsed into
        // SubMessage, which are the two extras the page reads.
        return new Intent().putExtra("PAGE_SOURCE", "").putExtra("CONTENT_DATA", new Gson().fromJson(subs().json(post), SubMessage.class));
    }

    /**
     * The owner shares an article from the published list into the one chat. The reader then opens
     * it from the card, which adds a view, likes it twice with only one like kept, and comments.
     * The owner replies by long-pressing the comment, and the reader finally deletes their own
     * comment.
     */
    @Test
    public void aSharedArticleIsViewedLikedOnceCommentedAnsweredAndUncommented() {
        Store.User reader = account("13900000022", "阿乙");
        Store.User owner = signIn("13900000021", "阿甲");
        SubscriptionApi.Post post = post(accountOf(owner), "ARTICLE", "春日", "<p>花开了</p>", server.baseUrl() + "files/x/c.png");
        // This message gives the owner the single recent chat that forward() needs.
        ImRelay.of(server).deliver(reader.id, 1, owner.id, "RC:TxtMsg", "{\"content\":\"你好\"}");
        waitFor("the chat", () -> !chat(reader.id).isEmpty());
        MySubscriptionActivity mySubscription = launch(MySubscriptionActivity.class, new Intent());
        waitFor("the account", () -> !text(mySubscription, R.id.tvSubName).isEmpty());
        mySubscription.findViewById(R.id.tvPublished).performClick();
        SubscriptionPublishActivity published = launch(SubscriptionPublishActivity.class, started(SubscriptionPublishActivity.class));
        RecyclerView posts = published.findViewById(R.id.recyclerView);
        // Two rows are the header and the one post.
        waitFor("the post", () -> posts.getAdapter().getItemCount() == 2);
        row(posts, 1).findViewById(R.id.llItemBox).performClick();
        ArticleDetailsActivity mine = read(started(ArticleDetailsActivity.class), 0);
        mine.getTitleBar().getLlShare().performClick();
        forward();
        waitFor("the card sent", () -> chat(reader.id).size() == 2 && chat(reader.id).get(0).getSentStatus() == Message.SentStatus.SENT);

        RongIM.getInstance().logout();
        signIn("13900000022", "阿乙");
        // The count is taken before the reader opens the card, so each later open can be checked
        // as exactly one more view.
        int views = post.views;
        tapCard(owner.id, 0);
        Intent opened = started(ArticleDetailsActivity.class);
        ArticleDetailsActivity page = read(opened, 0);
        assertEquals("春日", text(page, R.id.tvPublishTitle));
        waitFor("the view counted", () -> post.views == views + 1);
        later();
        // later() spaces the taps, so two separate taps are not merged into a double tap.
        page.findViewById(R.id.llAdmire).performClick();
        waitFor("the like", () -> "1 赞赏".equals(text(page, R.id.tvAdmire)));
        later();
        page.findViewById(R.id.llAdmire).performClick();
        idle();
        // The second tap on the same post leaves a single liker on the server.
        assertEquals(1, post.likers.size());
        later();
        page.findViewById(R.id.tvWriteMessage).performClick();
        write(R.id.tvReplySend, "写得好");
        waitFor("the comment", () -> post.comments.size() == 1 && page.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 2);
        assertEquals("写得好", ((TextView) row(page.findViewById(R.id.recyclerView), 0)
                .findViewById(R.id.tvCurrentReplyContent)).getText().toString());

        RongIM.getInstance().logout();
        signIn("13900000021", "阿甲");
        // The author reopens the reader's intent, which also counts as a view, and sees the one
        // comment.
        ArticleDetailsActivity author = read(opened, 1);
        longPress(author, 0);
        tapInDialog(R.id.tvReply);
        write(R.id.tvReplySend, "谢谢");
        waitFor("the reply", () -> post.comments.get(0).replies.size() == 1 && "谢谢".equals(((TextView) row(author
                .findViewById(R.id.recyclerView), 0).findViewById(R.id.tvAuthorReplyContent)).getText().toString()));
        // Two views were added: one from the reader's open and one from the author's.
        assertEquals(views + 2, post.views);

        RongIM.getInstance().logout();
        signIn("13900000022", "阿乙");
        ArticleDetailsActivity again = read(opened, 1);
        longPress(again, 0);
        tapInDialog(R.id.tvDelete);
        // point_error_ly is the confirming button of the delete dialog.
        tapInDialog(R.id.point_error_ly);
        // One row is left, the one after the comments, once the server list is empty.
        waitFor("the comment deleted", () -> post.comments.isEmpty() && again.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() == 1);
    }

    /**
     * Three posts (audio, two pictures, video) are delivered to the reader as share cards. Each
     * card's extra carries the full post JSON. Card positions 0 to 2 follow the order of delivery,
     * and each tap must open the matching detail page.
     */
    @Test
    public void sharedAudioPlaysAndSharedPicturesAndVideoOpen() {
        Store.User reader = signIn("13900000012", "阿乙");
        Store.User owner = account("13900000011", "阿甲");
        SubscriptionApi.Account account = accountOf(owner);
        // The audio file is made first so that its URL can be both the post's fileUrl and the key
        // of the player info below.
        String audioUrl = subs().addAudio(account, "晨读", 3).get("url").getAsString();
        // The IMAGE post stores several pictures as comma-separated URLs in fileUrl, and the
        // viewer below must get them back in the same order.
        String pictures = server.baseUrl() + "files/p/1.png," + server.baseUrl() + "files/p/2.png";
        SubscriptionApi.Post[] posts = {post(account, "AUDIO", "晨读", "早安", audioUrl), post(account, "IMAGE", "", "两张图", pictures),
                post(account, "VIDEO", "一分钟", "", server.baseUrl() + "files/v/clip.mp4")};
        for (SubscriptionApi.Post p : posts) {
            JsonObject card = new JsonObject();
            card.addProperty("type", p.content.get("type").getAsString());
            card.addProperty("name", p.content.get("name").getAsString());
            card.addProperty("subName", account.name);
            card.addProperty("fileUrl", p.content.get("fileUrl").getAsString());
            card.addProperty("extra", subs().json(p).toString());
            ImRelay.of(server).deliver(owner.id, 1, reader.id, "app:CySubShareImageMessage", card.toString());
        }
        waitFor("the cards", () -> chat(owner.id).size() == 3);

        // The 3000 ms info is registered before the tap, so the player prepared from the card's
        // URL reports that length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tapCard(owner.id, 0);
        AudioDetailsActivity audio = launch(AudioDetailsActivity.class, started(AudioDetailsActivity.class));
        assertEquals("晨读", text(audio, R.id.tvAudioTitle));
        audio.findViewById(R.id.imgPlay).performClick();
        waitFor("the audio playing", () -> audio.<SeekBar>findViewById(R.id.seekBar).getMax() == 3000
                && text(audio, R.id.tvAudioTime).matches("00:0[0-3]"));

        tapCard(owner.id, 1);
        PictureDetailsActivity picture = launch(PictureDetailsActivity.class, started(PictureDetailsActivity.class));
        RecyclerView list = picture.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 1));
        Intent viewer = started(ImageActivity.class);
        // Tapping the second picture hands the viewer every picture of the post, not just the one
        // tapped.
        assertEquals(pictures, String.join(",", viewer.getStringArrayListExtra("IMGS")));

        tapCard(owner.id, 2);
        VideoDetailsActivity video = launch(VideoDetailsActivity.class, started(VideoDetailsActivity.class));
        video.findViewById(R.id.flVideo).performClick();
        assertEquals(server.baseUrl() + "files/v/clip.mp4", started(VideoActivity.class).getStringExtra("videoUri"));
    }

    /**
     * A third user, neither the comment's writer nor the account owner, gets no dialog on a long
     * press. The server refuses that user's delete and reply when called through the ViewModel,
     * but accepts a single like. The owner can then delete the writer's comment.
     */
    @Test
    public void onlyTheWriterOrTheOwnerDeletesAndOnlyTheOwnerReplies() {
        Store.User owner = account("13900000011", "阿甲");
        Store.User writer = account("13900000012", "阿乙");
        SubscriptionApi.Post post = post(accountOf(owner), "ARTICLE", "夏至", "<p>热</p>", server.baseUrl() + "files/x/c.png");
        JsonObject body = new JsonObject();
        body.addProperty("msgId", post.id);
        body.addProperty("type", "COMMENT");
        body.addProperty("content", "好热");
        subs().comment(writer, body);
        signIn("13900000013", "阿丙");
        Intent intent = opened(post);
        ArticleDetailsActivity other = read(intent, 1);
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(other, 0);
        // The latest dialog is still the same object, so the long press opened nothing for this
        // user.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // Calling the ViewModel directly gets past the screen, which offers no actions here, so
        // the refusals come from the server's own checks.
        SubscriptionViewModel model = ViewModelProviders.of(other).get(SubscriptionViewModel.class);
        model.requestDeleteComment(post.comments.get(0).id);
        waitFor("the refusal", () -> model.getDeleteCommentResult().getValue() != null
                && "只能删除自己的留言".equals(model.getDeleteCommentResult().getValue().message));
        model.requestCommentAndReply(post.id, "REPLY", "同感", post.comments.get(0).id);
        waitFor("the refusal", () -> model.getCommentAndReplyResult().getValue() != null
                && "只有作者可以回复留言".equals(model.getCommentAndReplyResult().getValue().message));
        model.requestGiveLike(post.id, "INCENSE");
        waitFor("the like", () -> post.likers.size() == 1);
        model.requestGiveLike(post.id, "INCENSE");
        // The second like is answered with a refusal message and adds no liker.
        waitFor("the second like refused", () -> "已经赞赏过了".equals(model.getGiveLikeResult().getValue().message));
        assertEquals(1, post.likers.size());

        RongIM.getInstance().logout();
        signIn("13900000011", "阿甲");
        ArticleDetailsActivity author = read(intent, 1);
        longPress(author, 0);
        tapInDialog(R.id.tvDelete);
        tapInDialog(R.id.point_error_ly);
        waitFor("the comment deleted", () -> post.comments.isEmpty());
    }

    /** Opened without the preview mark at all, the page is the reader's. */
    @Test
    public void anArticleOpenedWithoutAPageSourceIsTheReadersPage() {
        Store.User owner = account("13900000011", "阿甲");
        signIn("13900000012", "阿乙");
        Intent intent = opened(post(accountOf(owner), "ARTICLE", "秋分", "<p>凉</p>", server.baseUrl() + "files/x/c.png"));
        // The extra is removed, not left empty, so the page takes the reader's title rather than
        // the preview one.
        intent.removeExtra("PAGE_SOURCE");
        assertEquals("详情", read(intent, 0).getTitleBar().getTvTitle().getText().toString());
    }

    /**
     * The first page shows 20 of 21 comments, newest first. A newer comment is then added before
     * more are loaded. Paging by create time returns only the one older comment, giving 22 rows
     * with the oldest comment at row 20. Paging by offset would skip 20 of the now 22 comments,
     * return the second and first comments, repeat the second at row 20, and make 23 rows.
     */
    @Test
    public void commentsPageByCreateTime() {
        Store.User owner = account("13900000011", "阿甲");
        Store.User reader = signIn("13900000012", "阿乙");
        SubscriptionApi.Post post = post(accountOf(owner), "ARTICLE", "长文", "<p>很长</p>", server.baseUrl() + "files/x/c.png");
        JsonObject body = new JsonObject();
        body.addProperty("msgId", post.id);
        body.addProperty("type", "COMMENT");
        for (int i = 1; i <= 21; i++) {
            body.addProperty("content", "第" + i + "条");
            subs().comment(reader, body);
        }
        ArticleDetailsActivity page = read(opened(post), 20);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        assertEquals("第21条", ((TextView) row(list, 0).findViewById(R.id.tvCurrentReplyContent)).getText().toString());
        body.addProperty("content", "新来的");
        subs().comment(reader, body);
        row(list, 20).findViewById(R.id.tvLoadMore).performClick();
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 22);
        assertEquals("第1条", ((TextView) row(list, 20).findViewById(R.id.tvCurrentReplyContent)).getText().toString());
    }
}
