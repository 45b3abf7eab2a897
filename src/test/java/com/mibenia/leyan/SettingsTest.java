/*
 * Walks one signed-in account through the settings screen against the test server: portrait
 * upload, rename, both gender choices, the signature length limit, the Me tab refresh, the QR
 * code, the version check and logout. Each change is checked on screen and on the Store.User
 * returned by signIn, whose fields the test reads after the server has acted. The dialog helper
 * idles the looper, then returns the tagged dialog fragment's view or, when it has none, its
 * window's decor view.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.server.StubServer;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.QrCodeDisplayActivity;
import com.mibenia.leyan.ui.activity.SetSignatureActivity;
import com.mibenia.leyan.ui.activity.SettingActivity;
import com.mibenia.leyan.ui.activity.UpdateNameActivity;
import com.mibenia.leyan.user.UserInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the settings change the profile (seen on Me and in Settings), show the QR code and log out. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked portrait's file as a device would
public class SettingsTest extends AppTest {

    @Test
    public void settingsChangeTheProfileShowTheQrCodeAndLogOut() throws Exception {
        Store.User me = signIn("13900000011", "李明");
        // start returns a controller, which is kept so the main screen can later be paused and
        // resumed.
        ActivityController<MainActivity> main = start(MainActivity.class,
                new Intent().putExtra("userId", me.id));
        main.get().findViewById(R.id.main_tab_me).performClick();
        waitFor("the Me tab", () -> main.get().findViewById(R.id.relative_setting) != null);
        main.get().findViewById(R.id.relative_setting).performClick();
        SettingActivity settings = launch(SettingActivity.class, nextStarted());
        TextView nick = settings.findViewById(R.id.tv_nick_name);
        TextView sex = settings.findViewById(R.id.tv_sex);
        TextView signature = settings.findViewById(R.id.tv_signature);
        // Settings fills in the profile after its request returns, so the name is polled; sex and
        // signature are then checked once.
        waitFor("the profile", () -> nick.getText().toString().equals("李明"));
        assertEquals("男", sex.getText().toString());
        assertEquals("暂未设置个性签名", signature.getText().toString());

        // Portrait: picked in the album, uploaded to the file store, set on the account.
        settings.findViewById(R.id.relative_img).performClick();
        dialog(settings, "select_picture_dialog").findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(settings.getCacheDir(), "photo.png");
        // The picked portrait is a real PNG copied from the test resources, so native decoding
        // succeeds.
        try (InputStream png = StubServer.class.getResourceAsStream("/files/portrait-1.png")) {
            Files.copy(png, photo.toPath());
        }
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor("the portrait", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new portrait must be a URL in the server's file store.
        assertTrue(me.portraitUri.startsWith(server.baseUrl() + "files/"));

        // Name.
        settings.findViewById(R.id.relative_nick).performClick();
        UpdateNameActivity rename = launch(UpdateNameActivity.class, nextStarted());
        EditText name = rename.findViewById(R.id.edit_name);
        waitFor("the name to edit", () -> name.getText().toString().equals("李明"));
        name.setText("张伟");
        rename.findViewById(R.id.btn_save).performClick();
        // Saving closes the rename screen, and settings must then show the new name.
        waitFor("the new name", rename::isFinishing);
        waitFor("the name in settings", () -> nick.getText().toString().equals("张伟"));

        // Gender, both ways.
        for (String[] choice : new String[][]{{"female", "女"}, {"male", "男"}}) {
            settings.findViewById(R.id.relative_sex).performClick();
            // The click's dialog is committed on the main looper, so it must be idled before the
            // tag lookup.
            shadowOf(settings.getMainLooper()).idle();
            dialog(settings, "sex").findViewById(choice[0].equals("male") ? R.id.tv_sex_male : R.id.tv_sex_female).performClick();
            waitFor("gender " + choice[0], () -> sex.getText().toString().equals(choice[1]));
            assertEquals(choice[0], me.gender);
        }

        // Signature: 31 characters cannot be sent, 30 can.
        settings.findViewById(R.id.relative_signature).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        SetSignatureActivity sign = launch(SetSignatureActivity.class, edit.intent);
        EditText text = sign.findViewById(R.id.edit_text);
        // 31 characters against a limit of 30 leave a counter of 30 - 31 = -1, and the send below
        // does nothing.
        text.setText("学而时习之不亦说乎有朋自远方来不亦乐乎人不知而不愠不亦君子乎。");
        assertEquals("-1", ((TextView) sign.findViewById(R.id.tv_num)).getText().toString());
        sign.findViewById(R.id.linear_send).performClick();
        // The same text minus the last character has 30 characters and is sent.
        text.setText("学而时习之不亦说乎有朋自远方来不亦乐乎人不知而不愠不亦君子乎");
        sign.findViewById(R.id.linear_send).performClick();
        waitFor("the signature", sign::isFinishing);
        assertEquals("个性签名设置成功", ShadowToast.getTextOfLatestToast());
        // The signature screen was launched apart from settings, so its result is handed to
        // settings by hand to make it refresh.
        shadowOf(settings).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor("the signature in settings", () -> signature.getText().toString().equals(me.signature));
        assertEquals(30, me.signature.length());

        // Me shows the new name and portrait.
        main.pause().resume();
        waitFor("Me", () -> ((TextView) main.get().findViewById(R.id.tv_username)).getText().toString().equals("张伟"));
        assertEquals(me.portraitUri, AppInfo.getInstance().getMyPortrait());

        // My QR code decodes to my link.
        settings.findViewById(R.id.relative_img_code).performClick();
        QrCodeDisplayActivity qr = launch(QrCodeDisplayActivity.class, nextStarted());
        // The QR bitmap is decoded back to text and must be the user's link on the server.
        String link = qrCodeText(qr.findViewById(R.id.profile_iv_qr_code));
        assertEquals(server.baseUrl() + "web/qrcode?type=USER&id=" + me.id, link);

        // Version: none newer says so; a newer release marks the row, which opens the update dialog.
        settings.findViewById(R.id.app_version).performClick();
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
        // Raising the seed's version and serving a file as its download makes a newly opened
        // settings screen mark the version row.
        server.seed.getAsJsonObject("appVersion").addProperty("version", "1.2.0");
        // files.put stores the bytes and returns their URL under the server's base URL.
        server.seed.getAsJsonObject("appVersion").addProperty("url", server.files.put(server.baseUrl(), "app.apk", new byte[]{1}));
        SettingActivity later = launch(SettingActivity.class, new Intent());
        waitFor("the new version", () -> later.findViewById(R.id.view_notice).getVisibility() == View.VISIBLE);
        later.findViewById(R.id.app_version).performClick();
        waitFor("the update dialog", () -> later.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);

        // Logout: confirmed, the other screens close and Login opens.
        settings.findViewById(R.id.tv_logout).performClick();
        shadowOf(settings.getMainLooper()).idle();
        dialog(settings, "logout_dialog").findViewById(R.id.point_error_ly).performClick();
        // Confirming logout must open Login and finish both settings and the main screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.get().isFinishing());
        // The stored tokens must be left at exactly these values after logout.
        assertEquals("", UserInfo.getInstance().getAccessToken());
        assertEquals("null", UserInfo.getInstance().getRefreshToken());
    }

    /** The views of the dialog the screen shows under this tag. */
    static View dialog(FragmentActivity activity, String tag) {
        // Idling first runs any pending fragment transaction, so the lookup finds the dialog that
        // was just asked for.
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog built without a content view has no getView, so its window's decor view is
        // searched instead.
        return dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
    }
}
