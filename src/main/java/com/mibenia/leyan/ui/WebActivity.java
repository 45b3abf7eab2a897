/*
 * Shows one page in a WebView built in code. The page is titled from the "title" extra and loaded
 * from "action_url". Back steps through the page's history first, and the view is destroyed along
 * with the activity.
 */
package com.mibenia.leyan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.mibenia.leyan.ui.activity.TitleBaseActivity;

/** A web page: extras "action_url" and "title". */
public class WebActivity extends TitleBaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        getTitleBar().setTitle(title == null ? "" : title);
        String url = getIntent().getStringExtra("action_url");
        // Without the extra nothing is loaded and the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
