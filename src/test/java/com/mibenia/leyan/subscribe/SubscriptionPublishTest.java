/*
 * Drives the account owner's publishing screens end to end against the stub server. Each test
 * signs in and reaches an editor, either through the app's own taps or by launching it with the
 * account extras. It fills the editor in and then reads the stored post back from the server model
 * as account.posts, where index 0 is always the newest post. Screens are chained by taking the
 * intent an activity started and launching it, and results are handed back by hand with
 * receiveResult, so the order of those calls matters. The last tests cover the published list,
 * including two deletions in flight at once, and the QR card.
 */
package com.mibenia.leyan.subscribe;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.spans.AreImageSpan;
import com.chinalwb.are.styles.toolbar.ARE_ToolbarDefault;
import com.google.gson.JsonObject;
import com.mibenia.leyan.R;
import com.mibenia.leyan.message.CyAccountShareMessage;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.server.SubscriptionApi;
import com.mibenia.leyan.subscribe.activity.ArticleCoverActivity;
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity;
import com.mibenia.leyan.subscribe.activity.AudioListActivity;
import com.mibenia.leyan.subscribe.activity.MySubscriptionActivity;
import com.mibenia.leyan.subscribe.activity.PublishArticleActivity;
import com.mibenia.leyan.subscribe.activity.PublishAudioActivity;
import com.mibenia.leyan.subscribe.activity.PublishVideoActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionPublishActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionQrCodeActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.PreviewImageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32–J35: a user publishes on the account of its own (article, audio, video), lists, deletes and shares it. */
public class SubscriptionPublishTest extends SubscriptionTestBase {

    /**
     * Builds the extras an editor reads to know which account it publishes to, so a test can
     * launch straight into an editor without going through MySubscriptionActivity.
     */
    private static Intent editor(SubscriptionApi.Account account) {
        return new Intent().putExtra("SUBSCRIPTION_ID", account.id).putExtra("SUBSCRIPTION_NAME", account.name);
    }

    /**
     * Opens the owner's subscription page with an empty intent and returns only once the account
     * name is on screen, which shows the account has loaded and its buttons can be clicked.
     */
    private static MySubscriptionActivity mySubscription(SubscriptionApi.Account account) {
        MySubscriptionActivity mine = launch(MySubscriptionActivity.class, new Intent());
        waitFor("the account", () -> account.name.equals(text(mine, R.id.tvSubName)));
        return mine;
    }

    /** A video file that lasts that long. */
    private static Uri video(String name, long millis) throws IOException {
        // The file lives in the cache directory under the given name, so a second call with the
        // same name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The duration is registered with the shadow retriever for the data source of this file's
        // URI, so it applies only when the app reads that same URI; for example video("long.mp4",
        // 6 * 60_000 + 1) registers "360001".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        return Uri.fromFile(file);
    }

    /**
     * Reaches the article editor from the Me tab and makes the first two characters bold. It
     * inserts two pictures, checks the preview, and goes through the cover page twice to show that
     * the summary survives. It then checks every field of the stored ARTICLE content.
     */
    @Test
    public void articleFromMeWithBoldTextPreviewCoverAndSummary() throws Exception {
        SubscriptionApi.Account account = accountOf(signIn("13900000001", "阿甲"));
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("userId", account.ownerId));
        main.findViewById(R.id.main_tab_me).performClick();
        waitFor("the subscription row", () -> main.findViewById(R.id.rlSubscribe).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rlSubscribe).performClick();
        MySubscriptionActivity mine = launch(MySubscriptionActivity.class, started(MySubscriptionActivity.class));
        waitFor("the account", () -> account.name.equals(text(mine, R.id.tvSubName)));
        mine.findViewById(R.id.tvPublishArticle).performClick();
        PublishArticleActivity editor = launch(PublishArticleActivity.class, started(PublishArticleActivity.class));
        ((EditText) editor.findViewById(R.id.etTitle)).setText("春日");
        AREditText body = editor.findViewById(R.id.arContent);
        body.setText("花开了");
        // The range 0 to 2 covers the two characters that the final assertion expects to find
        // inside the <b> element.
        body.setSelection(0, 2);
        ARE_ToolbarDefault toolbar = editor.findViewById(R.id.areToolbar);
        toolbar.getToolItems().get(0).getStyle().getImageView().performClick();
        // Moving the caret to the end makes the pictures go in after the text rather than
        // replacing the selected, styled characters.
        body.setSelection(body.length());
        // The picture goes to OSS (on the server), its URL into the text.
        toolbar.getToolItems().get(5).getView(editor).performClick();
        // Both files are answered in one pick, so they arrive as ClipData; the wait counts image
        // spans, which appear only once each upload has returned a URL.
        pick(editor, picture("inline.png"), picture("inline2.png"));
        waitFor("the pictures", () -> body.getText().getSpans(0, body.length(), AreImageSpan.class).length == 2);

        editor.findViewById(R.id.tvRightVice).performClick();
        ArticleDetailsActivity preview = launch(ArticleDetailsActivity.class, started(ArticleDetailsActivity.class));
        assertEquals("预览", preview.getTitleBar().getTvTitle().getText().toString());
        assertEquals("春日", text(preview, R.id.tvPublishTitle));
        // The preview page hides the comment entry that a reader's page shows.
        assertEquals(View.GONE, preview.findViewById(R.id.tvWriteMessage).getVisibility());

        editor.findViewById(R.id.tvRight).performClick();
        // The request intent is kept because the cover's result must later be delivered against
        // this same intent.
        Intent toCover = started(ArticleCoverActivity.class);
        ArticleCoverActivity cover = launch(ArticleCoverActivity.class, toCover);
        // Publishing before a cover has been picked is refused with a toast, and no post is made.
        cover.getTitleBar().getTvRight().performClick();
        toast("请先上传封面");
        cover.findViewById(R.id.imgCover).performClick();
        pick(cover, picture("cover.png"));
        ((EditText) cover.findViewById(R.id.etArticleContent)).setText("春天的第一篇");
        // Back to the editor and on again: the summary written comes back with the cover.
        cover.onBackPressed();
        // Robolectric does not route an activity result by itself, so the cover's result code and
        // intent are passed to the editor as the answer to toCover.
        shadowOf(editor).receiveResult(toCover, shadowOf(cover).getResultCode(), shadowOf(cover).getResultIntent());
        // Lets a second pass, so the next tap on tvRight is not taken for a double tap and
        // dropped.
        later();
        editor.findViewById(R.id.tvRight).performClick();
        cover = launch(ArticleCoverActivity.class, started(ArticleCoverActivity.class));
        // A fresh cover screen shows the summary, so the editor must have kept it from the result
        // intent and sent it back on the new start.
        assertEquals("春天的第一篇", text(cover, R.id.etArticleContent));
        cover.getTitleBar().getTvRight().performClick();
        toast("发布完成");
        // Waits for the app to return to the subscription page, which happens only after the
        // publish call has finished.
        started(MySubscriptionActivity.class);
        JsonObject article = account.posts.get(0).content;
        assertEquals("ARTICLE", article.get("type").getAsString());
        assertEquals("春日", article.get("name").getAsString());
        assertEquals("春天的第一篇", article.get("descr").getAsString());
        assertEquals("花开", Jsoup.parse(article.get("content").getAsString()).select("b").text());
        // The regex requires the first picture's src to end in /head/, then exactly 17 digits,
        // then .png.
        assertTrue(Jsoup.parse(article.get("content").getAsString()).select("img").attr("src").matches(".*/head/\\d{17}\\.png"));
        // Two distinct src values show that each picture was uploaded on its own and not inserted
        // twice.
        assertEquals(2, Jsoup.parse(article.get("content").getAsString()).select("img").eachAttr("src").stream().distinct().count());
        assertTrue(article.get("fileUrl").getAsString().startsWith(server.baseUrl() + "files/"));
    }

    /**
     * Pressing back with text in the editor opens a dialog. point_error_ly closes the editor and
     * keeps the draft for the next launch. order_cancel_ly discards the draft, so the launch after
     * that shows an empty title.
     */
    @Test
    public void anUnfinishedArticleIsKeptUntilDiscarded() {
        SubscriptionApi.Account account = accountOf(signIn("13900000001", "阿甲"));
        PublishArticleActivity editor = launch(PublishArticleActivity.class, editor(account));
        ((EditText) editor.findViewById(R.id.etTitle)).setText("未完");
        ((AREditText) editor.findViewById(R.id.arContent)).setText("待续");
        editor.onBackPressed();
        tapInDialog(R.id.point_error_ly);
        assertTrue(editor.isFinishing());

        PublishArticleActivity again = launch(PublishArticleActivity.class, editor(account));
        assertEquals("未完", text(again, R.id.etTitle));
        // The body is trimmed so that whitespace around the restored rich text does not fail the
        // match.
        assertEquals("待续", text(again, R.id.arContent).trim());
        again.onBackPressed();
        tapInDialog(R.id.order_cancel_ly);
        assertEquals("", text(launch(PublishArticleActivity.class, editor(account)), R.id.etTitle));
    }

    /**
     * Publishes an audio clip chosen from the account's server-side files, then a 60-second video.
     * Each is checked through account.posts.get(0), which holds whichever post was published last.
     */
    @Test
    public void audioFromTheAccountsFilesAndAVideoUnderSixMinutes() throws Exception {
        SubscriptionApi.Account account = accountOf(signIn("13900000001", "阿甲"));
        // The length 3 given here matches the 3000 ms registered with the media player below and
        // the "00:03" expected in the post.
        JsonObject file = subs().addAudio(account, "晨读", 3);
        MySubscriptionActivity mine = mySubscription(account);
        mine.findViewById(R.id.tvPublishAudio).performClick();
        PublishAudioActivity audio = launch(PublishAudioActivity.class, started(PublishAudioActivity.class));
        audio.getTitleBar().getTvRight().performClick();
        // Publishing with no audio chosen is refused with a toast.
        toast("请选择音频文件");
        audio.findViewById(R.id.tvAddAudio).performClick();
        Intent pickAudio = started(AudioListActivity.class);
        AudioListActivity list = launch(AudioListActivity.class, pickAudio);
        RecyclerView files = list.findViewById(R.id.recyclerView);
        // The list shows exactly the one file added for the account.
        waitFor("the audio files", () -> files.getAdapter().getItemCount() == 1);
        row(files, 0).performClick();
        // The picked row's result is handed back by hand, after which the editor shows the file's
        // title.
        shadowOf(audio).receiveResult(pickAudio, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("晨读", text(audio, R.id.tvAudioTitle));
        ((EditText) audio.findViewById(R.id.tvContent)).setText("早安");
        later();
        // Played for a while (the label then shows the time left), the clip goes out with its whole length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.get("url").getAsString()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        audio.findViewById(R.id.imgPlay).performClick();
        // The publish tap comes after this, so the "00:03" checked below shows that the duration
        // is not taken from the label's "00:02".
        await("the audio playing", () -> "00:02".equals(text(audio, R.id.tvAudioTime)));
        audio.getTitleBar().getTvRight().performClick();
        toast("发布完成");
        JsonObject posted = account.posts.get(0).content;
        assertEquals("AUDIO", posted.get("type").getAsString());
        assertEquals("00:03", posted.get("duration").getAsString());
        assertEquals(file.get("url").getAsString(), posted.get("fileUrl").getAsString());
        assertEquals("早安", posted.get("content").getAsString());

        mine.findViewById(R.id.tvPublishVideo).performClick();
        // The tap starts a picker from the subscription page; answering it with a 60 000 ms clip,
        // under the limit, is what opens the video editor.
        pick(mine, video("clip.mp4", 60_000));
        PublishVideoActivity video = launch(PublishVideoActivity.class, started(PublishVideoActivity.class));
        // Until a title is typed, publishing is disabled and its text is white.
        assertFalse(video.getTitleBar().getTvRight().isEnabled());
        assertEquals(Color.WHITE, video.getTitleBar().getTvRight().getCurrentTextColor());
        ((EditText) video.findViewById(R.id.etVideoTitle)).setText("一分钟");
        video.findViewById(R.id.flVideo).performClick();
        // Tapping the video frame opens PreviewImageActivity in its VIDEO mode.
        assertEquals("VIDEO", started(PreviewImageActivity.class).getStringExtra("TYPE"));
        video.getTitleBar().getTvRight().performClick();
        toast("发布完成");
        // get(0) now returns the video, because the newest post is first.
        posted = account.posts.get(0).content;
        assertEquals("VIDEO", posted.get("type").getAsString());
        assertEquals("一分钟", posted.get("name").getAsString());
        assertTrue(posted.get("fileUrl").getAsString().startsWith(server.baseUrl() + "files/"));
    }

    /**
     * The editor opens with a valid 60-second clip. Changing it to one of 6 × 60 000 + 1 = 360 001
     * ms, one millisecond over six minutes, is refused with a toast, and the publish that follows
     * still sends the first clip.
     */
    @Test
    public void aVideoOverSixMinutesIsRefused() throws Exception {
        SubscriptionApi.Account account = accountOf(signIn("13900000001", "阿甲"));
        Uri clip = video("clip.mp4", 60_000);
        PublishVideoActivity video = launch(PublishVideoActivity.class, editor(account).putExtra("VIDEO_PATH", clip.getPath()));
        video.findViewById(R.id.tvChangeVideo).performClick();
        pick(video, video("long.mp4", 6 * 60_000 + 1));
        toast("选择视频需小于6分钟");
        ((EditText) video.findViewById(R.id.etVideoTitle)).setText("短片");
        video.getTitleBar().getTvRight().performClick();
        toast("发布完成");
        // The URL ending in clip.mp4, not long.mp4, shows that the refused pick left the chosen
        // video unchanged.
        assertTrue(account.posts.get(0).content.get("fileUrl").getAsString().endsWith("clip.mp4"));
    }

    /**
     * With 23 posts the list holds 24 rows, because row 0 is a header showing the total and posts
     * follow newest first. So row 1 is the ARTICLE, row 2 the IMAGE, row 3 the first TEXT post,
     * and rows 4 onward the older posts from 19 down to 0.
     */
    @Test
    public void publishedListCountsThePostsAndDeletesOne() {
        SubscriptionApi.Account account = accountOf(signIn("13900000002", "阿丙"));
        for (int i = 0; i < 20; i++) {
            post(account, "TEXT", "", "更早的第" + i + "条", "");
        }
        post(account, "TEXT", "", "第一条", "");
        SubscriptionApi.Post second = post(account, "IMAGE", "", "", server.baseUrl() + "files/x/a.png");
        post(account, "ARTICLE", "第三条", "<p>正文</p>", server.baseUrl() + "files/x/c.png");
        mySubscription(account).findViewById(R.id.tvPublished).performClick();
        SubscriptionPublishActivity published = launch(SubscriptionPublishActivity.class, started(SubscriptionPublishActivity.class));
        RecyclerView list = published.findViewById(R.id.recyclerView);
        waitFor("the posts", () -> list.getAdapter().getItemCount() == 24);
        assertEquals("共23条发布记录", ((android.widget.TextView) row(list, 0).findViewById(R.id.tvPublishNumber)).getText().toString());
        // Row 2 is the IMAGE post held in second, which the assertions that follow expect to be
        // gone.
        row(list, 2).findViewById(R.id.llMore).performClick();
        // Runs the queued work so the confirm dialog is showing before its positive button is
        // looked up.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> list.getAdapter().getItemCount() == 23);
        assertFalse(account.posts.contains(second));
        assertEquals("共22条发布记录", ((android.widget.TextView) row(list, 0).findViewById(R.id.tvPublishNumber)).getText().toString());

        // Two rows deleted one after the other, the answers coming only after both were asked: each row goes.
        CountDownLatch answer = new CountDownLatch(1);
        // Every post/delete/ request blocks on the latch until both taps below are done, so the
        // second deletion is asked for before the first one is answered; the final wait shows that
        // the deletions still reach the store after the handler returns null.
        StubServer.Handler held = call -> {
            if (call.exchange.getRequestURI().getPath().contains("post/delete/")) {
                answer.await();
            }
            return null;
        };
        server.filters.add(held);
        // Both positions refer to the list before either answer arrives: row 1 is the ARTICLE and
        // row 3 is the older post numbered 19. Afterwards the first TEXT post moves to row 1 and
        // the older post numbered 18 to row 2, as checked below.
        for (int position : new int[]{1, 3}) {
            row(list, position).findViewById(R.id.llMore).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        answer.countDown();
        // The filter is removed after the release, so later requests in the test are not held.
        server.filters.remove(held);
        // That leaves 22 − 2 = 20 posts on the server, and 21 rows including the header.
        waitFor("both deletions", () -> account.posts.size() == 20 && list.getAdapter().getItemCount() == 21);
        assertEquals("第一条", ((android.widget.TextView) row(list, 1).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("更早的第18条", ((android.widget.TextView) row(list, 2).findViewById(R.id.tvContent)).getText().toString());
    }

    /**
     * The friend's message gives the owner one recent chat, which forward() needs as its only
     * target. The card encodes the account's QR URL and is saved with storage permission granted.
     * After sharing, the friend signs in and finds a share message carrying this account's id.
     */
    @Test
    public void qrCardShowsTheCodeSharesIntoAChatAndSaves() throws Exception {
        Store.User friend = account("13900000003", "阿丁");
        SubscriptionApi.Account account = accountOf(signIn("13900000001", "阿甲"));
        ImRelay.of(server).deliver(friend.id, 1, account.ownerId, "RC:TxtMsg", "{\"content\":\"你好\"}");
        waitFor("the chat", () -> !chat(friend.id).isEmpty());
        mySubscription(account).findViewById(R.id.tvSubQrCode).performClick();
        SubscriptionQrCodeActivity card = launch(SubscriptionQrCodeActivity.class, started(SubscriptionQrCodeActivity.class));
        String content = qrCodeText(card.findViewById(R.id.imgQrCode));
        // The QR content is decoded from the rendered image and must equal the server's qrcode URL
        // with type SUBSCRIPTION and the account id.
        assertEquals(server.baseUrl() + "web/qrcode?type=SUBSCRIPTION&id=" + account.id, content);

        // Storage permissions are granted before the tap so that the save goes through and shows
        // its toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.btnSaveQrCode).performClick();
        toast("已保存");

        card.findViewById(R.id.btnShare).performClick();
        forward();
        waitFor("the card sent", () -> chat(friend.id).stream().anyMatch(m -> m.getContent() instanceof CyAccountShareMessage
                && m.getSentStatus() == Message.SentStatus.SENT));
        // After logout and signing in as the friend, chat() reads the friend's own store, so the
        // card found there must have been received rather than sent.
        RongIM.getInstance().logout();
        signIn("13900000003", "阿丁");
        waitFor("the card received", () -> chat(account.ownerId).stream().anyMatch(m -> m.getContent() instanceof CyAccountShareMessage
                && account.id.equals(((CyAccountShareMessage) m.getContent()).id)));
    }
}
