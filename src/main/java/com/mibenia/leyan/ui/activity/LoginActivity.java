/*
 * Runs the sign-in screen. onCreate finishes every other activity in the stack and logs the user
 * out, then waits for a one-time agreement confirmation before it calls initPermission, initView
 * and initViewModel. The login button checks the input and calls LoginViewModel.login. The
 * login-result observer stores the tokens, then either opens FillInAccountActivity or starts the
 * socket login. The socket observer drives the loading dialog and opens MainActivity on success. A
 * third observer may show an update dialog.
 */
package com.mibenia.leyan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.ActivityStack;
import com.mibenia.leyan.control.HuaweiBadgeHandler;
import com.mibenia.leyan.control.InstallUtil;
import com.mibenia.leyan.control.UpdateDialogFragment;
import com.mibenia.leyan.model.LoginEntity;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.net.SharedpreferencesHelper;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.dialog.CommonDialog;
import com.mibenia.leyan.ui.dialog.UserAgreementDialog;
import com.mibenia.leyan.ui.widget.PhoneNumberEditText;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.ActivityMappingUtil;
import com.mibenia.leyan.utils.AsteriskPasswordTransformationMethod;
import com.mibenia.leyan.utils.ToastUtils;
import com.mibenia.leyan.utils.UrlUtils;
import com.mibenia.leyan.viewmodel.LoginViewModel;

import io.rong.imkit.utilities.BannedUtil;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private LoginViewModel loginViewModel;
    /**
     * Holds the last successful login response whose registerStep is not 0. The 31006 retry in the
     * socket observer reads its data, so it stays null until that branch has run.
     */
    private Resource<LoginEntity> loginEntityResource;
    private ImageView agreeRuleImg;
    /**
     * Agreement checkbox state. It starts false on every launch, so the user must tap the box
     * before the login button will submit.
     */
    private boolean isSelect;
    private EditText passwordEdit;
    private PhoneNumberEditText phoneNumberEdit;
    /**
     * Set to "账号" (account) just before login. The socket observer adds it to the trajectory log
     * entry.
     */
    private String loginType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492893);
        // Finishes every stacked activity that is not a LoginActivity, so once sign-in succeeds
        // the back stack holds only what this screen starts.
        List<BaseActivity> activities = ActivityStack.getInstance().getActivities();
        for (BaseActivity baseActivity : activities) {
            if (!(baseActivity instanceof LoginActivity)) {
                baseActivity.finish();
            }
        }
        UserInfo.getInstance().logOut();
        // 检查是否显示用户协议对话框
        boolean agreeShow = SharedpreferencesHelper.getInstance().getBoolean("agreementShow", false);
        // On first run the rest of setup waits for the dialog's ensure callback. Until it fires,
        // views have no listeners and no observers exist. The flag is written before setup, so
        // later launches take the else branch.
        if (!agreeShow) {
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog();
            userAgreementDialog.show(getSupportFragmentManager(), "userAgreement");
            userAgreementDialog.setOnClickEnsure(new UserAgreementDialog.OnClickEnsure() {
                @Override
                public void onClick() {
                    SharedpreferencesHelper.getInstance().write("agreementShow", true);
                    initPermission();
                    initView();
                    initViewModel();
                }
            });
        } else {
            initPermission();
            initView();
            initViewModel();
        }
    }

    @Override
    public boolean isObserveLogout() {
        return false;
    }

    private void initPermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Requests the storage group plus phone-state permission. Both callbacks are empty, so
        // login goes ahead whether or not permission is granted.
        XXPermissions.with(this).permission(Permission.Group.STORAGE, permissions).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {

            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {

            }
        });
    }

    private void initView() {
        HuaweiBadgeHandler handler = new HuaweiBadgeHandler(this);
        // Resets the badge count to zero. Any exception is only printed, so a badge failure cannot
        // stop the rest of view setup.
        try {
            handler.updateBadgeCount(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        phoneNumberEdit = findViewById(R.id.cet_login_phone);
        passwordEdit = findViewById(R.id.cet_login_password);
        passwordEdit.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        TextView tvContent = findViewById(R.id.tv_content);
        agreeRuleImg = findViewById(R.id.agree);
        agreeRuleImg.setOnClickListener(this);

        String content = "我同意《用户协议》和《隐私条款》";
        SpannableString spannableString = new SpannableString(content);
        // The text is 16 characters long. Span 3 to 9 (end exclusive) covers "《用户协议》" (User
        // Agreement) and span 10 to 16 covers "《隐私条款》" (Privacy Terms). Editing the sentence means
        // recounting both ranges.
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                    intent.putExtra("action_url", UrlUtils.generateUrl(UrlUtils.UrlType.REGISTER_WEB));
                    intent.putExtra("title", "用户协议");
                    startActivity(intent);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                // Gives the link text a fixed color from resources. Only the color is set here,
                // not the underline.
                ds.setColor(ContextCompat.getColor(LoginActivity.this, 2131099677));
            }
        }, 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("action_url", UrlUtils.generateUrl(UrlUtils.UrlType.YIN_SI));
                intent.putExtra("title", "隐私条款");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(LoginActivity.this, 2131099677));
            }
        }, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpans draw but never receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        phoneNumberEdit.setListener(new PhoneNumberEditText.PhoneNumberEditTextListen() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests the raw Editable length of the field, not getPhoneNumberText. Once the
                // text is exactly 13 characters, focus is cleared and the soft keyboard is hidden.
                if (s.length() == 13) {
                    phoneNumberEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneNumberEdit.getWindowToken(), 0);
                }
            }
        });
        findViewById(R.id.tv_register_right).setOnClickListener(this);
        findViewById(R.id.tv_find_passsword).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        // A launch with kick_by_other_user=true shows a confirm-only dialog right after the views
        // are ready.
        boolean kickOut = getIntent().getBooleanExtra("kick_by_other_user", false);
        if (kickOut) showKickedByOtherDialog();
    }

    private void initViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getLoginResult().observe(this, loginEntityResource -> {
            // An error with code 20018 shows the server message in a non-cancelable dialog. Any
            // other error shows it as a toast.
            if (loginEntityResource.status == Status.ERROR) {
                if (loginEntityResource.code == 20018) {
                    showDialog(loginEntityResource.message);
                } else {
                    ToastUtils.showToast(loginEntityResource.message);
                }
            }
            if (loginEntityResource.status == Status.SUCCESS && loginEntityResource.data != null) {
                // The access token is stored in both branches. The refresh token, IM token and
                // nickname are stored only when registration is complete.
                UserInfo.getInstance().setAccessToken(loginEntityResource.data.accessToken);
                // registerStep 0 hands the phone number and password to FillInAccountActivity, and
                // the socket login is never started.
                if (loginEntityResource.data.registerStep == 0){
                    Intent intent = new Intent(this, FillInAccountActivity.class);
                    intent.putExtra("PHONE_NUM",phoneNumberEdit.getPhoneNumberText().trim());
                    intent.putExtra("PASS_WD",passwordEdit.getText().toString().trim());
                    startActivity(intent );
                }else {
                    // Assigns the field, which the lambda parameter of the same name shadows. The
                    // 31006 retry needs this stored copy.
                    this.loginEntityResource = loginEntityResource;
                    UserInfo.getInstance().setRefreshToken(loginEntityResource.data.refreshToken);
                    UserInfo.getInstance().setImToken(loginEntityResource.data.imToken);
                    UserInfo.getInstance().setNickName(loginEntityResource.data.nickname);
                    // riskLevel arrives as a string and goes through Integer.parseInt, which
                    // throws NumberFormatException on null or non-numeric text.
                    BannedUtil.getInstance().updateConfig(Integer.parseInt(loginEntityResource.data.riskLevel), loginEntityResource.data.unFreezeTime);
                    loginViewModel.setLoginSocket(loginEntityResource.data, phoneNumberEdit.getPhoneNumberText().trim(), passwordEdit.getText().toString().trim());
                }
            }
        });

        loginViewModel.getLoginSocket().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                // Logs "登录乐言(" + loginType + ")". Navigation then runs in the dismiss callback, so
                // the success toast and MainActivity start only after the loading dialog has
                // closed.
                ActivityMappingUtil.getInstance().trajectoryByDes("登录乐言(" + loginType + ")");
                dismissLoadingDialog(() -> {
                    showToast(2131821681);
                    toMain(resource.data);
                });
            } else if (resource.status == Status.LOADING) {
                showLoadingDialog(2131821648);
            } else {
                // Code 31006 calls setLoginSocket again with the stored login data and the current
                // field text, and leaves the loading dialog showing. Any other failure closes the
                // dialog, then toasts the message.
                if (resource.code == 31006) {
                    loginViewModel.setLoginSocket(this.loginEntityResource.data, phoneNumberEdit.getPhoneNumberText().trim(), passwordEdit.getText().toString().trim());
                } else {
                    dismissLoadingDialog(() -> ToastUtils.showToast(resource.message));
                }
            }
        });

        loginViewModel.getHasNewVersion().observe(this, appUpdateEntityResource -> {
            if (appUpdateEntityResource.status == Status.SUCCESS && appUpdateEntityResource.data != null) {
                // A prompt needs all three: upgrade == 1, a version different from the one the
                // user chose to ignore, and needRemind not 0.
                if (appUpdateEntityResource.data.upgrade == 1 && !appUpdateEntityResource.data.version.equals(AppInfo.getInstance().getIgnoreVersion())) {
                    if (appUpdateEntityResource.data.needRemind == 0) {
                        return;
                    }
                    // The APK path is the app's external Downloads directory plus the MD5 of the
                    // download URL plus ".apk", so a given URL always maps to the same file name.
                    InstallUtil installUtil = InstallUtil.getInstance(LoginActivity.this, ChangXiangApp.getApplication()
                            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + MD5Util.encrypt(appUpdateEntityResource.data.url) + ".apk");
                    UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.setToastMessage(appUpdateEntityResource.data);
                    // The installer is set through a static setter before show, so the dialog
                    // finds it once it is displayed.
                    UpdateDialogFragment.setmInstallUtil(installUtil);
                    updateDialogFragment.show(getSupportFragmentManager(), "updateDialog");
                }
            }
        });

    }

    /**
     * userId is the data of the successful socket resource. Finishing this screen keeps back
     * navigation from returning to login.
     */
    private void toMain(String userId) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("userId", userId);
        startActivity(i);
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                // Each tap flips the flag and switches between the two checkbox images.
                isSelect = !isSelect;
                if (isSelect) {
                    agreeRuleImg.setImageResource(2131623948);
                } else {
                    agreeRuleImg.setImageResource(2131623947);
                }
                break;
            case R.id.tv_register_right:
                startActivity(new Intent(LoginActivity.this, NewCheckCodeActivity.class));
                break;
            case R.id.tv_find_passsword:
                startActivity(new Intent(LoginActivity.this, InputerPhoneNumActivity.class));
                break;
            case R.id.btn_login:
                String phoneNum = phoneNumberEdit.getPhoneNumberText().trim();
                String password = passwordEdit.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, empty password,
                // a space inside the password, agreement not accepted. The password is trimmed
                // first, so " abc" passes but "a bc" is rejected.
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast(2131821677);
                } else if (TextUtils.isEmpty(password)) {
                    showToast(2131821674);
                } else if (password.contains(" ")) {
                    showToast(2131821673);
                } else if (!isSelect) {
                    showToast("请先同意用户协议和隐私协议");
                } else {
                    loginType = "账号";
                    login(phoneNum, password);
                }
                break;
            default:
                break;
        }
    }

    private void login(String phoneNum, String password) {
        loginViewModel.login(phoneNum, password);
    }

    private void showKickedByOtherDialog() {
        showDialog(getString(2131821653));
    }

    private void showDialog(String message) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage(message);
        builder.setIsOnlyConfirm(true);
        builder.isCancelable(false);
        // Confirm-only and non-cancelable, so the user must press confirm to close it. No fragment
        // tag is given.
        builder.build().show(getSupportFragmentManager(), null);
    }


}
