/*
 * Checks signing in through the login screen and how the client handles a revoked or an expired
 * access token. The static helpers open the login screen past its first-start agreement, fill in
 * and submit the form, and read back the latest toast or CommonDialog message. ImTest reuses
 * dialogMessage for the screen shown after a kick. Tests assert on the screens started, on the
 * client's saved tokens, and on which user the server store maps those tokens to.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;

import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.task.UserTask;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.activity.InputerPhoneNumActivity;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.dialog.CommonDialog;
import com.mibenia.leyan.user.UserInfo;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 login, J5 token refresh. */
public class LoginTest extends AppTest {

    /** The login screen as a first start shows it, agreement dialog confirmed, agreement ticked. */
    static LoginActivity openLogin() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        agree(login);
        // Idling the main looper runs the work posted by the agreement taps before the caller
        // continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Dropping queued launches clears the permission request, so the next nextStarted()
        // returns the screen the test itself triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the permission request
        return login;
    }

    /** Confirms the first start's agreement dialog (when shown) and ticks the agreement. */
    static void agree(LoginActivity login) {
        // The agreement dialog is found by its tag; when it is not shown, only the tick box is
        // clicked.
        DialogFragment agreement = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("userAgreement");
        if (agreement != null) {
            // point_error_ly is the dialog's confirm control.
            agreement.getDialog().findViewById(R.id.point_error_ly).performClick();
        }
        click(login, R.id.agree);
    }

    /** Types phone and password and presses the login button. */
    static void logIn(LoginActivity login, String phone, String password) {
        // Resetting first makes toast() wait for this attempt's toast rather than return one left
        // over from the previous attempt.
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.cet_login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.cet_login_password)).setText(password);
        click(login, R.id.btn_login);
    }

    static String toast() {
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the CommonDialog the screen shows. */
    static String dialogMessage(androidx.fragment.app.FragmentActivity activity) {
        // A one-element array lets the lambda pass the text out, since lambdas can only capture
        // effectively final locals.
        String[] text = new String[1];
        // Every fragment is polled for a CommonDialog whose dialog exists; anyMatch stops at the
        // first hit, so text[0] holds that dialog's message.
        waitFor("a dialog", () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> {
            TextView message = f instanceof CommonDialog && ((CommonDialog) f).getDialog() != null
                    ? ((CommonDialog) f).getDialog().findViewById(R.id.cancel_question_tv) : null;
            text[0] = message == null ? null : message.getText().toString();
            return message != null;
        }));
        return text[0];
    }

    @Test
    public void newUserLogsInToMain() throws Exception {
        Store.User user = account("13800000001", "Ann");
        LoginActivity login = openLogin();
        // The agreement link opens its page, which the server serves.
        TextView content = login.findViewById(R.id.tv_content);
        ((Spannable) content.getText()).getSpans(0, 9, ClickableSpan.class)[0].onClick(content);
        String url = nextStarted().getStringExtra("action_url");
        assertEquals(server.baseUrl() + "web/agreement", url);
        // The page is fetched from the server to show that the URL the app builds is served.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>用户协议</h3>"));
        }

        logIn(login, "13800000001", "123456");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.id, main.getStringExtra("userId"));
        // The access token the client saved must map back to the same user in the server store.
        assertEquals(user, server.store.userByAccessToken(UserInfo.getInstance().getAccessToken()));
        assertEquals(user.id, RongIM.getInstance().getCurrentUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesBadInput() {
        account("13800000002", "Bob");
        LoginActivity login = openLogin();
        // Each bad input is tried in turn: empty phone, empty password, a password with a space,
        // then a wrong password; each must give its own toast.
        logIn(login, "", "123456");
        assertEquals("请输入手机号", toast());
        logIn(login, "13800000002", "");
        assertEquals("请输入密码", toast());
        logIn(login, "13800000002", "123 456");
        assertEquals("密码不能包含空格", toast());
        logIn(login, "13800000002", "654321");
        assertEquals("密码错误", toast());
        // An unknown phone gets the server's message in a dialog (code 20018).
        logIn(login, "13800009999", "123456");
        assertEquals("该手机号尚未注册", dialogMessage(login));
    }

    private static Resource<com.mibenia.leyan.db.model.UserInfo> userInfo(String id) {
        // Observing forever with an empty observer keeps the LiveData active so the task runs, and
        // the value can then be polled.
        LiveData<Resource<com.mibenia.leyan.db.model.UserInfo>> info = new UserTask(RuntimeEnvironment.getApplication()).getUserInfo(id);
        info.observeForever(r -> {
        });
        // The wait ends only once the status leaves LOADING, so the result is either a success or
        // a failure.
        waitFor("user info", () -> info.getValue() != null && info.getValue().status != Status.LOADING);
        return info.getValue();
    }

    @Test
    public void expiredTokenIsRefreshedAndRefusedRefreshLeadsToLogin() {
        // A refused refresh first: the client skips refreshing within 5 s of a successful one.
        Store.User user = signIn("13800000003", "Cy");
        launch(InputerPhoneNumActivity.class, new Intent());
        // Once the user is revoked, the request must fail and the client must send the user to
        // login.
        server.store.revoke(user);
        assertNotEquals(Status.SUCCESS, userInfo(user.id).status);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LOGIN_PATH names the refresh path that sent the user to login, and the saved IM token is
        // emptied.
        assertEquals("refreshToken===>1", login.getStringExtra("LOGIN_PATH"));
        assertEquals("", UserInfo.getInstance().getImToken());

        signIn("13800000003", "Cy");
        String expired = UserInfo.getInstance().getAccessToken();
        // Only the access tokens expire, so the request succeeds only if the client refreshes and
        // retries, which leaves it holding a new token for the same user.
        server.store.expireAccessTokens();
        Resource<com.mibenia.leyan.db.model.UserInfo> info = userInfo(user.id);
        assertEquals(Status.SUCCESS, info.status);
        assertEquals("Cy", info.data.getName());
        assertNotEquals(expired, UserInfo.getInstance().getAccessToken());
        assertEquals(user, server.store.userByAccessToken(UserInfo.getInstance().getAccessToken()));
    }
}
