/*
 * Lets the user set a new password: the phone number and check code arrive as intent extras, both
 * password fields are masked, and tapping the confirm layout validates the entry and asks
 * LoginViewModel to change the password. The result comes back through the LiveData observed in
 * onInitViewModel, which on success opens LoginActivity and shows a toast. ButterKnife must bind
 * before the fields are touched, and the view model must exist before any confirm click can reach
 * changePwd.
 */
package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Resource;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.utils.AsteriskPasswordTransformationMethod;
import com.mibenia.leyan.viewmodel.LoginViewModel;

public class SettingNewPwdActivity extends BaseActivity {

    private LoginViewModel loginViewModel;

    @BindView(R.id.back_btn_image)
    ImageView backBtnImage;
    @BindView(R.id.edit_first_pwd)
    EditText editFirstPwd;
    @BindView(R.id.edit_pass)
    EditText editPass;
    @BindView(R.id.liner_ensuer)
    LinearLayout linerEnsuer;
    private String phoneNum;
    private String checkCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read as they are. Either may be null and is passed on unchanged to
        // changePWD.
        phoneNum = getIntent().getStringExtra("PHONE_NUM");
        checkCode = getIntent().getStringExtra("check_code");
        setContentView(R.layout.activity_setting_new_pwd);
        ButterKnife.bind(this);
        editFirstPwd.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        editPass.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        onInitViewModel();
    }

    @OnClick({R.id.back_btn_image, R.id.liner_ensuer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn_image:
                finish();
                break;
            case R.id.liner_ensuer:
                changePwd();
                break;
        }
    }

    protected void onInitViewModel() {
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // Only SUCCESS is handled, so other statuses show nothing. This activity is not finished
        // and stays below LoginActivity on the back stack.
        loginViewModel.getChangePWD().observe(this, new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> resource) {
                if (resource.status == Status.SUCCESS) {
                    Intent intent = new Intent(SettingNewPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    showToast("修改成功");
                }
            }
        });
    }

    private void changePwd() {
        // Only editPass is length-checked; the equality check below makes the rule hold for both
        // fields. A 5-character entry is rejected here, and so is a 25-character one.
        if (editPass.getEditableText().toString().length() < 6 || editPass.getEditableText().toString().length() > 24) {
            showToast("请输入6到24位密码");
            return;
        }
        if (!editPass.getEditableText().toString().equals(editFirstPwd.getEditableText().toString())) {
            showToast("两次输入密码不一致");
            return;
        }
        // The two hashed arguments come from text just proven equal, so they are the same digest.
        // The check code and phone number follow in that order.
        loginViewModel.changePWD(MD5Util.encrypt(editPass.getEditableText().toString()), MD5Util.encrypt(editFirstPwd.getEditableText().toString()),checkCode,phoneNum);
    }
}
