/*
 * Drives the registration and password-reset screens under Robolectric against the test server. It
 * reads each sent SMS code back through the server's account API and checks the resulting account
 * in the server's store. Helpers type into views, wait for a sent code, take the next started
 * intent and launch it with the start queue cleared, and find dialog fragments by tag. The first
 * test walks one phone number from the register link through code check, password, profile and
 * logout into reset and a fresh login. The others check each screen's messages, the code screen's
 * two TYPE branches, a refused resend and the profile step without presets.
 */
package com.mibenia.leyan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.server.AccountApi;
import com.mibenia.leyan.server.Store;
import com.mibenia.leyan.ui.activity.FillInAccountActivity;
import com.mibenia.leyan.ui.activity.InputerPhoneNumActivity;
import com.mibenia.leyan.ui.activity.LoginActivity;
import com.mibenia.leyan.ui.activity.MainActivity;
import com.mibenia.leyan.ui.activity.NewCheckCodeActivity;
import com.mibenia.leyan.ui.activity.RegisterActivity;
import com.mibenia.leyan.ui.activity.SettingActivity;
import com.mibenia.leyan.ui.activity.SettingNewPwdActivity;
import com.mibenia.leyan.ui.activity.ValidationCodeActivity;
import com.mibenia.leyan.viewmodel.AppViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.mibenia.leyan.LoginTest.dialogMessage;
import static com.mibenia.leyan.LoginTest.logIn;
import static com.mibenia.leyan.LoginTest.openLogin;
import static com.mibenia.leyan.LoginTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 register with the profile step, J4 password reset; the code and password rules of those screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked photo
public class RegisterTest extends AppTest {

    /**
     * Sets text straight on the view found by id. The cast to TextView serves both EditTexts and
     * labels, and an id absent from the screen ends in a NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The code the SMS gateway stand-in sent for this phone and type. */
    private static String sentCode(String phone, String type) {
        // Polls until the server has recorded a code for this phone and type, then reads it once
        // more. Call it only after the click that sends, or nothing will ever be recorded.
        waitFor("an SMS code", () -> AccountApi.of(server).smsCode(phone, type) != null);
        return AccountApi.of(server).smsCode(phone, type);
    }

    /** The next started screen, which must be of this type, started as Android would (its permission requests dropped). */
    private static <T extends Activity> T next(Class<T> type) {
        // The class-name check fails the test at once if the last click led to a different screen
        // than the flow expects.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Launching with the started intent itself carries its extras (phone, code, password) into
        // the new screen.
        T activity = launch(type, intent);
        // Idling lets work the screen posted while starting run before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the queue means the next call to next or nextStarted sees only what the test's
        // own clicks started, not leftovers of this launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Dialog fragments appear in the fragment manager only after their transaction runs, so
        // the lookup by tag is retried. The cast fails if the tag names a fragment that is not a
        // dialog.
        waitFor(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void newPhoneRegistersFillsProfileAndResetsPassword() throws Exception {
        // Each test uses its own phone number so the accounts and codes it makes stay apart in the
        // store.
        String phone = "13900000001";
        LoginActivity login = openLogin();
        click(login, R.id.tv_register_right);
        NewCheckCodeActivity check = next(NewCheckCodeActivity.class);
        type(check, R.id.cet_login_phone, phone);
        click(check, R.id.linear_resend);
        // The code is typed only after the resend click has made the server issue one.
        type(check, R.id.cet_login_code, sentCode(phone, "REGISTER"));
        click(check, R.id.agree);
        click(check, R.id.btn_login);

        RegisterActivity register = next(RegisterActivity.class);
        // On this screen edit_phone holds the first password entry and edit_pass the repeat; both
        // get the same six characters, which the second test shows is the shortest length
        // accepted.
        type(register, R.id.edit_phone, "abc123");
        type(register, R.id.edit_pass, "abc123");
        click(register, R.id.confirm_text);

        FillInAccountActivity fill = next(FillInAccountActivity.class);
        // A preset portrait first, then a photo from the album, which replaces it.
        click(fill, R.id.tvSelectIcon);
        // The preset dialog must list three portraits from the server's seed; the second is
        // picked, and the album photo below must then win over it.
        RecyclerView presets = dialog(fill, "select_head_portrait_dialog").requireView().findViewById(R.id.rv_head_portrait);
        waitFor("the presets", () -> presets.getChildCount() == 3);
        presets.getChildAt(1).performClick();
        click(fill, R.id.head_frame);
        dialog(fill, "select_picture_dialog").requireView().findViewById(R.id.tv_album).performClick();
        File photo = new File(fill.getCacheDir(), "me.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is written because native graphics decode the picked file. Its bytes are
        // kept to compare with what the server stores.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());
        // The album option must start a GET_CONTENT picker; its for-result record is answered with
        // a file URI to the written PNG, as a picker app would.
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted().getAction());
        ShadowActivity.IntentForResult picker = shadowOf(fill).getNextStartedActivityForResult();
        shadowOf(fill).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(fill, R.id.edit_user_name, "Dora");
        // linear_man is the choice that the store later shows as gender "male".
        click(fill, R.id.linear_man);
        click(fill, R.id.btn_login);

        // Submitting the profile must open the main screen with the new account's id as the userId
        // extra.
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Store.User user = server.store.userByPhone(phone);
        assertEquals(user.id, main.getStringExtra("userId"));
        assertEquals("Dora", user.name);
        assertEquals("male", user.gender);
        // The profile step leaves registerStep at 1; the code check alone leaves 0, as the third
        // test shows.
        assertEquals(1, user.registerStep);
        // Fetching the stored portrait URL must return exactly the written PNG, which proves the
        // album photo replaced the preset.
        try (InputStream in = new URL(user.portraitUri).openStream()) {
            assertArrayEquals(png.toByteArray(), in.readAllBytes());
        }

        // Log out in the settings, then reset the password from the login screen.
        String token = com.mibenia.leyan.user.UserInfo.getInstance().getAccessToken();
        SettingActivity setting = launch(SettingActivity.class, new Intent());
        click(setting, R.id.tv_logout);
        // point_error_ly is the logout dialog's confirm control.
        dialog(setting, "logout_dialog").requireDialog().findViewById(R.id.point_error_ly).performClick();
        login = next(LoginActivity.class);
        // The session ends on the server only after the screen's request arrives, so the store
        // lookup by the old token is polled until it returns null.
        waitFor("the session's end", () -> server.store.userByAccessToken(token) == null);
        click(login, R.id.tv_find_passsword);
        InputerPhoneNumActivity forget = next(InputerPhoneNumActivity.class);
        type(forget, R.id.edit_phone, phone);
        click(forget, R.id.linear_resend);
        // The reset flow asks for a FORGET_PWD code, which is kept apart from the REGISTER code
        // sent earlier to the same phone.
        type(forget, R.id.edt_code, sentCode(phone, "FORGET_PWD"));
        click(forget, R.id.btn_login);
        SettingNewPwdActivity reset = next(SettingNewPwdActivity.class);
        // The new password has seven characters, inside the reset screen's length range.
        type(reset, R.id.edit_first_pwd, "xyz7890");
        type(reset, R.id.edit_pass, "xyz7890");
        click(reset, R.id.liner_ensuer);
        login = next(LoginActivity.class);
        assertEquals("修改成功", toast());
        // The agreement box is ticked once here, and both login attempts below then reuse it.
        click(login, R.id.agree);

        // The old password is refused and the new one logs into the same user id, so the reset
        // changed this account's password and did not create another one.
        logIn(login, phone, "abc123");
        assertEquals("密码错误", toast());
        logIn(login, phone, "xyz7890");
        main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user.id, main.getStringExtra("userId"));
    }

    @Test
    public void wrongCodeAndBadPasswordsGetTheScreensMessages() {
        String phone = "13900000002";
        NewCheckCodeActivity check = launch(NewCheckCodeActivity.class, new Intent());
        type(check, R.id.cet_login_phone, phone);
        click(check, R.id.linear_resend);
        String code = sentCode(phone, "REGISTER");
        // Picks a value sure to differ from the real code: 1111 if the server sent 0000, otherwise
        // 0000.
        type(check, R.id.cet_login_code, code.equals("0000") ? "1111" : "0000");
        click(check, R.id.agree);
        click(check, R.id.btn_login);
        assertEquals("验证码错误", dialogMessage(check));
        // Asked again from a new screen within the minute: the server refuses (50011), the screen counts down.
        NewCheckCodeActivity again = launch(NewCheckCodeActivity.class, new Intent());
        type(again, R.id.cet_login_phone, phone);
        click(again, R.id.linear_resend);
        // A countdown such as "59s" is the screen's answer to the refusal, and the unchanged
        // stored code shows no new one was issued.
        waitFor("the countdown", () -> text(again, R.id.tv_time).matches("\\d+s"));
        assertEquals(code, AccountApi.of(server).smsCode(phone, "REGISTER"));
        // A number that never asked for a code gets the expired-code message rather than the
        // wrong-code one.
        type(again, R.id.cet_login_phone, "13900000005");
        type(again, R.id.cet_login_code, "1234");
        click(again, R.id.agree);
        click(again, R.id.btn_login);
        assertEquals("验证码已失效，请重新获取", dialogMessage(again));

        // RegisterActivity is opened directly with a phone and a valid code as extras, skipping
        // the code screen.
        Intent extras = new Intent().putExtra("PHONE_NUM", phone).putExtra("CHECK_CODE", code);
        RegisterActivity register = launch(RegisterActivity.class, extras);
        type(register, R.id.edit_phone, "abc123");
        // Fields that differ give the mismatch message on confirm.
        type(register, R.id.edit_pass, "abc124");
        click(register, R.id.confirm_text);
        assertEquals("两次输入的密码不一致", toast());
        // With five characters the confirm button turns disabled, and the click still ends in the
        // length message.
        type(register, R.id.edit_pass, "abc12");
        assertFalse(register.findViewById(R.id.confirm_text).isEnabled());
        click(register, R.id.confirm_text);
        assertEquals("密码需大于6位小于24位", toast());

        SettingNewPwdActivity reset = launch(SettingNewPwdActivity.class, new Intent().putExtra("PHONE_NUM", phone));
        // Both fields at five characters give this screen's length message.
        type(reset, R.id.edit_first_pwd, "abc12");
        type(reset, R.id.edit_pass, "abc12");
        click(reset, R.id.liner_ensuer);
        assertEquals("请输入6到24位密码", toast());
        // With the fields at five and six characters the mismatch message shows, not the length
        // one.
        type(reset, R.id.edit_pass, "abc123");
        click(reset, R.id.liner_ensuer);
        assertEquals("两次输入密码不一致", toast());
        // No step of this test may have created an account for the phone.
        assertNull(server.store.userByPhone(phone));
    }

    @Test
    public void validationCodeScreenRegistersOrChecksByType() {
        // The inviter's user id goes in as INV_CODE for the new registration.
        Store.User inviter = account("13900000003", "Eve");
        String phone = "13900000004";
        ValidationCodeActivity validation = launch(ValidationCodeActivity.class, new Intent().putExtra("TYPE", "REGISTER")
                .putExtra("PHONE_NUM", phone).putExtra("PASS_WORD", "abc123").putExtra("INV_CODE", inviter.id));
        // Resend waits for the countdown the screen starts.
        assertFalse(validation.findViewById(R.id.linear_resend).isEnabled());
        // Running the looper 61 simulated seconds ends the countdown the screen started, so resend
        // opens and tv_tips shows its resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(validation, R.id.tv_tips));
        click(validation, R.id.linear_resend);
        type(validation, R.id.edit_check_code, sentCode(phone, "REGISTER"));
        click(validation, R.id.linear_ensure);
        // The REGISTER branch creates the account at step 0 and hands the password on to the
        // profile step as PASS_WD.
        Intent fill = nextStarted();
        assertEquals(FillInAccountActivity.class.getName(), fill.getComponent().getClassName());
        assertEquals("abc123", fill.getStringExtra("PASS_WD"));
        assertEquals(0, server.store.userByPhone(phone).registerStep);

        // The FORGET_PWD branch is tried with the number just registered.
        validation = launch(ValidationCodeActivity.class, new Intent().putExtra("TYPE", "FORGET_PWD").putExtra("PHONE_NUM", phone));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(validation, R.id.linear_resend);
        String code = sentCode(phone, "FORGET_PWD");
        type(validation, R.id.edit_check_code, code);
        click(validation, R.id.linear_ensure);
        // The FORGET_PWD branch instead opens the new-password screen and passes the code as
        // check_code with the phone.
        Intent reset = nextStarted();
        assertEquals(SettingNewPwdActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(code, reset.getStringExtra("check_code"));
        assertEquals(phone, reset.getStringExtra("PHONE_NUM"));
    }

    @Test
    public void passwordResetScreenReportsAWrongCodeAndCountsDownARefusedSend() {
        String phone = "13900000006";
        // The account must exist so that the first FORGET_PWD request yields a code.
        account(phone, "Fay");
        InputerPhoneNumActivity first = launch(InputerPhoneNumActivity.class, new Intent());
        type(first, R.id.edit_phone, phone);
        click(first, R.id.linear_resend);
        String code = sentCode(phone, "FORGET_PWD");
        // Asked again from a new screen within the minute: the server refuses (50011), resend opens after the countdown.
        InputerPhoneNumActivity again = launch(InputerPhoneNumActivity.class, new Intent());
        type(again, R.id.edit_phone, phone);
        click(again, R.id.linear_resend);
        waitFor("the countdown", () -> text(again, R.id.tv_time).matches("\\d+s"));
        // After the refusal, 61 simulated seconds must run the countdown out and enable resend
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.findViewById(R.id.linear_resend).isEnabled());
        // The same trick as in the second test picks a code that is sure to be wrong.
        type(again, R.id.edt_code, code.equals("0000") ? "1111" : "0000");
        click(again, R.id.btn_login);
        // This screen reports a wrong code in a toast, where the register code screen uses a
        // dialog.
        waitFor("the wrong code's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void profileStepOpensWithoutPresetPortraits() {
        // Removes the PORTRAIT presets from the shared seed for this test alone.
        JsonObject comps = server.seed.getAsJsonObject("comps");
        JsonElement portraits = comps.remove("PORTRAIT");
        try {
            signIn("13900000007", "Gus");
            FillInAccountActivity fill = launch(FillInAccountActivity.class, new Intent());
            AppViewModel model = ViewModelProviders.of(fill).get(AppViewModel.class);
            // With no presets the profile screen's view model must still reach SUCCESS, not an
            // error.
            waitFor("no presets", () -> model.getSingleSourceLiveData().getValue().status == Status.SUCCESS);
        } finally {
            // Puts the same element back even if the test fails, so later tests still find three
            // presets.
            comps.add("PORTRAIT", portraits);
        }
    }
}
