// Stand-in for the IM SDK's 视频通话 plugin (no registry serves it); calls are a device, so it opens nothing.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class VideoPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Only logs, and obtainDrawable gives no icon; the SDK's plugin starts a video call for
        // the conversation.
        RLog.i("VideoPlugin", "no calls on this host");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
