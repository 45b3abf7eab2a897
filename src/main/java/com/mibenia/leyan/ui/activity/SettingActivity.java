/*
 * Shows the signed-in user's profile rows (portrait, nickname, gender, signature) from
 * UserInfoViewModel, opens an editor screen or dialog for each tapped row, and checks for an app
 * update through AppViewModel. The profile observer fills the rows and rebuilds sexDialog. The
 * picture picker writes mPortraitUri, which the upload-result observer then reads to display the
 * new image. updateDialogFragment stays null unless the version check reports an upgrade, and a
 * tap on the version row uses that to choose between the dialog and a toast.
 */
package com.mibenia.leyan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mibenia.leyan.ChangXiangApp;
import com.mibenia.leyan.R;
import com.mibenia.leyan.control.InstallUtil;
import com.mibenia.leyan.control.UpdateDialogFragment;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.model.qrcode.QrCodeDisplayType;
import com.mibenia.leyan.net.AppInfo;
import com.mibenia.leyan.net.MD5Util;
import com.mibenia.leyan.ui.dialog.CommonDialog;
import com.mibenia.leyan.ui.dialog.SelectPictureBottomDialog;
import com.mibenia.leyan.ui.dialog.SexDialog;
import com.mibenia.leyan.ui.widget.SelectableRoundedImageView;
import com.mibenia.leyan.utils.ActivityMappingUtil;
import com.mibenia.leyan.utils.ImageLoaderUtils;
import com.mibenia.leyan.viewmodel.AppViewModel;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

import io.rong.imkit.RongIM;

import java.io.File;

@SuppressLint("NonConstantResourceId")
public class SettingActivity extends TitleBaseActivity {

    @BindView(R.id.iv_left_header)
    SelectableRoundedImageView ivLeftHeader;
    @BindView(R.id.relative_img)
    RelativeLayout relativeImg;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.relative_nick)
    RelativeLayout relativeNick;
    @BindView(R.id.relative_sex)
    RelativeLayout relativeSex;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_local)
    TextView tvLocal;
    @BindView(R.id.relative_local)
    RelativeLayout relativeLocal;
    @BindView(R.id.tv_logout)
    TextView tvLogout;
    @BindView(R.id.view_notice)
    View viewNotice;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.app_version)
    RelativeLayout appVersion;
    @BindView(R.id.relative_signature)
    RelativeLayout relativeSignature;
    @BindView(R.id.tv_signature)
    TextView tvSignature;
    @BindView(R.id.relative_img_code)
    RelativeLayout relativeImgCode;

    /**
     * Set once from the first qualifying profile result and then by each picked picture; the
     * upload-result observer shows whatever it holds.
     */
    private String mPortraitUri;
    private UserInfoViewModel userInfoViewModel;

    /**
     * Becomes true after the first portrait load and is never reset.
     */
    private boolean portraitLoaded = false;
    /**
     * Null until a version check reports upgrade == 1.
     */
    private UpdateDialogFragment updateDialogFragment;
    private SexDialog sexDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // Views are bound first because both init steps write to them.
        initView();
        initViewModel();

    }

    private void initView() {
        getTitleBar().setTitle("设置");
        setBackground(R.color.bg_white);
        tvAppVersion.setText(AppInfo.getInstance().getAppVersion());
    }

    private void initViewModel() {

        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, userInfoResource -> {
            // Results without data are ignored, so the rows keep their last values.
            if (userInfoResource.data != null) {

                // A result with data counts for the portrait whether it is SUCCESS or ERROR. Any
                // other status with data still fills the text rows but leaves the portrait for a
                // later result.
                if ((userInfoResource.status == Status.SUCCESS || userInfoResource.status == Status.ERROR) && !portraitLoaded) {
                    mPortraitUri = userInfoResource.data.getPortraitUri();
                    ImageLoaderUtils.displayUserPortraitImage(mPortraitUri, ivLeftHeader);
                    portraitLoaded = true;
                }
                tvNickName.setText(userInfoResource.data.getName());
                String sex = userInfoResource.data.getGender();
                // Gender mapping: null, empty or "male" shows the male label with a MALE preset,
                // and "female" shows the female label with a FEMALE preset.
                if(TextUtils.isEmpty(sex) || sex.equals("male")){
                    sex = getString(R.string.str_male);
                    // sexDialog is rebuilt on every emission. showSexDialog does nothing until the
                    // first emission with data. The preset SexDialog.MALE is what its listener maps
                    // back to "male", and every other value maps to "female".
                    sexDialog = SexDialog.getInstance(SexDialog.MALE);
                }else if(sex.equals("female")){
                    sex = getString(R.string.str_female);
                    sexDialog = SexDialog.getInstance(SexDialog.FEMALE);
                }else {
                    // Any other value, say "unknown", is shown as received while the dialog starts
                    // on FEMALE.
                    sexDialog = SexDialog.getInstance(SexDialog.FEMALE);
                }
                tvSex.setText(sex);
                // Null and empty signatures both fall back to the placeholder text.
                if(userInfoResource.data.getSignature() != null && !userInfoResource.data.getSignature().equals("")){
                    tvSignature.setText(userInfoResource.data.getSignature());
                }else{
                    tvSignature.setText("暂未设置个性签名");
                }

            }
        });

        // Reads mPortraitUri as the picker set it just before the upload. A string starting with
        // "http" goes through Glide, and anything else is treated as a local URI.
        userInfoViewModel.getUploadPortraitResult().observe(this, voidResource -> {
            if (voidResource.status == Status.SUCCESS) {
                if (mPortraitUri.startsWith("http")) {
                    Glide.with(SettingActivity.this).asBitmap().load(mPortraitUri).into(ivLeftHeader);
                } else {
                    // Setting an empty URI first makes the next call differ from the current one,
                    // so a standard ImageView reloads even when the same local file is picked
                    // again.
                    ivLeftHeader.setImageURI(Uri.parse(""));
                    ivLeftHeader.setImageURI(Uri.parse(mPortraitUri));
                }
                ActivityMappingUtil.getInstance().trajectoryByDes("修改头像");
                showToast(R.string.change_profile_success);
            } else if (voidResource.status == Status.ERROR) {
                showToast(R.string.change_profile_fault);
            }
        });

        // The dialog is dismissed on every result, failed or not; only SUCCESS adds a toast.
        userInfoViewModel.getSetGenderResult().observe(this, resource -> {
            if(resource.status == Status.SUCCESS){
                showToast(R.string.str_set_loc_success);
            }
            sexDialog.dismiss();
        });

        AppViewModel appViewModel = ViewModelProviders.of(this).get(AppViewModel.class);
        appViewModel.getHasNewVersion().observe(this, appUpdateResource -> {
            // Only a SUCCESS result with data and upgrade == 1 shows the notice dot and prepares
            // the dialog; other results leave updateDialogFragment as it was.
            if (appUpdateResource.status == Status.SUCCESS  && appUpdateResource.data != null && appUpdateResource.data.upgrade == 1) {
                viewNotice.setVisibility(View.VISIBLE);

                // The download target is the app's external Downloads directory plus the MD5 of
                // the update URL and ".apk", so each URL maps to one fixed file name.
                InstallUtil installUtil = InstallUtil.getInstance(SettingActivity.this, ChangXiangApp.getApplication()
                        .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + MD5Util.encrypt(appUpdateResource.data.url) + ".apk");

                updateDialogFragment = UpdateDialogFragment.setToastMessage(appUpdateResource.data);

                // The installer is passed through a static setter of UpdateDialogFragment rather
                // than to the instance created just above.
                UpdateDialogFragment.setmInstallUtil(installUtil);
            }
        });
        // Called after the observer is attached so its result reaches the code above.
        appViewModel.checkVersion();
    }


    /**
     * The picked URI is stored in mPortraitUri before the upload starts, which lets the
     * upload-result observer show it. The current portrait is passed to the dialog only when one
     * is known.
     */
    private void showSelectPictureDialog() {
        SelectPictureBottomDialog.Builder builder = new SelectPictureBottomDialog.Builder();
        builder.setOnSelectPictureListener(uri -> {
            mPortraitUri = uri.toString();
            uploadPortrait(uri);
        });
        SelectPictureBottomDialog dialog = builder.build();
        dialog.setLocalSelect(true);
        if (!TextUtils.isEmpty(mPortraitUri)) {
            dialog.setUserPortraitUri(mPortraitUri);
        }
        dialog.show(getSupportFragmentManager(), "select_picture_dialog");
    }

    // 上传头像
    private void uploadPortrait(Uri uri) {
        if (userInfoViewModel != null) {
            userInfoViewModel.uploadPortrait(uri);
        }
    }

    @OnClick({R.id.relative_img, R.id.relative_sex, R.id.tv_logout, R.id.relative_nick, R.id.relative_local, R.id.app_version, R.id.relative_signature,
    R.id.relative_img_code})
    public void onViewClicked(View view) {
        // Row taps dispatch by view id; relative_local has no action.
        switch (view.getId()) {

            case R.id.relative_img:
                showSelectPictureDialog();
                break;
            case R.id.relative_nick:
                startActivity(new Intent(this, UpdateNameActivity.class));
                break;
            case R.id.relative_img_code:
                Intent intent = new Intent(SettingActivity.this, QrCodeDisplayActivity.class);
                // The QR screen gets the current user's id and the PRIVATE display type.
                intent.putExtra("target_id", RongIM.getInstance().getCurrentUserId());
                intent.putExtra("qrcode_display", QrCodeDisplayType.PRIVATE);
                startActivity(intent);
                break;
            case R.id.relative_sex:
                showSexDialog();
                break;
            case R.id.relative_local:
                break;
            case R.id.app_version:
                // Without a pending update, the tap only shows an up-to-date toast.
                if (updateDialogFragment != null) {
                    updateDialogFragment.show(getSupportFragmentManager(), "updateDialog");
                } else {
                    Toast.makeText(SettingActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_logout:
                showExitDialog();
                break;
            case R.id.relative_signature:
                startActivityForResult(new Intent(SettingActivity.this,SetSignatureActivity.class),1001);
                break;
        }
    }

    private void showSexDialog(){
        if(sexDialog != null) {
            // The listener is reset on every show. Only SexDialog.MALE becomes "male"; any other
            // value becomes "female".
            sexDialog.setOnClickListener(value -> {
                String sex = "";
                if (value == SexDialog.MALE) {
                    sex = "male";
                } else {
                    sex = "female";
                }

                // The gender-result observer in initViewModel dismisses the dialog once this
                // request answers.
                userInfoViewModel.setGender(sex);
            });
            sexDialog.show(getSupportFragmentManager(), "sex");
        }
    }

    /**
     * Confirming runs these steps in order: record the action, log out through the view model,
     * send the logout notice, open LoginActivity and finish this screen. Cancelling does nothing.
     */
    private void showExitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder();
        builder.setContentMessage(getString(R.string.confirm_logout));
        builder.setDialogButtonClickListener(new CommonDialog.OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick(View view, Bundle bundle) {
                ActivityMappingUtil.getInstance().trajectoryByDes("退出登录状态");
                logout();
                sendLogoutNotify();
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNegativeClick(View view, Bundle bundle) {

            }
        });
        CommonDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager(), "logout_dialog");
    }


    private void logout() {
        // Skips the call if the view model has not been created yet.
        if (userInfoViewModel != null) {
            userInfoViewModel.logout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for every returning activity and result code, including cancel. It
        // updates the signature, name and gender rows, while portraitLoaded keeps the portrait
        // unchanged.
        userInfoViewModel.requestUserInfo(RongIM.getInstance().getCurrentUserId());
    }
}
