/*
 * Tests the friend features: finding a user by id, sending and accepting a friend request,
 * chatting, the add-friend launcher's share, invite and QR entries, scanning a picked QR picture,
 * deep links through SplashActivity and the customer-service list. Several tests switch between
 * two accounts with signIn and relaunch screens, so that each account reads its own data.
 * contacts() reads the contacts tab's count once it has loaded, and scan() feeds a picture to
 * ScanActivity through a picker result and returns whatever screen it started next.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mibenia.leyan.qrcode.QRCodeManager;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.ConversationActivity;
import com.mibenia.leyan.ui.activity.KeFuActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.NewFriendListActivity;
import com.mibenia.leyan.ui.activity.QrCodeDisplayActivity;
import com.mibenia.leyan.ui.activity.ScanActivity;
import com.mibenia.leyan.ui.activity.SearchFriendActivity2;
import com.mibenia.leyan.ui.activity.SearchFriendLauncherActivity;
import com.mibenia.leyan.ui.activity.UserDetailActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendsTest extends AppTest {

    @Test
    public void findAskAcceptAndChat() {
        Store.User b = account("13900000002", "小北");
        Store.User a = signIn("13900000001", "阿安");
        click(launch(MainActivity.class, new Intent().putExtra("userId", a.id)), R.id.main_add_friend);
        launch(SearchFriendLauncherActivity.class, nextStarted()).findViewById(R.id.linear_search).performClick();
        SearchFriendActivity2 search = launch(SearchFriendActivity2.class, nextStarted());
        EditText code = search.findViewById(R.id.edit_search);
        code.setText(b.id);
        // The search is triggered by the keyboard's search action on the code field, with no
        // button pressed.
        code.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UserDetailActivity card = launch(UserDetailActivity.class, nextStarted());
        Button action = card.findViewById(R.id.btn_action);
        // The action button shows only once the card has loaded; for someone not yet a friend it
        // reads 添加到通讯录.
        waitFor("B's card", () -> action.getVisibility() == View.VISIBLE);
        assertEquals("小北", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("添加到通讯录", action.getText().toString());
        action.performClick();
        waitFor("request sent", () -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));

        signIn(b.phone, b.name);
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("userId", b.id));
        // B's conversation list is the root view of the fragment in framelay inside the tab0
        // fragment; A's request arrives there as a conversation row.
        ListView conversations = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab0")
                .getChildFragmentManager().findFragmentById(R.id.framelay).getView();
        waitFor("A's request in B's conversations", () -> conversations.getCount() > 0);
        // A freshly built view for row 0 is passed only because performItemClick takes one; the
        // row opens the new-friend list.
        conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
        NewFriendListActivity requests = launch(NewFriendListActivity.class, nextStarted());
        RecyclerView rows = requests.findViewById(R.id.recycleView);
        waitFor("A's request", () -> rows.getChildCount() > 0);
        // getChildAt(0) is the first laid-out row, A's request, whose button reads 接受 until it is
        // accepted.
        TextView accept = rows.getChildAt(0).findViewById(R.id.tv_action);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        waitFor("accepted", () -> "已添加".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_action)).getText().toString()));
        // Accepting adds exactly one contact for B, and A sees the same count after signing back
        // in.
        assertEquals("1位联系人", contacts(main));

        signIn(a.phone, a.name);
        assertEquals("1位联系人", contacts(launch(MainActivity.class, new Intent().putExtra("userId", a.id))));
        UserDetailActivity friend = launch(UserDetailActivity.class, new Intent().putExtra("target_id", b.id));
        Button chat = friend.findViewById(R.id.btn_action);
        // Once the two are friends the card's button reads 发消息 and opens a chat.
        waitFor("B as a friend", () -> "发消息".contentEquals(chat.getText()));
        chat.performClick();
        ConversationActivity conversation = launch(ConversationActivity.class, nextStarted());
        RongExtension input = ((ConversationFragment) conversation.getSupportFragmentManager().getFragments().get(0)).getRongExtension();
        input.getInputEditText().setText("你好，小北");
        ((ViewGroup) input.getInputEditText().getParent()).getChildAt(3).performClick();
        signIn(b.phone, b.name);
        // Signing in as B and reading the private messages received from A shows the text reached
        // the other account, not only A's screen.
        List<Message> messages = received(Conversation.ConversationType.PRIVATE, a.id, m -> m.getContent() instanceof TextMessage);
        assertEquals("你好，小北", ((TextMessage) messages.get(0).getContent()).getContent());
    }

    /** The contacts tab's count. */
    private static String contacts(MainActivity main) {
        main.findViewById(R.id.main_tab_contacts).performClick();
        waitFor("the contacts tab", () -> main.findViewById(R.id.tv_number) != null);
        TextView number = main.findViewById(R.id.tv_number);
        // Waits until the count differs from 0位联系人, so it only returns for an account with at
        // least one contact; with none it would time out.
        waitFor("the contacts", () -> !"0位联系人".contentEquals(number.getText()));
        return number.getText().toString();
    }

    @Test
    public void launcherShowsCodeSharesInvitesAndQrEntries() {
        Store.User a = signIn("13900000021", "阿三");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is registered as installed so the first share row shows and its share
        // reports success; the third row's package is not installed, so its click only asks for it
        // to be installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        SearchFriendLauncherActivity launcher = launch(SearchFriendLauncherActivity.class, new Intent());
        View share = launcher.findViewById(R.id.relative_0);
        waitFor("share rows", () -> share.getVisibility() == View.VISIBLE);
        assertEquals("我的乐言号:" + a.id, ((TextView) launcher.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("微信", ((TextView) launcher.findViewById(R.id.tv_name_0)).getText().toString());
        share.performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        launcher.findViewById(R.id.relative_2).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        launcher.findViewById(R.id.relative_phone).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The invite goes to the SMS app with no number filled in, and its body holds the user's
        // id and the download link.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(a.id) && sms.getStringExtra("sms_body").contains("web/download"));
        launcher.findViewById(R.id.relative_scan).performClick();
        assertEquals(ScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        launcher.findViewById(R.id.linear_code).performClick();
        Intent qr = nextStarted();
        assertEquals(QrCodeDisplayActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(a.id, qr.getStringExtra("target_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedUserCodeOpensTheUser() throws Exception {
        Store.User b = account("13900000032", "小四");
        signIn("13900000031", "阿四");
        QRCodeManager codes = new QRCodeManager(RuntimeEnvironment.getApplication());
        // Three cases: the user's own code opens that user, a code with other content is refused
        // with one toast, and a blank picture with no code gets a different toast.
        assertEquals(b.id, scan(codes.generateQRCode(codes.generateUserQRCodeContent(b.id), 300, 300)).getStringExtra("target_id"));
        assertNull(scan(codes.generateQRCode("https://example.com/other", 300, 300)));
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(scan(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the picture in the scan screen; answers the screen it opened (null when none). */
    private static Intent scan(Bitmap picture) throws Exception {
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored and the saved picture keeps every
            // pixel.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanActivity scanner = launch(ScanActivity.class, new Intent());
        // Opening the scanner starts a picture picker at once; its intent is taken so the picked
        // file can be returned to it as the result.
        Intent picker = nextStarted();
        shadowOf(scanner).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor("the scan screen to close", scanner::isFinishing);
        // The application's queue is read directly because it gives null when nothing was started,
        // the expected outcome for codes the scanner refuses.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linkOpensTheUser() {
        Store.User b = account("13900000042", "小五");
        signIn("13900000041", "阿五");
        // A USER link opens that user's detail, with the id passed as target_id.
        launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("leyan://open?type=USER&id=" + b.id)));
        Intent user = nextStarted();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(b.id, user.getStringExtra("target_id"));
        // The main screen is started after the user screen so that it sits beneath it.
        assertEquals("beneath the user", MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A link of type GROUP is refused with a toast, and the splash screen stays open.
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("leyan://open?type=GROUP&id=1")));
        waitFor("the link refused", () -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void kefuListOpensAChat() {
        signIn("13900000051", "阿六");
        KeFuActivity kefu = launch(KeFuActivity.class, new Intent());
        RecyclerView agents = kefu.findViewById(R.id.recycle_view);
        waitFor("the agents", () -> agents.getChildCount() > 0);
        assertEquals("乐言客服", ((TextView) agents.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        agents.getChildAt(0).performClick();
        Uri chat = nextStarted().getData();
        // The agent's chat opens through a conversation URI: a private conversation whose targetId
        // is the agent's id.
        assertEquals("kf001", chat.getQueryParameter("targetId"));
        assertTrue(chat.getPath().startsWith("/conversation/private"));
    }
}
