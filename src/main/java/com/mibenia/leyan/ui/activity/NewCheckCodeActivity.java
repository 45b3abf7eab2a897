/*
 * Runs the first step of phone registration. The user enters a phone number and an SMS code and
 * ticks the agreement. After the code is checked successfully, the user is sent to
 * RegisterActivity with both values. onCreate binds the views and calls initView, which disables
 * the register button and builds the clickable agreement text. It then calls onInitViewModel,
 * which gets the LoginViewModel, observes the send-code result, the countdown and the check
 * result, and installs text listeners that turn the button on and off. sendSuccess is set by the
 * send result and chooses how the countdown looks. isSelect holds the agreement toggle, which
 * submit checks.
 */
package com.mibenia.leyan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.ui.dialog.CommonDialog;
import com.mibenia.leyan.ui.widget.PhoneNumberEditText;
import com.mibenia.leyan.utils.UrlUtils;
import com.mibenia.leyan.viewmodel.LoginViewModel;

import org.jetbrains.annotations.NotNull;

/**
 * 新验证码注册页面
 */
@SuppressLint("NonConstantResourceId")
public class NewCheckCodeActivity extends BaseActivity {

    @BindView(R.id.cet_login_phone)
    PhoneNumberEditText cetLoginPhone;
    @BindView(R.id.cet_login_code)
    EditText cetLoginCode;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.linear_resend)
    LinearLayout linearResend;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.agree)
    ImageView agreeRuleImg;

    /**
     * Written only by the send-code observer: true on success, false on errors 50011 or 50012. The
     * countdown observer reads it to pick the text format and colour.
     */
    private boolean sendSuccess = false;//验证码是否发送成功发送

    private LoginViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493202);
        ButterKnife.bind(this);
        initView();
        onInitViewModel();
    }

    /**
     * Starts false, so the agreement image must be tapped at least once before submit gets past
     * its check.
     */
    private boolean isSelect;

    @OnClick({R.id.back_btn_image, R.id.linear_resend, R.id.btn_login, R.id.agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn_image:
                finish();
                break;
            case R.id.linear_resend://重新发送验证码
                sendCode();
                break;
            case R.id.btn_login://注册
                submit();
                break;
            case R.id.agree:
                // Each tap flips the flag and swaps the image to match, so the picture always
                // reflects isSelect.
                isSelect = !isSelect;
                if (isSelect) {
                    agreeRuleImg.setImageResource(2131623948);
                } else {
                    agreeRuleImg.setImageResource(2131623947);
                }
                break;
        }
    }

    //发送验证码
    private void sendCode() {
        String phoneStr = cetLoginPhone.getPhoneNumberText().trim();
        // Only an 11-character number after trimming is accepted. Anything else shows a toast and
        // sends nothing.
        if (phoneStr.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        // Resend is disabled before the request so repeated taps do not send again. It is enabled
        // again by the send-code observer on other failures, or by the countdown when it reaches
        // zero.
        linearResend.setEnabled(false);
        loginViewModel.sendCode(phoneStr, "REGISTER", null);
    }

    //注册
    private void submit() {
        String phoneStr = cetLoginPhone.getPhoneNumberText().trim();
        String codeStr = cetLoginCode.getEditableText().toString().trim();
        // Unlike the text watchers, which need at least 4 code characters, this check accepts any
        // non-empty code.
        if (phoneStr.length() != 11 || codeStr.equals("")) {
            showToast("请填写正确的验证码");
            return;
        }

        // Agreement is checked after the inputs, so an input problem is reported first.
        if (!isSelect) {
            showToast("请先同意用户协议和隐私协议");
            return;
        }
        // The outcome arrives through the getCheckCheckCode observer below, not as a return value.
        loginViewModel.setCheckCheckCode(phoneStr, "REGISTER", codeStr);

    }

    protected void onInitViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getSendCodeState().observe(this, booleanResource -> {
            if (booleanResource.status == Status.SUCCESS) {
                sendSuccess = true;
                showToast("验证码已发送，请注意查看短信");
                loginViewModel.startCodeCountDown();
            } else if (booleanResource.status == Status.ERROR && (booleanResource.code == 50011 || booleanResource.code == 50012)) {
                sendSuccess = false;
                loginViewModel.startCodeCountDown();
            } else {
                // Any other outcome ends the wait without a countdown, so resend becomes usable at
                // once.
                linearResend.setEnabled(true);
            }
        });
        loginViewModel.getCodeCountDown().observe(this, integer -> {
            // While the count is above 0, resend stays disabled. For example, 60 shows "再次发送60s"
            // after a successful send, or "60s" otherwise. At 0 or below, resend is enabled and
            // reads "重新发送".
            if (integer > 0) {
                if (sendSuccess) {
                    tvTime.setTextColor(ContextCompat.getColor(NewCheckCodeActivity.this, 2131099677));
                    tvTime.setText(String.format("再次发送%ss", integer));
                } else {
                    tvTime.setTextColor(ContextCompat.getColor(NewCheckCodeActivity.this, 2131100047));
                    tvTime.setText(String.format("%ss", integer));
                }
                linearResend.setEnabled(false);
            } else {
                linearResend.setEnabled(true);
                tvTime.setTextColor(ContextCompat.getColor(NewCheckCodeActivity.this, 2131099677));
                tvTime.setText("重新发送");
            }
        });
        loginViewModel.getCheckCheckCode().observe(this, booleanResource -> {
            if (booleanResource.status==Status.ERROR){
                // Only these three error codes show the server message in a dialog. Other errors
                // show nothing here.
                if (booleanResource.code==20016||
                        booleanResource.code==20017||
                        booleanResource.code==20018){
                showDialog(booleanResource.message);
                }
            }
            if (booleanResource.status==Status.SUCCESS){
                //注册
                Intent intent = new Intent(NewCheckCodeActivity.this,RegisterActivity.class);
                // Phone and code are read again from the fields when the result arrives, so they
                // are the current texts, not necessarily the ones that were submitted.
                intent.putExtra("PHONE_NUM",cetLoginPhone.getPhoneNumberText().trim());
                intent.putExtra("CHECK_CODE",cetLoginCode.getEditableText().toString().trim());
                startActivity(intent);
            }
        });



        // This watcher and the code watcher below compute the same condition: a 13-character phone
        // text and a code of at least 4 characters. Whichever field changed last therefore decides
        // the button state.
        cetLoginPhone.setListener(new PhoneNumberEditText.PhoneNumberEditTextListen() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("TAG", "length = " + editable.toString().trim().length());
                //带分隔空格的手机号长度为13
                boolean phoneComplete = (editable.toString().trim().length() == 13);
                boolean isAllNotEmpty = phoneComplete && (cetLoginCode.getEditableText().toString().trim().length() >= 4);
                // Once the number is complete, focus and the soft keyboard are dropped. The same
                // happens for the code field in its own watcher.
                if (phoneComplete) {
                    cetLoginPhone.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cetLoginPhone.getWindowToken(), 0);
                }
                btnLogin.setEnabled(isAllNotEmpty);
                btnLogin.setTextColor(isAllNotEmpty ? ContextCompat.getColor(NewCheckCodeActivity.this, 2131100108) :
                        ContextCompat.getColor(NewCheckCodeActivity.this, 2131099733));

            }
        });
        cetLoginCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean codeComplete = (editable.toString().trim().length() >= 4);
                // This compares the formatted text of the phone field with 13, while sendCode and
                // submit compare getPhoneNumberText with 11.
                boolean isAllNotEmpty = codeComplete && (cetLoginPhone.getEditableText().toString().trim().length() == 13);
                if (codeComplete) {
                    cetLoginCode.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cetLoginCode.getWindowToken(), 0);
                }
                btnLogin.setEnabled(isAllNotEmpty);
                btnLogin.setTextColor(isAllNotEmpty ? ContextCompat.getColor(NewCheckCodeActivity.this, 2131100108) :
                        ContextCompat.getColor(NewCheckCodeActivity.this, 2131099733));
            }
        });
    }

    private void initView() {
        // The button starts disabled and is enabled only by the two text watchers.
        btnLogin.setEnabled(false);

        //隐私协议
        SpannableString str = new SpannableString("我同意《用户协议》和《隐私条款》");
        // In "我同意《用户协议》和《隐私条款》", indices 3 to 9 (end excluded) cover 《用户协议》 and 10 to 16 cover
        // 《隐私条款》. The string has 16 characters, so both ranges fit.
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(NewCheckCodeActivity.this, WebActivity.class);
                intent.putExtra("action_url", UrlUtils.generateUrl(UrlUtils.UrlType.REGISTER_WEB));
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                // super is not called, so the span does not get the default link colour and
                // underline. Only this colour is applied.
                ds.setColor(ContextCompat.getColor(NewCheckCodeActivity.this, 2131099677));
            }
        }, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(NewCheckCodeActivity.this, WebActivity.class);
                intent.putExtra("action_url", UrlUtils.generateUrl(UrlUtils.UrlType.YIN_SI));
                intent.putExtra("title", "隐私条款");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NotNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(NewCheckCodeActivity.this, 2131099677));
            }
        }, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(str);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showDialog(String msg) {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage(msg);
        builder.setIsOnlyConfirm(true);
        builder.isCancelable(false);
        CommonDialog commonDialog = builder.build();
        // Each call creates and shows a new dialog with no tag.
        commonDialog.show(getSupportFragmentManager(), null);
    }

}
