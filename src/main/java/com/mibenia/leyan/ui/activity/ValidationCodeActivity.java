/*
 * Collects the SMS verification code for the phone number in the PHONE_NUM extra, for the flow
 * named by the TYPE extra. A resend countdown starts in onCreate and again after each successful
 * resend; its LiveData keeps the resend button disabled until it reaches zero. With TYPE
 * "REGISTER", confirming registers the account and stores the returned tokens, then goes to
 * FillInAccountActivity or finishes a socket login into MainActivity. Any other TYPE checks the
 * code and opens SettingNewPwdActivity. All results come back through LoginViewModel LiveData
 * observed in onInitViewModel.
 */
package com.mibenia.leyan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.control.AndroidBug5497Workaround;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.viewmodel.LoginViewModel;

/**
 * Silences the lint warning about switching on R.id values in onViewClicked.
 */
@SuppressLint("NonConstantResourceId")
public class ValidationCodeActivity extends BaseActivity {

    @BindView(R.id.edit_check_code)
    EditText editCheckCode;
    @BindView(R.id.linear_ensure)
    LinearLayout linearEnsure;
    @BindView(R.id.linear_resend)
    LinearLayout linearResend;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_login)
    TextView loginTv;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /** 验证码 */
    private String checkCodeStr;

    /**
     * Source of every request made here and of all the LiveData this screen observes.
     */
    private LoginViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation_code);
         ButterKnife.bind(this);

        initView();
        // onInitViewModel creates loginViewModel, so it must run before startCodeCountDown is
        // called.
        onInitViewModel();

        loginViewModel.startCodeCountDown();
        linearEnsure.setEnabled(false);
    }

    private void initView(){
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));
        // Both buttons start disabled: resend until the countdown reaches zero, and ensure until a
        // code is typed.
        linearResend.setEnabled(false);
        linearEnsure.setEnabled(false);
        tvPhone.setText(getIntent().getStringExtra("PHONE_NUM"));

        editCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps checkCodeStr in step with the field; ensure is enabled for any non-empty
                // text, with no length check.
                linearEnsure.setEnabled(s.toString().length()>0);
                checkCodeStr=s.toString();
            }
        });

    }

    protected void onInitViewModel(){
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        loginViewModel.getSendCodeState().observe(this, resource -> {
            if(resource.status == Status.SUCCESS){
                // A successful resend restarts the countdown; any other status shows
                // resource.message.
                loginViewModel.startCodeCountDown();
            }else{
                showToast(resource.message);
            }
        });

        loginViewModel.getCodeCountDown().observe(this, secondsLeft -> {
            // For example, 45 shows "再次发送45s" with resend disabled; 0 or less re-enables resend
            // and shows "重新发送".
            if(secondsLeft > 0){
                tvTips.setText(String.format("再次发送%ss", secondsLeft));
                linearResend.setEnabled(false);
            }else{
                linearResend.setEnabled(true);
                tvTips.setText("重新发送");
            }
        });

        loginViewModel.getRegisterResult().observe(this, result -> {
            if (result.status == Status.SUCCESS) {
                // Tokens are saved before branching, so both the account-details screen and the
                // socket login run with them.
                UserInfo.getInstance().setAccessToken(result.data.accessToken);
                UserInfo.getInstance().setRefreshToken(result.data.refreshToken);
                UserInfo.getInstance().setImToken(result.data.imToken);
                // Step 0 goes on to fill in account details and forwards the PASS_WORD extra under
                // the key PASS_WD; any other step logs in directly with that password.
                if(result.data.registerStep == 0){
                    Intent intent=new Intent(ValidationCodeActivity.this, FillInAccountActivity.class);
                    intent.putExtra("PHONE_NUM", getIntent().getStringExtra("PHONE_NUM"));
                    intent.putExtra("PASS_WD", getIntent().getStringExtra("PASS_WORD"));
                    startActivity(intent);
                }else{
                    loginViewModel.setRegistSocket(result.data, getIntent().getStringExtra("PASS_WORD"));
                }
            }
        });

        loginViewModel.getRegistSocket().observe(this, resource -> {
            if(resource.status == Status.SUCCESS){
                // Each toast is shown once the loading dialog has closed; on success this screen
                // finishes, so back does not return to it.
                dismissLoadingDialog(() -> showToast(R.string.login_success));
                Intent intent=new Intent(this, MainActivity.class);
                intent.putExtra("userId", resource.data);
                startActivity(intent);
                finish();
            }else if(resource.status  == Status.ERROR){
                dismissLoadingDialog(() -> showToast(resource.message));
            }else if(resource.status == Status.LOADING){
                showLoadingDialog(R.string.logining);
            }
        });

        // Only SUCCESS is handled here; other statuses leave the screen as it is.
        loginViewModel.getCheckCheckCode().observe(this, resource -> {
            if (resource.status == Status.SUCCESS){
                Intent intent=new Intent(ValidationCodeActivity.this, SettingNewPwdActivity.class);
                // Hands the verified code and phone number to the new-password screen.
                intent.putExtra("check_code",checkCodeStr);
                intent.putExtra("PHONE_NUM",getIntent().getStringExtra("PHONE_NUM"));
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.img_close, R.id.linear_ensure,R.id.linear_resend,R.id.back_btn_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn_image:
                finish();
                break;
            case R.id.linear_ensure:
                // TYPE picks the action: "REGISTER" registers with the code, and anything else
                // only checks it.
                if(getIntent().getStringExtra("TYPE").equals("REGISTER")) goToNickName();
                else goSettingNewPwd();
                break;
            case R.id.img_close:
                 finish();
                break;
            case R.id.linear_resend:
                sendCode();
                break;
        }
    }

    /**
     * 使用验证码提交注册
     */
    private void goToNickName() {

        // The result reaches the getRegisterResult observer; the fourth argument is always null
        // here.
        loginViewModel.register(getIntent().getStringExtra("PHONE_NUM"), checkCodeStr, null, getIntent().getStringExtra("PASS_WORD"), getIntent().getStringExtra("INV_CODE"));
     }

    private void goSettingNewPwd(){

        // Sends phone, TYPE and code; the result reaches the getCheckCheckCode observer.
        loginViewModel.setCheckCheckCode(getIntent().getStringExtra("PHONE_NUM"),getIntent().getStringExtra("TYPE"),checkCodeStr);

    }

    private void sendCode(){
        // Only registration resends forward INV_CODE, while other types pass null; the result
        // reaches the getSendCodeState observer.
        if(getIntent().getStringExtra("TYPE").equals("REGISTER")){
            loginViewModel.sendCode(getIntent().getStringExtra("PHONE_NUM"),getIntent().getStringExtra("TYPE"), getIntent().getStringExtra("INV_CODE"));
        }else {
            loginViewModel.sendCode(getIntent().getStringExtra("PHONE_NUM"),getIntent().getStringExtra("TYPE"), null);
        }

    }

}
