/*
 * Drives the account-closing flow end to end against the stub server. It goes from the
 * account-and-safety screen through the confirmation dialog, the SMS-code screen and the password
 * screen. Along the way it checks that a wrong code and a wrong password are both refused and that
 * the server still holds the account after them. After closing, it checks that the server lost the
 * account, that the main screen hands over to login, and that logging in with the old phone is
 * refused. Each screen is launched from the intent the previous one asked for, so the nextStarted
 * calls follow the order of the taps.
 */
package com.mibenia.leyan;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.server.AccountApi;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.AccountAndSafeActivity;
import com.mibenia.leyan.ui.activity.AccountCloseActivity;
import com.mibenia.leyan.ui.activity.AccountClosePwdActivity;
import com.mibenia.leyan.ui.activity.AccountValidationActivity;
import com.mibenia.leyan.ui.activity.InputerPhoneNumActivity;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.viewmodel.LoginViewModel;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.mibenia.leyan.LoginTest.dialogMessage;
import static com.mibenia.leyan.LoginTest.logIn;
import static com.mibenia.leyan.LoginTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** J7: the account is closed with the SMS code and the password; a wrong code or password closes nothing. */
public class AccountCloseTest extends AppTest {

    @Test
    public void accountClosesWithCodeAndPasswordAndLoginThenFails() {
        // signIn creates the account with password "123456" if needed, which is why that password
        // later counts as the right one and "654321" as wrong.
        Store.User me = signIn("13900000031", "李明");
        AccountAndSafeActivity safe = launch(AccountAndSafeActivity.class, new Intent());
        safe.findViewById(R.id.relative_change_pwd).performClick();
        // Takes the intent of the change-password tap, so the nextStarted after the close-account
        // tap gets the closing screen rather than this one.
        assertEquals(InputerPhoneNumActivity.class.getName(), nextStarted().getComponent().getClassName());
        safe.findViewById(R.id.relative_close_account).performClick();
        AccountCloseActivity close = launch(AccountCloseActivity.class, nextStarted());
        TextView hint = close.findViewById(R.id.tvAccountHint);
        // The hint shows the phone masked, keeping its first three and last four digits.
        waitFor("the account", () -> hint.getText().toString().contains("139****0031"));
        close.findViewById(R.id.tvCloseAccount).performClick();
        // Confirming in the dialog is what starts the code screen that the next nextStarted takes.
        SettingsTest.dialog(close, "account_close_dialog").findViewById(R.id.order_cancel_ly).performClick();

        // The code sent to the phone: a wrong one is refused, the right one leads on.
        AccountValidationActivity validation = launch(AccountValidationActivity.class, nextStarted());
        TextView phone = validation.findViewById(R.id.tvLoginPhone);
        waitFor("the phone", () -> phone.getText().toString().equals(me.phone));
        validation.findViewById(R.id.linearResend).performClick();
        // Waits for the app's notice that a code was sent, read from Robolectric's record of the
        // latest toast.
        waitFor("the code", () -> "验证码已发送，请注意查看短信".equals(ShadowToast.getTextOfLatestToast()));
        // Reads straight from the server the code it issued to this phone for closing an account.
        String code = AccountApi.of(server).smsCode(me.phone, "CLOSE_ACCOUNT");
        TextView codeField = validation.findViewById(R.id.etSmsCode);
        // Picks a code sure to differ from the real one: if the server's code is "1234" the field
        // gets "4321", otherwise it gets "1234".
        codeField.setText(code.equals("1234") ? "4321" : "1234");
        validation.findViewById(R.id.btnNext).performClick();
        // ViewModelProviders returns the instance kept in the activity's own store, so the test
        // reads the very check the screen ran, provided the screen got it the same way.
        LoginViewModel check = ViewModelProviders.of(validation).get(LoginViewModel.class);
        waitFor("the wrong code", () -> check.getCheckCheckCode().getValue().status == Status.ERROR);
        codeField.setText(code);
        validation.findViewById(R.id.btnNext).performClick();
        Intent next = nextStarted();
        // The code screen hands the accepted code on in the CHECK_CODE extra, and launching the
        // password screen with that intent carries it further.
        assertEquals(code, next.getStringExtra("CHECK_CODE"));

        // The password: a wrong one keeps the account, the right one ends it and logs out.
        AccountClosePwdActivity password = launch(AccountClosePwdActivity.class, next);
        TextView passwordField = password.findViewById(R.id.etLoginPassword);
        // Same store lookup as above; if the screen has not made one yet, the default constructor
        // makes it track the signed-in user.
        UserInfoViewModel closing = ViewModelProviders.of(password).get(UserInfoViewModel.class);
        passwordField.setText("654321");
        password.findViewById(R.id.btnAccountClose).performClick();
        waitFor("the wrong password", () -> closing.getCloseAccountResult().getValue().status == Status.ERROR);
        // assertSame shows that the server still holds the very same user record after the refused
        // password.
        assertSame(me, server.store.users.get(me.id));
        passwordField.setText("123456");
        password.findViewById(R.id.btnAccountClose).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Once the right password is given, the server no longer finds any account for the phone.
        assertNull(server.store.userByPhone(me.phone));
        // Logged out, the main screen gives way to login at once.
        MainActivity home = launch(MainActivity.class, main);
        assertTrue(home.isFinishing());
        // The login screen is read from home's own started intents, not from the application queue
        // used elsewhere in the test.
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Logging in again fails: the phone has no account any more.
        LoginActivity login = openLogin();
        logIn(login, me.phone, "123456");
        // dialogMessage returns the message of the dialog the login screen shows; here it is the
        // app's text for a phone with no registered account.
        assertEquals("该手机号尚未注册", dialogMessage(login));
    }
}
