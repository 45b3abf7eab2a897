/*
 * Collects a password, its repeat and an optional invitation code, then registers through
 * LoginViewModel using the phone number and check code from the starting Intent. onCreate binds
 * views before initView and the observers run, because both read the bound fields. Register
 * results come to the registerResult observer. Step 0 forwards to FillInAccountActivity. Any other
 * step stores the tokens and starts setRegistSocket, and that result drives the loading dialog and
 * the move to MainActivity.
 */
package com.mibenia.leyan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.viewmodel.LoginViewModel;

@SuppressLint("NonConstantResourceId")
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_pass)
    EditText editPass;
    @BindView(R.id.edit_inv_code)
    EditText invCodeEdt;
    @BindView(R.id.confirm_text)
    TextView confirmText;
    private LoginViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493412);

        // Must run before initView and onInitViewModel, which read the bound fields; those fields
        // are null until this call.
        ButterKnife.bind(this);

        initView();

        onInitViewModel();
    }


    private void initView() {
        // Starts disabled because both fields start empty, and the watchers only re-check the
        // fields when text changes.
        confirmText.setEnabled(false);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher checks its own text and the other field, so typing in either one
                // updates the button; a trimmed length over 5 means at least 6 characters, so
                // lengths 6 and 6 enable it while 6 and 5 disable it.
                boolean isEnable = s.toString().trim().length() > 5 &&
                        editPass.getText().toString().trim().length() > 5;
                confirmText.setEnabled(isEnable);
                confirmText.setTextColor(ContextCompat.getColor(RegisterActivity.this, isEnable ? 2131100108 : 2131099733));
            }
        });
        editPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isEnable = s.toString().trim().length() > 5 && editPhone.getEditableText().toString().trim().length() > 5;
                confirmText.setEnabled(isEnable);
                confirmText.setTextColor(ContextCompat.getColor(RegisterActivity.this, isEnable ? 2131100108 : 2131099733));
            }
        });
    }

    protected void onInitViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        // Runs for each register result; ERROR re-enables the button that ensure disabled, so the
        // user can try again.
        loginViewModel.getRegisterResult().observe(this, registerResultResource -> {
            if (registerResultResource.status == Status.ERROR) {
                // 注册失败，重新启用确认按钮
                this.confirmText.setEnabled(true);
            }
            if (registerResultResource.status == Status.SUCCESS && registerResultResource.data != null) {
                UserInfo.getInstance().setAccessToken(registerResultResource.data.accessToken);
                // When registerStep is 0, only the access token is stored, and the phone number
                // from this activity's Intent plus the trimmed password go to
                // FillInAccountActivity; this activity is not finished.
                if (registerResultResource.data.registerStep == 0) {
                    // 注册第一步，进入补充信息页面
                    Intent intent = new Intent(this, FillInAccountActivity.class);
                    intent.putExtra("PHONE_NUM", getIntent().getStringExtra("PHONE_NUM"));
                    intent.putExtra("PASS_WD", editPass.getEditableText().toString().trim());
                    startActivity(intent);
                } else {
                    // 注册完成，保存令牌后继续
                    UserInfo.getInstance().setRefreshToken(registerResultResource.data.refreshToken);
                    UserInfo.getInstance().setImToken(registerResultResource.data.imToken);
                    // The outcome of this call arrives through getRegistSocket, which is observed
                    // below.
                    loginViewModel.setRegistSocket(registerResultResource.data, editPass.getEditableText().toString().trim());
                }
            }

        });

        loginViewModel.getRegistSocket().observe(this, stringResource -> {
            if (stringResource.status == Status.SUCCESS) {
                // The toast is handed to dismissLoadingDialog as a callback rather than shown
                // directly.
                dismissLoadingDialog(
                        () -> showToast(2131821659)
                );

                // 打开主页
                Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                // The result data goes to MainActivity as userId, and finish removes this screen.
                intent.putExtra("userId", stringResource.data);
                startActivity(intent);
                finish();
            } else if (stringResource.status == Status.ERROR) {
                // 显示注册失败
                dismissLoadingDialog(
                        () -> showToast(stringResource.message)
                );
            } else if (stringResource.status == Status.LOADING) {
                // LOADING is the only status that shows the dialog; SUCCESS and ERROR both dismiss
                // it.
                showLoadingDialog(2131821658);
            }
        });
    }


    @OnClick({R.id.confirm_text, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm_text:
                ensure();
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    private void ensure() {
        // Disabled first to block repeat taps; after a validation return it stays off until a text
        // change re-runs a watcher or an ERROR result re-enables it.
        this.confirmText.setEnabled(false);
        if (editPhone.getEditableText().toString().trim().equals("") ||
                editPass.getEditableText().toString().trim().equals("")) {
            showToast("请输入密码");
            return;
        }
        // Unlike the empty check, this length is not trimmed and both bounds are inclusive: 6 to
        // 24 characters pass, so a 5-character entry is rejected.
        if (editPass.getEditableText().toString().length() < 6 || editPass.getEditableText().toString().length() > 24) {
            showToast("密码需大于6位小于24位");
            return;
        }
        // editPhone holds the repeated password here. When it equals editPass, register gets the
        // phone number and check code from the Intent, then null, then the editPhone text, then
        // the invitation code, which may be empty.
        if (editPhone.getEditableText().toString().trim().equals(editPass.getText().toString().trim())) {
            loginViewModel.register(getIntent().getStringExtra("PHONE_NUM"), getIntent().getStringExtra("CHECK_CODE")
                    , null, editPhone.getText().toString().trim(), invCodeEdt.getText().toString().trim());
        } else {
            showToast("两次输入的密码不一致");
        }
    }
}
