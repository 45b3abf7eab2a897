package com.mibenia.leyan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.mibenia.leyan.R;
import com.mibenia.leyan.model.Status;
import com.mibenia.leyan.utils.ImageLoaderUtils;
import com.mibenia.leyan.utils.RongGenerate;
import com.mibenia.leyan.viewmodel.DisplayQRCodeViewModel;
import com.mibenia.leyan.viewmodel.UserInfoViewModel;

/**
 * A user's QR code (extra target_id) with the user's portrait and name. The views are looked up
 * when the results arrive, so a subclass may set the layout again in its onCreate.
 */
public class QrCodeDisplayActivity extends TitleBaseActivity {
    private static final int QR_SIZE = 600;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        getTitleBar().setTitle("我的二维码");
        String targetId = getIntent().getStringExtra("target_id");
        UserInfoViewModel userInfoViewModel = ViewModelProviders.of(this,
                new UserInfoViewModel.Factory(targetId, getApplication())).get(UserInfoViewModel.class);
        userInfoViewModel.getUserInfo().observe(this, resource -> {
            if (resource.status == Status.SUCCESS && resource.data != null) {
                ((TextView) findViewById(R.id.profile_tv_qr_name)).setText(resource.data.getName());
                String portrait = resource.data.getPortraitUri();
                if (TextUtils.isEmpty(portrait)) {
                    portrait = RongGenerate.generateDefaultAvatar(this, resource.data.getId(), resource.data.getName());
                }
                ImageLoaderUtils.displayUserPortraitImage(portrait, findViewById(R.id.profile_iv_qr_portrait));
            }
        });
        DisplayQRCodeViewModel qrCodeViewModel = ViewModelProviders.of(this).get(DisplayQRCodeViewModel.class);
        qrCodeViewModel.getQRCode().observe(this, resource -> {
            if (resource.status == Status.SUCCESS) {
                ((ImageView) findViewById(R.id.profile_iv_qr_code)).setImageBitmap(resource.data);
            } else if (resource.status == Status.ERROR) {
                showToast(resource.message);
            }
        });
        qrCodeViewModel.requestUserQRCode(targetId, QR_SIZE, QR_SIZE);
    }

    public int getContentViewId() {
        return R.layout.activity_qr_code_display;
    }
}
