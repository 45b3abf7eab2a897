/*
 * Collects a phone number and an SMS verification code, asks for the code, and has the server
 * check it before opening SettingNewPwdActivity. Two text listeners keep the login button enabled
 * only while both fields look complete, and hide the keyboard once a field is filled. Clicks go
 * through onViewClicked to either sending a code or checking it. The answers arrive later through
 * three LiveData observers on the shared LoginViewModel, which drive toasts, the resend countdown
 * and the move to the next screen.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.widget.PhoneNumberEditText;
import com.mibenia.leyan.viewmodel.LoginViewModel;

import java.util.Locale;

public class InputerPhoneNumActivity extends BaseActivity {
    @BindView(R.id.back_btn_image)
    ImageView backBtnImage;

    @BindView(R.id.edit_phone)
    PhoneNumberEditText editPhone;
    @BindView(R.id.edt_code)
    EditText editCode;
    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.linear_resend)
    LinearLayout linearResend;

    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * Null until onInitViewModel runs; both request paths and all three observers use this one
     * instance.
     */
    private LoginViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493107);
        // Must come before initView, which calls methods on the bound views.
        ButterKnife.bind(this);
        initView();
        onInitViewModel();
    }

    private void initView() {
        editPhone.setListener(new PhoneNumberEditText.PhoneNumberEditTextListen() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The displayed text must be exactly 13 characters, while goSettingNewPwd and
                // getCode check the value from getPhoneNumberText for 11. The two checks measure
                // different strings, so both must change together.
                boolean isPhoneNumFlag =
                        editable.toString().trim().length() == 13;
                // Both watchers compute the same condition because each fires only for its own
                // field. For example, a 13-character phone with code "123" leaves the button
                // disabled.
                boolean isEnableBtnClick =
                        isPhoneNumFlag && editCode.getEditableText().toString().trim().length()
                                >= 4;
                // Once the phone looks complete, focus is dropped and the keyboard hidden; hiding
                // needs the field's window token.
                if (isPhoneNumFlag) {
                    editPhone.clearFocus();
                    InputMethodManager inputMethodManager =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editPhone.getWindowToken(), 0);
                }
                btnLogin.setEnabled(isEnableBtnClick);
                // The text colour follows the enabled state, with one color resource when enabled
                // and another when disabled.
                btnLogin.setTextColor(isEnableBtnClick ? ContextCompat.getColor(
                        InputerPhoneNumActivity.this, 2131100108)
                        : ContextCompat.getColor(InputerPhoneNumActivity.this, 2131099733));
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Four or more characters counts as complete here, but goSettingNewPwd accepts
                // exactly four. A code like "12345" enables the button, yet tapping it only shows
                // a toast.
                boolean isCodeComplete =
                        editable.toString().trim().length() >= 4;
                boolean isEnableBtnClick =
                        isCodeComplete && editPhone.getEditableText().toString().trim().length()
                                == 13;
                if (isCodeComplete) {
                    editCode.clearFocus();
                    InputMethodManager inputMethodManager =
                            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editCode.getWindowToken(), 0);
                }
                btnLogin.setEnabled(isEnableBtnClick);
                btnLogin.setTextColor(isEnableBtnClick ? ContextCompat.getColor(
                        InputerPhoneNumActivity.this, 2131100108)
                        : ContextCompat.getColor(InputerPhoneNumActivity.this, 2131099733));
            }
        });

    }

    /**
     * The binding class sends clicks on these three ids to this method.
     */
    @OnClick({ R.id.back_btn_image, R.id.btn_login, R.id.linear_resend })
    public void onViewClicked(View view) {
        switch (view.getId()) {
        case R.id.back_btn_image:
            finish();
            break;
        case R.id.btn_login:
            goSettingNewPwd();
            break;
        case R.id.linear_resend:
            getCode();
            break;
        default:
            break;
        }
    }

    /**
     * Checks the trimmed input and only starts the server check. Navigation happens later, in the
     * getCheckCheckCode observer, when SUCCESS arrives.
     */
    private void goSettingNewPwd() {
        String phoneNum = editPhone.getPhoneNumberText().trim();
        String checkCode = editCode.getText().toString().trim();
        if (phoneNum.length() != 11 || checkCode.length() != 4) {
            showToast("请输入正确的信息");
            return;
        }
        // Uses the same purpose tag, "FORGET_PWD", that getCode sends with the code request.
        loginViewModel.setCheckCheckCode(phoneNum, "FORGET_PWD", checkCode);
    }

    protected void onInitViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // SUCCESS re-enables resend and starts the countdown, whose observer disables it again
        // while seconds remain. LOADING leaves it as getCode set it. Any other error shows the
        // message and allows another try.
        loginViewModel.getSendCodeState().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(Resource<String> responseState) {
                if (responseState.status == Status.SUCCESS) {
                    linearResend.setEnabled(true);
                    showToast("验证码已发送，请注意查看短信");
                    loginViewModel.startCodeCountDown();
                } else if (responseState.status == Status.LOADING){

                }else if (responseState.status == Status.ERROR && (
                        responseState.code == 50011
                                || responseState.code == 50012)){
                    // these error codes are not shown to the user; the countdown re-enables resend
                    loginViewModel.startCodeCountDown();
                }else {
                    showToast(responseState.message);
                    linearResend.setEnabled(true);
                }
            }
        });
        // A positive value such as 45 shows "45s" and blocks resend; zero or less restores the
        // resend label and enables the row.
        loginViewModel.getCodeCountDown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer secondsLeft) {
                if (secondsLeft > 0) {
                    tvTime.setText(String.format(Locale.CHINA, "%ds", secondsLeft));
                    linearResend.setEnabled(false);
                } else {
                    linearResend.setEnabled(true);
                    tvTime.setText("重新发送");
                }
            }
        });
        loginViewModel.getCheckCheckCode().observe(this, resource -> {
            if (resource.status == Status.SUCCESS){
                // The fields are read again when the result arrives, so their current contents are
                // what gets passed on, not the values that were checked.
                String phoneNum = editPhone.getPhoneNumberText().trim();
                String checkCode = editCode.getText().toString().trim();
                Intent intent = new Intent(InputerPhoneNumActivity.this,
                        SettingNewPwdActivity.class);
                intent.putExtra("check_code",checkCode);
                intent.putExtra("PHONE_NUM",phoneNum);
                startActivity(intent);
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
    }


    /**
     * Unlike goSettingNewPwd, this does not trim the phone number before its 11-character check.
     */
    private void getCode() {
        String phoneNum = editPhone.getPhoneNumberText();
        if (phoneNum.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        // Disabled before the request so repeated taps cannot send again; the send-code observer
        // or the countdown enables it again.
        linearResend.setEnabled(false);
        loginViewModel.sendCode(phoneNum, "FORGET_PWD", null);
    }
}
