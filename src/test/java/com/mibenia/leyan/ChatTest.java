/*
 * Drives the conversation screen end to end against the test server. One account signs in, ImRelay
 * delivers messages as if another client had sent them, and the test reads, taps and long-presses
 * the rows of the chat ListView. The helpers at the bottom wrap what a user does: open a chat,
 * type and send, open the "+" plugins, answer the system picker and tap sticker cells. Most checks
 * poll with waitFor because sending, receiving and loading covers all finish asynchronously.
 * Checks on the receiving side use switchTo, so the server's messages are the only state carried
 * from one user to the other.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.mibenia.leyan.control.ConversationImageActivity;
import com.mibenia.leyan.im.IMManager;
import com.mibenia.leyan.message.CyExpressionMessage;
import com.mibenia.leyan.message.CySubShareImageMessage;
import com.mibenia.leyan.model.CollectionFileItem;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.report.ReportDetailActivity;
import com.mibenia.leyan.server.ImRelay;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.subscribe.activity.ArticleDetailsActivity;
import com.mibenia.leyan.subscribe.activity.SubscriptionDetailActivity;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.CurriculumDetailActivity;
import com.mibenia.leyan.ui.activity.CustomerMapActivity;
import com.mibenia.leyan.ui.activity.EmoticonMannagerActivity;
import com.mibenia.leyan.ui.activity.FileWebViewActivity;
import com.mibenia.leyan.ui.activity.ForwardActivity;
import com.mibenia.leyan.ui.activity.GroupEnsureFriendsActivity;
import com.mibenia.leyan.ui.activity.MyCollectionActivity;
import com.mibenia.leyan.ui.activity.SealPicturePagerActivity;
import com.mibenia.leyan.ui.activity.TRTCLiveActivity;
import com.mibenia.leyan.ui.activity.TencentSuperPlayerActivity;
import com.mibenia.leyan.ui.activity.UserDetailActivity;
import com.mibenia.leyan.ui.activity.VideoActivity;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static io.rong.imlib.model.Conversation.ConversationType.GROUP;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen between two users: sending, what arrives, taps, long-press, stickers. */
public class ChatTest extends AppTest {

    @Test
    public void textAndCardsShowOnBothSidesAndTapsOpenTheirScreens() {
        // b is only created while a signs in, so every delivery below arrives at a under b's id.
        Store.User b = account("13900000002", "Bob");
        Store.User a = signIn("13900000001", "Ann");
        ConversationActivity chat = chat(b.id, PRIVATE);
        // Row 0 is a's own text. The cards then fill rows 1 to 8, which is why the loop indexes i
        // + 1 and the wait expects nine rows.
        say(chat, "你好", 1);
        // Each pair holds the message object name the relay sends and its JSON body as the wire
        // carries it. The order matches screens and titles index for index.
        String[][] cards = {
                {"app:CyLiveShareMessage", "{\"title\":\"直播课\",\"dataType\":\"LIVE\",\"roomId\":\"9\"}"},
                {"app:CyLiveShareMessage", "{\"title\":\"回放课\",\"dataType\":\"UNLIVE\",\"dataId\":\"3\",\"videoId\":\"v3\"}"},
                {"app:CyResearchReportMessage", "{\"title\":\"行业报告\",\"dataId\":\"7\",\"cover\":\"\",\"content\":\"研报\"}"},
                {"app:CyShareMessage", "{\"ShareTitle\":\"国学课程\",\"ShareSorceId\":\"5\",\"ShareImage\":\"\"}"},
                {"app:CySubShareImageMessage", "{\"subName\":\"读书号\",\"name\":\"好文章\",\"type\":\"ARTICLE\",\"extra\":\"{}\"}"},
                {"app:CyAccountShareMessage", "{\"name\":\"读书号名片\",\"id\":\"4\",\"imgUrl\":\"\"}"},
                {"RC:FileMsg", "{\"name\":\"年报.pdf\",\"size\":9,\"type\":\"pdf\",\"fileUrl\":\"" + server.baseUrl() + "files/x/年报.pdf\"}"},
                {"RC:LBSMsg", "{\"latitude\":31.2,\"longitude\":121.5,\"poi\":\"外滩\"}"}};
        for (String[] card : cards) {
            ImRelay.of(server).deliver(b.id, 1, a.id, card[0], card[1]);
        }
        Class<?>[] screens = {TRTCLiveActivity.class, TencentSuperPlayerActivity.class, ReportDetailActivity.class,
                CurriculumDetailActivity.class, ArticleDetailsActivity.class, SubscriptionDetailActivity.class, FileWebViewActivity.class, CustomerMapActivity.class};
        String[] titles = {"直播课", "回放课", "行业报告", "国学课程", "好文章", "读书号名片", "年报.pdf", ""};
        waitFor("cards", () -> count(chat) == 9);
        for (int i = 0; i < screens.length; i++) {
            // The row's own text is the failure message, so a mismatch shows what the bubble
            // actually displayed.
            assertTrue(texts(bubble(chat, i + 1)), texts(bubble(chat, i + 1)).contains(titles[i]));
            // Each tap must start the screen at the same index in screens, and opened checks the
            // class of the next started screen.
            bubble(chat, i + 1).performClick();
            opened(screens[i]);
        }
        ListView list = find(decor(chat), ListView.class);
        ((MessageListAdapter.ViewHolder) list.getAdapter().getView(1, null, list).getTag()).leftIconView.performClick();
        assertEquals(b.id, opened(UserDetailActivity.class).getStringExtra("target_id"));

        // The group's notices; the owner confirms an invitation from its card.
        ImRelay.of(server).setGroupMembers("g1", List.of(a.id, b.id));
        ImRelay.of(server).deliver(b.id, 3, "g1", "app:CyGroupApplyMessage",
                "{\"invitorId\":\"" + b.id + "\",\"beInvitedUserIds\":\"u9\",\"content\":\"邀请1位朋友加入群聊\"}");
        ImRelay.of(server).deliver(ImRelay.SYSTEM, 3, "g1", "app:CyGroupCert", "{\"content\":\"群已认证\"}");
        ImRelay.of(server).deliver(ImRelay.SYSTEM, 3, "g1", "app:CustomCommonMessage", "{\"message\":\"群公告已更新\"}");
        ImRelay.of(server).deliver(b.id, 3, "g1", "app:CyInvGroupMessage",
                "{\"invitorId\":\"" + b.id + "\",\"beInvitedUserIds\":\"" + a.id + "\"}");
        ConversationActivity group = chat("g1", GROUP);
        waitFor("notices", () -> count(group) == 4);
        // The four notices are joined so each phrase is found wherever it is rendered. 去确认 appears
        // in no payload, so it must come from how a card is drawn.
        String all = texts(bubble(group, 0)) + texts(bubble(group, 1)) + texts(bubble(group, 2)) + texts(bubble(group, 3));
        for (String text : new String[]{"邀请1位朋友加入群聊", "去确认", "群已认证", "群公告已更新", "邀请你加入了群聊"}) {
            assertTrue(all, all.contains(text));
        }
        // Row 0 is the apply card. Tapping it passes the invited id u9 to the confirmation screen
        // under the extra reciveUserids.
        bubble(group, 0).performClick();
        assertEquals("u9", opened(GroupEnsureFriendsActivity.class).getStringExtra("reciveUserids"));

        // The other side sees the text.
        switchTo("13900000002", "Bob");
        // b opens the chat only after switching, so the row it sees must have come through the
        // server.
        ConversationActivity other = chat(a.id, PRIVATE);
        waitFor("text on the other side", () -> count(other) == 1);
        assertTrue(texts(bubble(other, 0)).contains("你好"));
    }

    @Test
    public void cardsWithoutTypeOrFileUrlAndReplayLinksTapSafely() {
        Store.User b = account("13900000012", "Bob");
        Store.User a = signIn("13900000011", "Ann");
        ImRelay.of(server).deliver(b.id, 1, a.id, "app:CyLiveShareMessage", "{\"title\":\"直播课\"}");
        ImRelay.of(server).deliver(b.id, 1, a.id, "RC:FileMsg", "{\"name\":\"年报.pdf\",\"size\":9,\"type\":\"pdf\"}");
        // A plain text carrying the server's cy/live/video link, with liveId 3 and videoId v3 as
        // query parameters.
        ImRelay.of(server).deliver(b.id, 1, a.id, "RC:TxtMsg", "{\"content\":\"" + server.baseUrl() + "cy/live/video?liveId=3&videoId=v3\"}");
        ConversationActivity chat = chat(b.id, PRIVATE);
        waitFor("cards", () -> count(chat) == 3);
        // A live card without its type and a file not uploaded open nothing; the replay link opens its video.
        bubble(chat, 0).performClick();
        bubble(chat, 1).performClick();
        bubble(chat, 2).performClick();
        // The first two taps start nothing, so the next started screen must be the replay player
        // opened by the link.
        Intent replay = opened(TencentSuperPlayerActivity.class);
        // liveId from the link arrives as LiVE_ID and videoId as VIDEO_ID.
        assertEquals("3", replay.getStringExtra("LiVE_ID"));
        assertEquals("v3", replay.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void cardCoversShowAndARecycledAudioRowDropsTheOldOne() throws Exception {
        Store.User b = account("13900000014", "Bob");
        Store.User a = signIn("13900000013", "Ann");
        // Stores a 40-pixel PNG on the test server and returns its url, which serves as the cover
        // for both image cards.
        String cover = server.files.put(server.baseUrl(), "cover.png", image(40, "png"));
        ImRelay.of(server).deliver(b.id, 1, a.id, "app:CyResearchReportMessage",
                "{\"title\":\"行业报告\",\"dataId\":\"7\",\"cover\":\"" + cover + "\",\"content\":\"研报\"}");
        ImRelay.of(server).deliver(b.id, 1, a.id, "app:CySubShareImageMessage",
                "{\"subName\":\"读书号\",\"content\":\"好图\",\"type\":\"IMAGE\",\"fileUrl\":\"" + cover + "\",\"extra\":\"{}\"}");
        ImRelay.of(server).deliver(b.id, 1, a.id, "app:CySubShareImageMessage",
                "{\"subName\":\"读书号\",\"name\":\"好声音\",\"type\":\"AUDIO\",\"extra\":\"{}\"}");
        ConversationActivity chat = chat(b.id, PRIVATE);
        ListView list = find(decor(chat), ListView.class);
        // Waits until all three rows are laid out and both image cards show a decoded bitmap. The
        // report card and the picture card keep their covers under different view ids.
        await("covers", () -> list.getChildCount() == 3 && cover(list, 0, R.id.imgCover) instanceof BitmapDrawable
                && cover(list, 1, R.id.img_cover) instanceof BitmapDrawable);
        // The audio card bound into the picture card's row, as the list reuses rows.
        View row = ((MessageListAdapter.ViewHolder) list.getChildAt(1).getTag()).contentView.getChildAt(0);
        // Binds item 2, the audio card with no fileUrl, into row 1's view, which already shows the
        // picture. The cover must be cleared instead of keeping the old bitmap.
        RongIM.getMessageTemplate(CySubShareImageMessage.class).bindView(row, 2, (UIMessage) list.getAdapter().getItem(2));
        assertNull(((ImageView) row.findViewById(R.id.img_cover)).getDrawable());
    }

    @Test
    public void inputSendsStickerPicturesGifVideoAndOpensPlugins() throws Exception {
        Store.User b = account("13900000004", "Bob");
        Store.User a = account("13900000003", "Ann");
        // The role is set on the server before sign-in. fetchUser below brings it into AppInfo
        // before the chat opens.
        a.role = 9;
        Store.User c = account("13900000010", "Cara");
        a.friends.add(c.id);
        String first = server.files.put(server.baseUrl(), "one.png", image(40, "png"));
        // The sticker ids come from the list's size at each add, so the two stickers get ids 0 and
        // 1.
        for (String url : new String[]{first, server.files.put(server.baseUrl(), "two.png", image(40, "png"))}) {
            a.stickers.add(JsonParser.parseString("{\"id\":\"" + a.stickers.size() + "\",\"emoticon\":\"" + url + "\"}").getAsJsonObject());
        }
        signIn("13900000003", "Ann");
        UserTask.fetchUser(RuntimeEnvironment.getApplication(), a.id);
        waitFor("role", () -> AppInfo.getInstance().getUserRole() == 9);
        ConversationActivity chat = chat(b.id, PRIVATE);

        RecyclerView stickers = stickerTab(chat);
        // Three cells: cell 0 opens the manager and cells 1 and 2 are the stickers, so tapping
        // cell 1 sends the first sticker.
        waitFor("stickers", () -> stickers.getAdapter().getItemCount() == 3);
        tapCell(stickers, 0);
        opened(EmoticonMannagerActivity.class);
        tapCell(stickers, 1);
        sent(chat, 1);
        assertEquals(first, ((CyExpressionMessage) messageAt(chat, 0).getContent()).getUrl());

        // The permissions are granted before the album plugin is used, so picking goes straight to
        // the system picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        // Two PNGs and a GIF picked together become rows 1 to 3 after the sticker, so four rows
        // are expected once all are sent.
        pick(chat, file("p1.png", image(30, "png")), file("p2.png", image(20, "png")), file("a.gif", image(10, "gif")));
        sent(chat, 4);
        // Eight bytes forming the start of an MP4 header (a box size of 24, then ftyp) are enough
        // for the file to be sent as a video.
        pick(chat, file("v.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        sent(chat, 5);
        // The contact-card plugin opens a friends dialog. Choosing Cara, a's only friend, sends
        // her card as row 6.
        plugin(chat, "个人名片");
        waitFor("friends", () -> ShadowDialog.getLatestDialog() != null);
        option("Cara");
        sent(chat, 6);

        plugin(chat, "我的收藏");
        // The collection screen is told through TARGET_ID which chat to send into.
        assertEquals(b.id, opened(MyCollectionActivity.class).getStringExtra("TARGET_ID"));
        // The dial intent must carry b's number, so the test first waits until AppInfo holds the
        // partner's phone.
        waitFor("partner's number", () -> b.phone.equals(AppInfo.getInstance().getPhone()));
        plugin(chat, "打电话");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + b.phone, dial.getDataString());

        switchTo("13900000004", "Bob");
        ConversationActivity other = chat(a.id, PRIVATE);
        waitFor("all on the other side", () -> count(other) == 6);
        // Expected content class per row, in send order. viewers[i] is the screen that row's tap
        // opens; null marks the GIF, whose tap is not checked.
        Class<?>[] types = {CyExpressionMessage.class, ImageMessage.class, ImageMessage.class, GIFMessage.class, SightMessage.class, ContactMessage.class};
        Class<?>[] viewers = {ConversationImageActivity.class, SealPicturePagerActivity.class, SealPicturePagerActivity.class, null,
                VideoActivity.class, UserDetailActivity.class};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], messageAt(other, i).getContent().getClass());
            // Also checks that the template registered for each class names that same class in its
            // ProviderTag.
            assertEquals(types[i], RongIM.getMessageTemplate(types[i]).getClass().getAnnotation(ProviderTag.class).messageContent());
            bubble(other, i).performClick();
            if (viewers[i] != null) {
                opened(viewers[i]);
            }
        }
        assertTrue(texts(bubble(other, 5)).contains("Cara"));
        // The picture went through an upload, so the receiver's remote uri points at the test
        // server.
        assertTrue(((ImageMessage) messageAt(other, 1).getContent()).getRemoteUri().toString().startsWith(server.baseUrl()));
    }

    @Test
    public void longPressAddsStickerCollectsForwardsAndRecalls() throws Exception {
        Store.User b = account("13900000006", "Bob");
        Store.User a = signIn("13900000005", "Ann");
        String url = server.files.put(server.baseUrl(), "smile.png", image(64, "png"));
        // send encodes the content and relays it under its MessageTag name, as b's client would.
        send(b, a.id, CyExpressionMessage.obtain(url, 64, 64));
        ImageMessage picture = ImageMessage.obtain(Uri.parse(url), Uri.parse(url), false);
        // The url is also set as the remote uri, so the message carries a download address like an
        // uploaded picture would.
        picture.setRemoteUri(Uri.parse(url));
        send(b, a.id, picture);
        ConversationActivity chat = chat(b.id, PRIVATE);
        waitFor("received", () -> count(chat) == 2);

        // Adding the received sticker stores it in a's server list with the 64-pixel width taken
        // from the message.
        longPress(chat, 0, "添加到表情");
        waitFor("sticker added", () -> "已添加到表情包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(url, a.stickers.get(0).get("emoticon").getAsString());
        assertEquals(64, a.stickers.get(0).get("width").getAsInt());

        longPress(chat, 1, "收藏");
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        LiveData<Resource<List<CollectionFileItem>>> favs = new UserTask(chat).getFavs("ALBUM", "", "");
        // The empty forever-observer keeps the LiveData active, so its value is set and can be
        // polled.
        favs.observeForever(r -> { });
        waitFor("in the collection", () -> favs.getValue() != null && favs.getValue().status == Status.SUCCESS);
        CollectionFileItem fav = favs.getValue().data.get(0);
        assertTrue(fav.favContent.contains(url));
        // The favourite is linked to the collected message by its UId.
        assertEquals(messageAt(chat, 1).getUId(), fav.msgId);

        longPress(chat, 1, chat.getString(R.string.forward));
        ArrayList<Message> forwarded = opened(ForwardActivity.class).getParcelableArrayListExtra("forward_message_list");
        assertEquals(messageAt(chat, 1).getUId(), forwarded.get(0).getUId());

        // a's own text becomes row 2 and is then recalled, which replaces its content with a
        // RecallNotificationMessage.
        say(chat, "说错了", 3);
        longPress(chat, 2, "撤回");
        waitFor("recalled here", () -> messageAt(chat, 2).getContent() instanceof RecallNotificationMessage);
        assertTrue(texts(bubble(chat, 2)).contains("撤回了一条消息"));

        switchTo("13900000006", "Bob");
        ConversationActivity other = chat(a.id, PRIVATE);
        // Messages the relay delivered in b's name never went through b's client, so b's side
        // holds only a's recalled text.
        waitFor("recalled there", () -> count(other) == 1 && messageAt(other, 0).getContent() instanceof RecallNotificationMessage);
        assertTrue(texts(bubble(other, 0)).contains("撤回了一条消息"));
    }

    @Test
    public void recallIsOfferedForOwnMessagesWithinTwoMinutesAndAnyToAManager() {
        Store.User a = signIn("13900000009", "Ann");
        long now = System.currentTimeMillis();
        // 110 s ago is inside the two-minute window and 121 s ago is outside it. The third message
        // is current but from another sender.
        Message recent = text(a.id, now - 110_000);
        Message old = text(a.id, now - 121_000);
        Message others = text("u2", now);
        assertTrue(menu(recent).contains("撤回"));
        assertFalse(menu(old).contains("撤回"));
        assertFalse(menu(others).contains("撤回"));
        // A manager may recall any message. The flag is reset in finally because the IMManager
        // singleton would otherwise carry it into later tests.
        IMManager.getInstance().isMannager = true;
        try {
            assertTrue(menu(old).contains("撤回"));
            assertTrue(menu(others).contains("撤回"));
        } finally {
            IMManager.getInstance().isMannager = false;
        }
    }

    @Test
    public void stickerManagerAddsMovesDeletesAndTheChatTabFollows() throws Exception {
        Store.User b = account("13900000008", "Bob");
        Store.User a = signIn("13900000007", "Ann");
        ConversationActivity chat = chat(b.id, PRIVATE);
        RecyclerView tab = stickerTab(chat);
        // With no stickers, the tab holds only the manager cell.
        waitFor("empty stickers", () -> tab.getAdapter().getItemCount() == 1);
        tapCell(tab, 0);
        // Launches the manager from the intent the tap recorded, so the test drives the real
        // screen.
        EmoticonMannagerActivity manager = launch(EmoticonMannagerActivity.class, nextStarted());
        RecyclerView grid = find(decor(manager), RecyclerView.class);
        waitFor("manager loaded", () -> withText(decor(manager), "表情管理(0)") != null);

        // The add cell first asks for permissions. Granting them and reporting the result, with 0
        // meaning granted for each one, lets the picker open.
        tapCell(grid, 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(manager).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        manager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        picked(manager, file("s1.png", image(30, "png")), file("s2.png", image(50, "png")));
        waitFor("two added", () -> withText(decor(manager), "表情管理(2)") != null && tab.getAdapter().getItemCount() == 3);
        // The stickers are kept in picked order, so the 50-pixel one is second.
        assertEquals(50, a.stickers.get(1).get("width").getAsInt());

        click(manager, "编辑");
        // In edit mode, cell 2 is the 50-pixel sticker, because the add cell comes first. Moving
        // it puts width 50 at index 0 on the server and at index 1 of AppInfo's items, which is
        // the tab's first sticker.
        tapCell(grid, 2);
        click(manager, R.id.tv_move);
        waitFor("moved", () -> a.stickers.get(0).get("width").getAsInt() == 50 && AppInfo.getInstance().getEmoticonItems().get(1).width == 50);
        assertTrue(withText(decor(manager), "表情管理(2)") != null);
        tapCell(tab, 1);
        waitFor("tab sends the moved one", () -> count(chat) == 1);
        assertEquals(50, ((CyExpressionMessage) messageAt(chat, 0).getContent()).getWidth());

        // Cell 2 now holds the 30-pixel sticker. Deleting it leaves one sticker on the server and
        // two cells in the tab.
        tapCell(grid, 2);
        click(manager, R.id.tv_del);
        waitFor("deleted", () -> withText(decor(manager), "表情管理(1)") != null && tab.getAdapter().getItemCount() == 2);
        assertEquals(1, a.stickers.size());

        String url = server.files.put(server.baseUrl(), "got.png", image(24, "png"));
        send(b, a.id, CyExpressionMessage.obtain(url, 24, 24));
        waitFor("received", () -> count(chat) == 2);
        // A sticker added from a received message appears in the open tab as AppInfo's item 2,
        // without the tab being reopened.
        longPress(chat, 1, "添加到表情");
        waitFor("tab shows it", () -> tab.getAdapter().getItemCount() == 3);
        assertEquals(url, AppInfo.getInstance().getEmoticonItems().get(2).emoticon);
    }

    // ---- the chat screen as a user sees it ----

    /** Opens the chat as RongIM.startConversation does. */
    private static ConversationActivity chat(String targetId, Conversation.ConversationType type) {
        // Under Robolectric, startConversation only records the start. The chat is launched from
        // that intent, with the target id also passed as the title.
        RongIM.getInstance().startConversation(RuntimeEnvironment.getApplication(), type, targetId, targetId);
        return launch(ConversationActivity.class, nextStarted());
    }

    /** Leaves the open chats and signs in as the other user. */
    private static void switchTo(String phone, String name) {
        // The old user's screens are closed before the new session starts.
        closeScreens();
        signIn(phone, name);
    }

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static int count(Activity chat) {
        // Counts adapter items, so rows that are not laid out still count.
        return find(decor(chat), ListView.class).getCount();
    }

    /** The picture (view of this id) in the list's laid-out row. */
    private static Drawable cover(ListView list, int row, int id) {
        // row is a child index among the laid-out rows, not an adapter position.
        return ((ImageView) list.getChildAt(row).findViewById(id)).getDrawable();
    }

    /** The next started screen is of this class; answers its intent. */
    private static Intent opened(Class<?> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void sent(Activity chat, int rows) {
        // Requires both the row count and a SENT status on the last row, so a message still
        // sending does not pass.
        waitFor(rows + " rows sent", () -> count(chat) == rows && messageAt(chat, rows - 1).getSentStatus() == Message.SentStatus.SENT);
    }

    /** Types the text and sends it as row n. */
    private static void say(Activity chat, String text, int n) {
        find(decor(chat), EditText.class).setText(text);
        click(chat, "发送");
        sent(chat, n);
    }

    /** Long-presses row i and picks the menu entry of that title. */
    private static void longPress(Activity chat, int i, String title) {
        bubble(chat, i).performLongClick();
        option(title);
    }

    /** Opens the "+" panel and taps the plugin of that title. */
    private static void plugin(Activity chat, String title) {
        click(chat, "+");
        click(chat, title);
    }

    /** Picks the files in the album plugin's picker. */
    private static void pick(Activity chat, File... files) {
        plugin(chat, "相册");
        picked(chat, files);
    }

    /** Answers the system picker the activity opened with the files. */
    private static void picked(Activity activity, File... files) {
        Intent request = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The first file creates the ClipData and the rest are added as items. At least one file
        // is needed, or files[0] throws.
        ClipData clip = ClipData.newRawUri("picked", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Hands the activity a RESULT_OK for the recorded request, as the system picker would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
    }

    /** The emoticon panel's last tab (the user's stickers) and its grid. */
    private static RecyclerView stickerTab(Activity chat) {
        // Tapping ☺ opens the emoticon panel.
        withText(decor(chat), "☺").performClick();
        RongExtension bar = find(decor(chat), RongExtension.class);
        // Follows a fixed path through RongExtension's children: child 1, then its child 0, then
        // that child's child 1 is the tab strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0)).getChildAt(1);
        // The last tab holds the user's stickers.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        return find(bar, RecyclerView.class);
    }

    /** Taps a sticker grid's cell, bound as the grid binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tapCell(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Creates and binds a fresh holder for the position instead of using a laid-out child, so
        // a cell can be tapped even if the grid has not been laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.img_emoticon).performClick();
    }

    private static List<String> menu(Message message) {
        List<String> titles = new ArrayList<>();
        // Asks the long-press manager which actions it would offer for the message, which is what
        // the menu would list.
        for (MessageItemLongClickAction action : RongMessageItemLongClickActionManager.getInstance()
                .getMessageItemLongClickActions(UIMessage.obtain(message))) {
            titles.add(action.getTitle(RuntimeEnvironment.getApplication()));
        }
        return titles;
    }

    // ---- content ----

    /** A message the other user's client sends (its content as the wire carries it). */
    private static void send(Store.User from, String to, MessageContent content) {
        // The wire name comes from the content's MessageTag and the body from encode as UTF-8
        // text, the same form the JSON cards above are delivered in.
        ImRelay.of(server).deliver(from.id, 1, to, content.getClass().getAnnotation(MessageTag.class).value(),
                new String(content.encode(), StandardCharsets.UTF_8));
    }

    private static Message text(String sender, long sentTime) {
        // The target is always u2. Only the sender and sent time vary, since those are what the
        // recall checks above change.
        Message message = Message.obtain("u2", PRIVATE, TextMessage.obtain("x"));
        message.setSenderUserId(sender);
        message.setSentTime(sentTime);
        message.setSentStatus(Message.SentStatus.SENT);
        return message;
    }

    private static byte[] image(int size, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank square RGB image encoded by ImageIO in the given format, so the bytes decode as
        // a real PNG or GIF.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // The file goes in the app's cache dir, so its file uri points to a path the app can read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
