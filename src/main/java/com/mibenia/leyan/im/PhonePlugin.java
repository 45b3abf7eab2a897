/*
 * Reuses the audio-call plugin slot, but a click opens the system dialer with the number from
 * AppInfo instead of starting a call.
 */
package com.mibenia.leyan.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mibenia.leyan.R;
import com.mibenia.leyan.net.AppInfo;

import io.rong.callkit.AudioPlugin;
import io.rong.imkit.RongExtension;

/**
 * 打开系统拨号界面拨打电话的插件
 */
public class PhonePlugin extends AudioPlugin {
    private Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        // onClick uses this stored context, so obtainDrawable must have run first or the field is
        // still null.
        this.context = context;
        return ContextCompat.getDrawable(context, R.mipmap.phone);
    }

    @Override
    public void onClick(Fragment currentFragment, final RongExtension extension) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+AppInfo.getInstance().getPhone()));
        // NEW_TASK lets startActivity work even when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * The empty override means the parent's result handling does not run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String obtainTitle(Context context) {
        return "打电话";
    }
}
