/*
 * Runs the collection screens end to end against the stub server from AppTest. It fills them in
 * two ways: messages delivered through the relay and collected with the chat's long-press "收藏"
 * option, or favourites added straight through UserTask.addFav. The list helper then waits until a
 * screen's RecyclerView holds exactly the expected number of rows. The tests tap rows to see which
 * preview starts, delete through the "delRialog" confirm, forward, send from the chat's send mode,
 * and page with load-more. Server filters installed by failCalls are shared state, so every test
 * removes them in a finally block.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mibenia.leyan.control.Tools;
import com.mibenia.leyan.model.AddFavRequest;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.ui.activity.CollectionForwardActivity;
import com.mibenia.leyan.ui.activity.CollectionVoiceDetailActivity;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.MyAudioCollectionActivity;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;
import com.mibenia.leyan.ui.activity.MyCollectionFileActivity;
import com.mibenia.leyan.ui.activity.MyCollectionImageActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: collecting from chats, the collection lists, their previews, delete, forward, and the chat's send mode. */
public class CollectionTest extends AppTest {

    /** The friend's picture and file (and video and voice when all), each collected from the chat, which stays open. */
    private static ConversationActivity collectFrom(Store.User friend, Store.User me, boolean all) {
        // Conversation type 1 is the private type here, matching the "private" chat opened below;
        // every message goes from the friend to me.
        ImRelay relay = ImRelay.of(server);
        String base = server.baseUrl();
        // files.put stores the bytes on the server and answers the URL the message points at.
        relay.deliver(friend.id, 1, me.id, "RC:ImgMsg", "{\"imageUri\":\"" + server.files.put(base, "p.png", new byte[]{1}) + "\"}");
        relay.deliver(friend.id, 1, me.id, "RC:FileMsg", "{\"name\":\"纪要.pdf\",\"size\":3,\"type\":\"pdf\",\"fileUrl\":\""
                + server.files.put(base, "纪要.pdf", new byte[]{1, 2, 3}) + "\"}");
        if (all) {
            relay.deliver(friend.id, 1, me.id, "RC:SightMsg", "{\"sightUrl\":\"" + server.files.put(base, "v.mp4", new byte[]{2})
                    + "\",\"duration\":3,\"size\":1,\"name\":\"v.mp4\"}");
            // The voice message carries its audio inline in content, so no file is stored for it.
            relay.deliver(friend.id, 1, me.id, "RC:VcMsg", "{\"content\":\"dm9pY2U=\",\"duration\":4}");
        }
        // The chat opens only after every delivery, so bubble indices follow delivery order:
        // picture, file, then video and voice.
        ConversationActivity chat = openChat("private", friend.id);
        // Four bubbles when all is set, otherwise only the picture and the file.
        for (int i = 0; i < (all ? 4 : 2); i++) {
            // The count is taken before each press so the await waits for a new toast, not the one
            // the previous round left.
            int toasts = ShadowToast.shownToastCount();
            bubble(chat, i).performLongClick();
            option("收藏");
            await("collected " + i, () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        }
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // The intent must name an explicit component, since its class name is loaded to pick the
        // activity to launch; the cast from Class<?> is why the unchecked warning is suppressed.
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen's list, once it shows this many rows. */
    static RecyclerView list(Activity screen, int count) {
        // Takes the first RecyclerView under the decor view; the await needs the count to match
        // exactly, so a list with too many rows times out just as one with too few.
        RecyclerView rows = find(screen.getWindow().getDecorView(), RecyclerView.class);
        await(count + " rows", () -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    /** Collects the item "f<i>.txt" of this type, as the chat's "收藏" does. */
    private static void fav(UserTask task, String favType, String fileType, int i) {
        AddFavRequest request = new AddFavRequest();
        request.favType = favType;
        request.favContent = new JsonObject();
        request.favContent.addProperty("fileName", "f" + i + ".txt");
        request.favContent.addProperty("fileSize", "1");
        request.favContent.addProperty("fileType", fileType);
        request.favContent.addProperty("sendTime", "0");
        // A test has no lifecycle owner, so the empty forever-observer keeps the LiveData active
        // while its value is polled.
        LiveData<Resource<Void>> added = task.addFav(request);
        added.observeForever(r -> { });
        // Only SUCCESS ends the wait; a failed add never matches and the await times out.
        await("added " + i, () -> added.getValue() != null && added.getValue().status == Status.SUCCESS);
    }

    private static void longPress(RecyclerView rows, int position, String option) {
        // The row must be laid out, because findViewHolderForAdapterPosition answers null for
        // positions without a view holder.
        rows.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        option(option);
    }

    @Test
    public void collectBrowsePreviewDeleteAndForward() throws Exception {
        Store.User friend = account("13900000031", "小红");
        Store.User me = signIn("13800000031", "小明");
        collectFrom(friend, me, true);

        // With INPUT_TYPE the list shows a header at position 0 and then the four items, hence
        // five rows.
        MyCollectionActivity all = launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE"));
        RecyclerView rows = list(all, 5);
        View header = rows.findViewHolderForAdapterPosition(0).itemView;
        // Each pair is a header link's view id and the row count expected on the screen it opens.
        int[][] links = {{R.id.linearFile, 1}, {R.id.linearVideo, 2}, {R.id.linearVoice, 1}};
        for (int[] link : links) {
            header.findViewById(link[0]).performClick();
            list(open(nextStarted()), link[1]);
        }
        // Rows 1 to 4 show newest first: row 1 is the voice, collected last, and row 4 is the
        // picture, collected first.
        String[] previews = {"CollectionVoiceDetailActivity", "VideoActivity", "FileWebViewActivity", "ImageActivity"};
        for (int i = 0; i < previews.length; i++) {
            rows.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            Intent preview = nextStarted();
            assertTrue(preview.getComponent().getClassName().endsWith("." + previews[i]));
            if (i == 0) {
                Uri voice = preview.getParcelableExtra("VOICE_URI");
                // The shadow media player needs media info for a data source before it can play
                // it; 4000 ms of duration and no preparation delay are registered for the voice
                // URI the preview carries.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), voice),
                        new ShadowMediaPlayer.MediaInfo(4000, 0));
                CollectionVoiceDetailActivity detail = (CollectionVoiceDetailActivity) open(preview);
                detail.findViewById(R.id.linear_voice).performClick();
                assertEquals(voice, AudioPlayManager.getInstance().getPlayingUri());
            }
        }

        // Row 3 is the file, so confirming the delete shrinks the list from five rows to four.
        longPress(rows, 3, "删除");
        DialogFragment confirm = (DialogFragment) all.getSupportFragmentManager().findFragmentByTag("delDialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(all, 4);

        // After the delete the picture has moved up to row 3, which is why the forwarded message
        // must be the ImageMessage ending in /p.png.
        longPress(rows, 3, "转发");
        Intent forward = nextStarted();
        assertEquals(CollectionForwardActivity.class.getName(), forward.getComponent().getClassName());
        ForwardTest.forwardTo((FragmentActivity) open(forward), 1, 0);
        // Read from the friend's side: the first message in the conversation with me.
        ImageMessage got = (ImageMessage) messageAt(ForwardTest.switchTo(friend, "private", me.id), 0).getContent();
        assertTrue(got.getRemoteUri().toString().endsWith("/p.png"));
    }

    /** The chat's "我的收藏" in send mode, once it lists the two items collected from the chat. */
    private static MyCollectionActivity sendMode(ConversationActivity chat) throws Exception {
        // The chat's "+" panel holds the "我的收藏" entry that opens the collection list in send mode.
        click(withText(chat, "+"));
        click(withText(chat, "我的收藏"));
        MyCollectionActivity pick = (MyCollectionActivity) open(nextStarted());
        // Three rows: the header and the picture and file collected from the chat.
        list(pick, 3);
        return pick;
    }

    /** Taps the row of send mode and confirms the dialog that sends it into the chat. */
    private static void send(MyCollectionActivity pick, int position) {
        list(pick, 3).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The dialog fragment is added asynchronously after the tap, so the test waits for its tag
        // before casting it.
        await("the friend", () -> pick.getSupportFragmentManager().findFragmentByTag("forward_dialog") != null);
        DialogFragment dialog = (DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("forward_dialog");
        dialog.getDialog().findViewById(R.id.point_error_ly).performClick();
        // Waiting for the dismissal means a following send finds a new dialog rather than this
        // one.
        await("dismissed", () -> pick.getSupportFragmentManager().findFragmentByTag("forward_dialog") == null);
    }

    /** Presses the view as a finger does, past the long-press time, and lifts it. */
    private static void holdAndLift(View view) {
        long down = SystemClock.uptimeMillis();
        // Unlike performLongClick, real touch events also deliver an ACTION_UP, which could still
        // count as a tap; the test checks that it does not.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper past the long-press timeout lets the view's posted long-press
        // check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling after the lift runs anything the up posted, such as a click, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongPressOnlyOpensTheRowsOptions() throws Exception {
        Store.User friend = account("13900000061", "小红");
        Store.User me = signIn("13800000061", "小明");
        collectFrom(friend, me, true);
        RecyclerView files = list(launch(MyCollectionFileActivity.class, new Intent()), 1);
        RecyclerView all = list(launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE")), 5);
        // The file screen's only row and the all list's last row, which is the picture.
        for (View row : Arrays.asList(files.findViewHolderForAdapterPosition(0).itemView, all.findViewHolderForAdapterPosition(4).itemView)) {
            Dialog before = ShadowDialog.getLatestDialog();
            holdAndLift(row);
            // The latest dialog is compared with the one before, so a dialog left from earlier
            // does not pass.
            assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            // No started activity shows the lift did not also open the row as a tap.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        MyAudioCollectionActivity voices = launch(MyAudioCollectionActivity.class, new Intent());
        View row = list(voices, 1).findViewHolderForAdapterPosition(0).itemView;
        CollectionFileItem voice = voices.getCollections().get(0);
        // Registers the voice URI that Tools.decodeMessage builds from msgId and the stored
        // content, so a playback started by the lift could actually run; the final assertion then
        // proves none started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Tools.decodeMessage(voice.msgId, new JSONObject(voice.favContent).getString("content"))), new ShadowMediaPlayer.MediaInfo(4000, 0));
        holdAndLift(row);
        // The voice screen shows its options in a popup window instead of a dialog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(AudioPlayManager.getInstance().getPlayingUri());
    }

    @Test
    public void deletingTheLastItemsEmptiesTheLists() {
        signIn("13800000071", "小明");
        UserTask task = new UserTask(RuntimeEnvironment.getApplication());
        // One file and one voice favourite, so the voice screen starts with exactly one row.
        fav(task, "FILE", "text", 0);
        fav(task, "AUDIO", "AUDIO", 1);
        MyAudioCollectionActivity voices = launch(MyAudioCollectionActivity.class, new Intent());
        list(voices, 1).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        list(voices, 0);
        // autoLoadMore answers false, so the emptied list does not start loading another page.
        assertFalse(find(voices.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore());

        MyCollectionActivity all = launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE"));
        // Two rows: the header and the remaining file; deleting row 1 leaves only the header.
        longPress(list(all, 2), 1, "删除");
        DialogFragment confirm = (DialogFragment) all.getSupportFragmentManager().findFragmentByTag("delDialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(all, 1);
    }

    /** A refresh and then a load-more whose pages fail: each ends, so the next one can start. */
    private static void failPages(Activity screen) {
        SmartRefreshLayout layout = find(screen.getWindow().getDecorView(), SmartRefreshLayout.class);
        // The filter makes every fav/list call fail until the finally block removes it, so later
        // screens page normally.
        StubServer.Handler filter = failCalls("fav/list");
        try {
            // true means the refresh actually started.
            assertTrue(layout.autoRefresh());
            // autoLoadMore answers true only once the layout is idle again, so polling it proves
            // the failed refresh ended; polling autoRefresh then proves the same for the failed
            // load-more.
            await("the failed refresh's end", layout::autoLoadMore);
            await("the failed load-more's end", layout::autoRefresh);
        } finally {
            server.filters.remove(filter);
        }
    }

    @Test
    public void failedPagesEndTheirSpinners() {
        signIn("13800000081", "小明");
        UserTask task = new UserTask(RuntimeEnvironment.getApplication());
        fav(task, "FILE", "text", 0);
        fav(task, "AUDIO", "AUDIO", 1);
        MyCollectionActivity all = launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE"));
        // The header plus the file and the voice favourite.
        list(all, 3);
        failPages(all);
        MyAudioCollectionActivity voices = launch(MyAudioCollectionActivity.class, new Intent());
        list(voices, 1);
        failPages(voices);
    }

    @Test
    public void sendModeReportsAFailedSend() throws Exception {
        Store.User friend = account("13900000091", "小红");
        Store.User me = signIn("13800000091", "小明");
        MyCollectionActivity pick = sendMode(collectFrom(friend, me, false));
        // Both send paths fail; rows 1 and 2 are the file and the picture, newest first.
        StubServer.Handler filter = failCalls("im/send", "fav/forward");
        try {
            for (int position = 1; position <= 2; position++) {
                // Resetting gives each send its own count starting at zero.
                ShadowToast.reset();
                send(pick, position);
                await("the failure", () -> ShadowToast.shownToastCount() > 0);
                assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
                // Exactly one toast: a failed send is reported once, not once per failing call.
                assertEquals(1, ShadowToast.shownToastCount());
            }
        } finally {
            server.filters.remove(filter);
        }
    }

    @Test
    public void pickingModeReturnsTheChosenFiles() {
        signIn("13800000101", "小明");
        UserTask task = new UserTask(RuntimeEnvironment.getApplication());
        fav(task, "FILE", "text", 0);
        fav(task, "FILE", "text", 1);
        // The TYPE extra opens the file screen as a picker that returns its choice.
        MyCollectionFileActivity picker = launch(MyCollectionFileActivity.class, new Intent().putExtra("TYPE", "TYPE"));
        // Newest first, so row 1 holds f0.txt, which the result must then contain.
        list(picker, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        click(picker, "发送");
        ArrayList<CollectionFileItem> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("URL_LIST");
        assertEquals(1, chosen.size());
        assertTrue(chosen.get(0).favContent.contains("f0.txt"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void sendModeSendsAFileAndAPictureIntoTheChat() throws Exception {
        Store.User friend = account("13900000041", "小红");
        Store.User me = signIn("13800000041", "小明");
        MyCollectionActivity pick = sendMode(collectFrom(friend, me, false));
        for (int position = 1; position <= 2; position++) {
            send(pick, position);
        }
        ConversationActivity theirs = ForwardTest.switchTo(friend, "private", me.id);
        messageAt(theirs, 1);
        // Comparing sets accepts the two messages in either order.
        assertEquals(new HashSet<>(Arrays.asList(FileMessage.class, ImageMessage.class)),
                new HashSet<>(Arrays.asList(messageAt(theirs, 0).getContent().getClass(), messageAt(theirs, 1).getContent().getClass())));
    }

    @Test
    public void listsPageByLastIdAndKeepToTheirType() {
        signIn("13800000051", "小明");
        UserTask task = new UserTask(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 24; i++) {
            // 22 text files (i from 0 to 21), then two album images for i 22 and 23.
            fav(task, i < 22 ? "FILE" : "ALBUM", i < 22 ? "text" : "IMAGE", i);
        }
        MyCollectionFileActivity files = launch(MyCollectionFileActivity.class, new Intent());
        // The first page stops at 20 rows; one load-more brings the remaining 2, giving 22.
        list(files, 20);
        find(files.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        list(files, 22);
        // The image screen lists only the two album items, none of the files.
        list(launch(MyCollectionImageActivity.class, new Intent()), 2);
        MyCollectionActivity all = launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE"));
        // 21 rows are the header plus the first page of 20; load-more adds the other four, giving
        // 25.
        list(all, 21);
        find(all.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        list(all, 25);
    }
}
