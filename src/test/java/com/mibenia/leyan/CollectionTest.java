package com.mibenia.leyan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.mibenia.leyan.model.AddFavRequest;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.ui.activity.CollectionForwardActivity;
import com.mibenia.leyan.ui.activity.CollectionVoiceDetailActivity;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;
import com.mibenia.leyan.ui.activity.MyCollectionFileActivity;
import com.mibenia.leyan.ui.activity.MyCollectionImageActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J25: collecting from chats, the collection lists, their previews, delete, forward, and the chat's send mode. */
public class CollectionTest extends AppTest {

    /** The friend's picture and file (and video and voice when all), each collected from the chat, which stays open. */
    private static ConversationActivity collectFrom(Store.User friend, Store.User me, boolean all) {
        ImRelay relay = ImRelay.of(server);
        String base = server.baseUrl();
        relay.deliver(friend.id, 1, me.id, "RC:ImgMsg", "{\"imageUri\":\"" + server.files.put(base, "p.png", new byte[]{1}) + "\"}");
        relay.deliver(friend.id, 1, me.id, "RC:FileMsg", "{\"name\":\"纪要.pdf\",\"size\":3,\"type\":\"pdf\",\"fileUrl\":\""
                + server.files.put(base, "纪要.pdf", new byte[]{1, 2, 3}) + "\"}");
        if (all) {
            relay.deliver(friend.id, 1, me.id, "RC:SightMsg", "{\"sightUrl\":\"" + server.files.put(base, "v.mp4", new byte[]{2})
                    + "\",\"duration\":3,\"size\":1,\"name\":\"v.mp4\"}");
            relay.deliver(friend.id, 1, me.id, "RC:VcMsg", "{\"content\":\"dm9pY2U=\",\"duration\":4}");
        }
        ConversationActivity chat = openChat("private", friend.id);
        for (int i = 0; i < (all ? 4 : 2); i++) {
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
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The screen's list, once it shows this many rows. */
    static RecyclerView list(Activity screen, int count) {
        RecyclerView rows = find(screen.getWindow().getDecorView(), RecyclerView.class);
        await(count + " rows", () -> rows.getAdapter().getItemCount() == count);
        return rows;
    }

    private static void longPress(RecyclerView rows, int position, String option) {
        rows.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        option(option);
    }

    @Test
    public void collectBrowsePreviewDeleteAndForward() throws Exception {
        Store.User friend = account("13900000031", "小红");
        Store.User me = signIn("13800000031", "小明");
        collectFrom(friend, me, true);

        MyCollectionActivity all = launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE"));
        RecyclerView rows = list(all, 5);
        View header = rows.findViewHolderForAdapterPosition(0).itemView;
        int[][] links = {{R.id.linearFile, 1}, {R.id.linearVideo, 2}, {R.id.linearVoice, 1}};
        for (int[] link : links) {
            header.findViewById(link[0]).performClick();
            list(open(nextStarted()), link[1]);
        }
        String[] previews = {"CollectionVoiceDetailActivity", "VideoActivity", "FileWebViewActivity", "ImageActivity"};
        for (int i = 0; i < previews.length; i++) {
            rows.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
            Intent preview = nextStarted();
            assertTrue(preview.getComponent().getClassName().endsWith("." + previews[i]));
            if (i == 0) {
                Uri voice = preview.getParcelableExtra("VOICE_URI");
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), voice),
                        new ShadowMediaPlayer.MediaInfo(4000, 0));
                CollectionVoiceDetailActivity detail = (CollectionVoiceDetailActivity) open(preview);
                detail.findViewById(R.id.linear_voice).performClick();
                assertEquals(voice, AudioPlayManager.getInstance().getPlayingUri());
            }
        }

        longPress(rows, 3, "删除");
        DialogFragment confirm = (DialogFragment) all.getSupportFragmentManager().findFragmentByTag("delDialog");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        list(all, 4);

        longPress(rows, 3, "转发");
        Intent forward = nextStarted();
        assertEquals(CollectionForwardActivity.class.getName(), forward.getComponent().getClassName());
        ForwardTest.forwardTo((FragmentActivity) open(forward), 1, 0);
        ImageMessage got = (ImageMessage) messageAt(ForwardTest.switchTo(friend, "private", me.id), 0).getContent();
        assertTrue(got.getRemoteUri().toString().endsWith("/p.png"));
    }

    @Test
    public void sendModeSendsAFileAndAPictureIntoTheChat() throws Exception {
        Store.User friend = account("13900000041", "小红");
        Store.User me = signIn("13800000041", "小明");
        ConversationActivity chat = collectFrom(friend, me, false);
        click(withText(chat, "+"));
        click(withText(chat, "我的收藏"));
        MyCollectionActivity pick = (MyCollectionActivity) open(nextStarted());
        RecyclerView rows = list(pick, 3);
        for (int position = 1; position <= 2; position++) {
            rows.findViewHolderForAdapterPosition(position).itemView.performClick();
            await("the friend", () -> pick.getSupportFragmentManager().findFragmentByTag("forward_dialog") != null);
            DialogFragment dialog = (DialogFragment) pick.getSupportFragmentManager().findFragmentByTag("forward_dialog");
            dialog.getDialog().findViewById(R.id.point_error_ly).performClick();
            await("dismissed", () -> pick.getSupportFragmentManager().findFragmentByTag("forward_dialog") == null);
        }
        ConversationActivity theirs = ForwardTest.switchTo(friend, "private", me.id);
        messageAt(theirs, 1);
        assertEquals(new HashSet<>(Arrays.asList(FileMessage.class, ImageMessage.class)),
                new HashSet<>(Arrays.asList(messageAt(theirs, 0).getContent().getClass(), messageAt(theirs, 1).getContent().getClass())));
    }

    @Test
    public void listsPageByLastIdAndKeepToTheirType() {
        signIn("13800000051", "小明");
        UserTask task = new UserTask(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 24; i++) {
            AddFavRequest request = new AddFavRequest();
            request.favType = i < 22 ? "FILE" : "ALBUM";
            request.favContent = new JsonObject();
            request.favContent.addProperty("fileName", "f" + i + ".txt");
            request.favContent.addProperty("fileSize", "1");
            request.favContent.addProperty("fileType", i < 22 ? "text" : "IMAGE");
            request.favContent.addProperty("sendTime", "0");
            LiveData<Resource<Void>> added = task.addFav(request);
            added.observeForever(r -> { });
            await("added " + i, () -> added.getValue() != null && added.getValue().status == Status.SUCCESS);
        }
        MyCollectionFileActivity files = launch(MyCollectionFileActivity.class, new Intent());
        list(files, 20);
        find(files.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        list(files, 22);
        list(launch(MyCollectionImageActivity.class, new Intent()), 2);
        MyCollectionActivity all = launch(MyCollectionActivity.class, new Intent().putExtra("INPUT_TYPE", "INPUT_TYPE"));
        list(all, 21);
        find(all.getWindow().getDecorView(), SmartRefreshLayout.class).autoLoadMore();
        list(all, 25);
    }
}
