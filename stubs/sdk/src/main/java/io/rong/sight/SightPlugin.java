// Stand-in for the IM SDK's short video recording plugin (no registry serves it); recording is a device, so it opens nothing.
package io.rong.sight;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class SightPlugin implements IPluginModule {
    protected Context context;

    @Override
    public Drawable obtainDrawable(Context context) {
        this.context = context;
        // Gives null, unlike the SDK's plugin, which returns its short video icon.
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "小视频";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        RLog.i("SightPlugin", "no camera on this host");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
