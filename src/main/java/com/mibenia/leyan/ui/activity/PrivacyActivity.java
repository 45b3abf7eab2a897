package com.mibenia.leyan.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.mibenia.leyan.R;
import com.mibenia.leyan.ui.WebActivity;
import com.mibenia.leyan.utils.UrlUtils;

/** Privacy: the privacy policy and the user agreement pages. */
public class PrivacyActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        getTitleBar().setTitle("隐私");
        findViewById(R.id.relative_privacy_policy).setOnClickListener(v -> openWeb(UrlUtils.UrlType.YIN_SI, "隐私条款"));
        findViewById(R.id.relative_user_agreement).setOnClickListener(v -> openWeb(UrlUtils.UrlType.REGISTER_WEB, "用户协议"));
    }

    private void openWeb(UrlUtils.UrlType type, String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("action_url", UrlUtils.generateUrl(type));
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
