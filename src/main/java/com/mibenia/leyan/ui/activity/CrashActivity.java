/*
 * Shows the details of an uncaught throwable. start launches this screen from an Application
 * context and passes the throwable as an extra. onCreate calls initView to bind the views, then
 * initData to fill them. initData renders the printed stack trace, followed by the direct cause's
 * trace, into the message view and styles each "File.java:line" reference in it. It also writes
 * device, screen, build and install-time details into the info view, which sits in a drawer opened
 * by the info icon.
 */
package com.mibenia.leyan.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mibenia.leyan.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 崩溃详情界面 */
public class CrashActivity extends TitleBaseActivity {

    /**
     * Matches the "(File.java:123)" part of a frame: a word, a dot, a word, a colon and digits
     * inside parentheses, e.g. "(MainActivity.java:42)"; frames printed as "(Native Method)" or
     * "(Unknown Source)" do not match.
     */
    private static final Pattern CODE_REGEX = Pattern.compile("\\(\\w+\\.\\w+:\\d+\\)");

    /**
     * A null throwable starts nothing; FLAG_ACTIVITY_NEW_TASK is required because the activity is
     * started from an Application context rather than from another activity.
     */
    public static void start(Application application, Throwable throwable) {
        if (throwable == null) {
            return;
        }

        Intent intent = new Intent(application, CrashActivity.class);
        // The throwable travels as a Serializable extra under "OTHER", and initData reads it back
        // with the same key.
        intent.putExtra("OTHER", throwable);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Holds the full printed text: the throwable's trace followed by the cause's trace.
     */
    private String mStackTrace;
    private TextView mTitleView;
    private TextView mInfoView;
    private TextView mMessageView;
    private DrawerLayout mDrawerLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        getTitleBar().setTitle("崩溃详情");
        setBackground(R.color.colorAccent);
        // initView must run first, because initData writes into the views that it looks up.
        initView();
        initData();
    }

    protected void initView() {
        mTitleView = findViewById(R.id.tv_crash_title);
        mInfoView = findViewById(R.id.tv_crash_info);
        mMessageView = findViewById(R.id.tv_crash_message);
        mDrawerLayout = findViewById(R.id.dl_crash_drawer);
        findViewById(R.id.iv_crash_info).setOnClickListener(view -> mDrawerLayout.openDrawer(Gravity.START));
    }

    protected void initData() {
        Bundle bundle=getIntent().getExtras();
        Throwable throwable = (Throwable)  bundle.getSerializable("OTHER");
        if (throwable == null) {
            return;
        }

        mTitleView.setText(throwable.getClass().getSimpleName());

        StringWriter stackTraceMessage = new StringWriter();
        PrintWriter writer = new PrintWriter(stackTraceMessage);
        throwable.printStackTrace(writer);

        // 如果存在内部异常，则把内部异常也显示出来
        Throwable cause = throwable.getCause();
        if (cause != null) {
            // printStackTrace already writes a shortened "Caused by" section, so the cause's
            // frames are appended again here, in full.
            cause.printStackTrace(writer);
        }

        mStackTrace = stackTraceMessage.toString();

        Matcher matcher = CODE_REGEX.matcher(mStackTrace);
        int count = 0;

        SpannableStringBuilder spannable = new SpannableStringBuilder(mStackTrace);
        // An empty trace skips styling, and the message view is never given text.
        if (spannable.length() > 0) {
            while (matcher.find()) {
                // The +1 and -1 drop the parentheses, so a match spanning 10..32 styles only
                // 11..31, e.g. "MainActivity.java:42".
                int start = matcher.start() + 1;
                int end = matcher.end() - 1;
                int color;

                // 设置前景色，越在上层的崩溃代码颜色越深
                if (count < 3) {
                    color = 0xFF287BDE;
                } else {
                    color = 0xFF999999;
                }

                // 设置前景色
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置下划线
                spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                count++;
            }

            // 设置高亮显示并使其生效
            mMessageView.setText(spannable);
        }

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int widthPixels = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;
        String densityName;

        // Buckets use strict "greater than" checks, so 440 dpi gives xxhdpi and exactly 320 dpi
        // gives xhdpi.
        if (outMetrics.densityDpi > 480) {
            densityName = "xxxhdpi";
        } else if (outMetrics.densityDpi > 320) {
            densityName = "xxhdpi";
        } else if (outMetrics.densityDpi > 240) {
            densityName = "xhdpi";
        } else if (outMetrics.densityDpi > 160) {
            densityName = "hdpi";
        } else if (outMetrics.densityDpi > 120) {
            densityName = "mdpi";
        } else {
            densityName = "ldpi";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("设备品牌：\t").append(Build.BRAND);
        builder.append("\n设备型号：\t").append(Build.MODEL);
        builder.append("\n设备类型：\t").append(isTablet() ? "平板" : "手机");
        builder.append("\n屏幕宽高：\t").append(widthPixels).append(" x ").append(heightPixels);
        builder.append("\n屏幕密度：\t").append(outMetrics.densityDpi);
        builder.append("\n目标资源：\t").append(densityName);
        builder.append("\n安卓版本：\t").append(Build.VERSION.RELEASE);
        builder.append("\nAPI 版本：\t").append(Build.VERSION.SDK_INT);
        builder.append("\n应用版本：\t").append("1.1.0.2");
        builder.append("\n版本代码：\t").append(6);
        // The info view only receives the builder at the end of this block, so a
        // NameNotFoundException leaves it without text.
        try {
            @SuppressWarnings("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // 首次安装时间
            builder.append("\n首次安装：\t").append(format.format(new Date(packageInfo.firstInstallTime)));
            // 最近安装时间
            builder.append("\n最近安装：\t").append(format.format(new Date(packageInfo.lastUpdateTime)));
            // 崩溃时间
            builder.append("\n崩溃时间：\t").append(format.format(new Date()));
            mInfoView.setText(builder);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * 判断是否是平板
     */
    public boolean isTablet() {
        // Masks the screen-size bits of screenLayout; the size constants rise from small through
        // normal and large to xlarge, so large and xlarge both count as tablet.
        return (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
