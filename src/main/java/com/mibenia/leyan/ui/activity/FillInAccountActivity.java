/*
 * Collects the avatar, nickname and gender that complete an account, then submits them and signs
 * the user in. The submit button stays disabled until checkSubmit sees all three. Success of
 * LoginViewModel.setUpdateInfo starts a login with the PHONE_NUM and PASS_WD extras. Login success
 * stores tokens and starts setLoginSocket, and socket success opens MainActivity with the returned
 * user id. AppViewModel supplies the preset avatars offered in HeadPortraitDialog.
 */
package com.mibenia.leyan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mibenia.leyan.R;
import com.mibenia.leyan.model.HeadPortrait;
import com.mibenia.leyan.model.LoginEntity;
import com.mibenia.leyan.model.ModuleInfos;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.ui.BaseActivity;
import com.mibenia.leyan.ui.dialog.HeadPortraitDialog;
import com.mibenia.leyan.ui.dialog.SelectPictureBottomDialog;
import com.mibenia.leyan.user.UserInfo;
import com.mibenia.leyan.utils.ActivityMappingUtil;
import com.mibenia.leyan.utils.log.SLog;
import com.mibenia.leyan.viewmodel.AppViewModel;
import com.mibenia.leyan.viewmodel.LoginViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.utilities.BannedUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class FillInAccountActivity extends BaseActivity {
    /**
     * Preset avatars added by the AppViewModel observer from the first module's icons; empty until
     * that data arrives.
     */
    private final List<HeadPortrait> headPortraitList = new ArrayList<>();
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tvSelectIcon)
    TextView tvSelectIcon;
    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.img_man)
    ImageView imgMan;
    @BindView(R.id.tv_man)
    TextView tvMan;
    @BindView(R.id.img_feman)
    ImageView imgFeman;
    @BindView(R.id.tv_feman)
    TextView tvFeman;
    @BindView(R.id.tv_upload)
    TextView tvUpload;
    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * Chosen avatar, either a preset icon URL or a URI from the picture dialog; null until one is
     * chosen.
     */
    private Uri headUrl;
    /**
     * -1 means not chosen; selectMan sets 1 and selectFeMan sets 2.
     */
    private int gender = -1;
    private LoginViewModel loginViewModel;
    /**
     * Login data kept from a successful login so a socket login failing with code 31006 can be
     * retried with its tokens.
     */
    private LoginEntity loginEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493072);
        ButterKnife.bind(this);
        // Starts disabled because no input is set yet; the watcher below re-checks after every
        // edit of the name.
        btnLogin.setEnabled(false);
        initView();
        editUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSubmit();
            }
        });
        initModel();
    }

    private void initView() {
        SpannableStringBuilder spanAndStr = new SpannableStringBuilder();
        spanAndStr.append("挑不到好看的头像？试试 \"点我\" 选一个");
        spanAndStr.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 11, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Characters 11 to 15, the space and the quoted word, are coloured and made clickable
        // without underline, and LinkMovementMethod lets the span receive touches. The span's own
        // onClick is empty, so the dialog opens through the tvSelectIcon click binding.
        spanAndStr.setSpan(new ForegroundColorSpan(Color.parseColor("#0191FE")), 11, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSelectIcon.setMovementMethod(LinkMovementMethod.getInstance());
        tvSelectIcon.setText(spanAndStr);
    }

    @OnClick({R.id.btn_login, R.id.linear_feman, R.id.linear_man, R.id.tvSelectIcon, R.id.head_frame})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                submit();
                break;
            case R.id.linear_feman:
                selectFeMan();
                break;
            case R.id.linear_man:
                selectMan();
                break;
            case R.id.tvSelectIcon:
                showHeadPortraitDialog();
                break;
            case R.id.head_frame:
                showSelectPictureDialog();
                break;
            default:
                break;
        }
    }

    private void showHeadPortraitDialog() {
        HeadPortraitDialog.Builder builder = new HeadPortraitDialog.Builder();
        // A preset pick loads the icon URL into imgHead with Glide, hides the upload hint and
        // re-checks the button; a null pick changes nothing.
        builder.OnSelectHeadPortraitListener(headPortrait -> {
            if(headPortrait != null) {
                headUrl = Uri.parse(headPortrait.getIcon());
                tvUpload.setVisibility(View.GONE);
                Glide.with(this).asBitmap().load(headUrl).into(imgHead);
                checkSubmit();
            }
        });
        builder.build(headPortraitList).show(getSupportFragmentManager(), "select_head_portrait_dialog");
    }

    private void submit() {
        // Disabled so a second tap cannot submit twice; each error branch in initModel enables it
        // again.
        btnLogin.setEnabled(false);
        loginViewModel.setUpdateInfo(editUserName.getEditableText().toString(), headUrl, gender);
    }

    private void selectMan() {
        // gender is set before checkSubmit so the check sees the new value; the images and text
        // colours then switch to mark the chosen side.
        gender = 1;
        checkSubmit();
        imgMan.setImageResource(2131624022);
        tvMan.setTextColor(ContextCompat.getColor(this, 2131099730));
        imgFeman.setImageResource(2131624061);
        tvFeman.setTextColor(ContextCompat.getColor(this, 2131100053));
    }

    private void selectFeMan() {
        gender = 2;
        checkSubmit();
        imgMan.setImageResource(2131624021);
        tvMan.setTextColor(ContextCompat.getColor(this, 2131100053));
        imgFeman.setImageResource(2131624062);
        tvFeman.setTextColor(ContextCompat.getColor(this, 2131099730));
    }

    private void initModel() {
        AppViewModel appViewModel = ViewModelProviders.of(this).get(AppViewModel.class);
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // First of three chained requests: a successful profile update logs in with the phone and
        // password passed in the intent, and a successful login leads to the socket login observed
        // further down.
        loginViewModel.getUpdateInfo().observe(this, resource -> {
            if (resource.status == Status.LOADING) {
                showLoadingDialog("");
            } else if (resource.status == Status.SUCCESS) {
                dismissLoadingDialog();
                loginViewModel.login(getIntent().getStringExtra("PHONE_NUM"), getIntent().getStringExtra("PASS_WD"));
            } else {
                dismissLoadingDialog();
                btnLogin.setEnabled(true);
            }
        });
        loginViewModel.getLoginResult().observe(this, loginEntityResource -> {
            SLog.e("TAG", "loginEntityResource = " + loginEntityResource.toString());
            if (loginEntityResource.status == Status.LOADING) {
                showLoadingDialog("");
            }
            if (loginEntityResource.status == Status.ERROR) {
                dismissLoadingDialog();
                btnLogin.setEnabled(true);
            }
            if (loginEntityResource.status == Status.SUCCESS) {
                dismissLoadingDialog();
                if (loginEntityResource.data != null) {
                    UserInfo.getInstance().setAccessToken(loginEntityResource.data.accessToken);
                    // registerStep 0 restarts this same screen with the same extras and closes the
                    // current one. Any other step saves the nickname and tokens, sets BannedUtil
                    // from riskLevel (which must parse as an int) and starts the socket login.
                    if (loginEntityResource.data.registerStep == 0) {
                        startActivity(new Intent(FillInAccountActivity.this, FillInAccountActivity.class).putExtras(getIntent()));
                        finish();
                    } else {
                        loginEntity = loginEntityResource.data;
                        UserInfo.getInstance().setNickName(loginEntityResource.data.nickname);
                        UserInfo.getInstance().setRefreshToken(loginEntityResource.data.refreshToken);
                        UserInfo.getInstance().setImToken(loginEntityResource.data.imToken);
                        BannedUtil.getInstance().updateConfig(Integer.parseInt(loginEntityResource.data.riskLevel), loginEntityResource.data.unFreezeTime);

                        ActivityMappingUtil.getInstance().trajectoryByDes("登录乐言(账号)");
                        loginViewModel.setLoginSocket(loginEntityResource.data, getIntent().getStringExtra("PHONE_NUM"), getIntent().getStringExtra("PASS_WD"));
                    }
                }
            }
        });
        loginViewModel.getLoginSocket().observe(this, stringResource -> {
            SLog.e("TAG", "stringResource = " + stringResource);
            if (stringResource.status == Status.SUCCESS) {
                dismissLoadingDialog();
                showToast(2131821681);
                toMain(stringResource.data);
            } else if (stringResource.status == Status.LOADING) {
                showLoadingDialog(2131821648);
            } else {
                // For code 31006 the tokens from the saved loginEntity are stored again and the
                // socket login is retried. loginEntity is set by then, since setLoginSocket is
                // only called after it is assigned. The button is still re-enabled and the message
                // shown in this case too.
                if (stringResource.code == 31006) {
                    UserInfo.getInstance().setRefreshToken(loginEntity.refreshToken);
                    UserInfo.getInstance().setImToken(loginEntity.imToken);
                    loginViewModel.setLoginSocket(loginEntity, getIntent().getStringExtra("PHONE_NUM"), getIntent().getStringExtra("PASS_WD"));
                }
                btnLogin.setEnabled(true);
                dismissLoadingDialog(() -> showToast(stringResource.message));
            }
        });
        appViewModel.getSingleSourceLiveData().observe(this, sinologyHomeEntityResource -> {
            // Only a successful, non-empty result adds icons, and only those of the first module.
            if (sinologyHomeEntityResource.status == Status.SUCCESS && sinologyHomeEntityResource.data != null && !sinologyHomeEntityResource.data.modules.isEmpty()) {
                for (ModuleInfos moduleInfos : sinologyHomeEntityResource.data.modules.get(0).moduleInfos) {
                    headPortraitList.add(new HeadPortrait(moduleInfos.icon));
                }
            }
        });
        // Requests the PORTRAIT data that the observer above turns into headPortraitList.
        appViewModel.setSingleSourceLiveData("PORTRAIT", null);
    }

    private void showSelectPictureDialog() {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(uri -> {
            headUrl = uri;
            tvUpload.setVisibility(View.GONE);
            // Setting a different URI first makes ImageView load again even when the same URI is
            // picked twice, since it skips a call whose URI equals the current one.
            imgHead.setImageURI(Uri.parse(""));
            imgHead.setImageURI(headUrl);
            checkSubmit();
        });
        builder.build().show(getSupportFragmentManager(), "select_picture_dialog");
    }

    private void checkSubmit() {
        // All three inputs are needed: with an avatar and gender chosen but an empty name the
        // button stays disabled.
        btnLogin.setEnabled(headUrl != null && !editUserName.getEditableText().toString().equals("") && gender != -1);
    }

    private void toMain(String userId) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so back cannot leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
