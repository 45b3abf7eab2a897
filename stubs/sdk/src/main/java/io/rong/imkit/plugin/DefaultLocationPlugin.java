// Stand-in for the IM kit's location plugin (no registry serves it); a map picker is a device, so it opens nothing.
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.common.RLog;
import io.rong.imkit.RongExtension;

public class DefaultLocationPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        // No icon here (null), unlike the kit's location plugin, which returns its own location
        // icon.
        return null;
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        RLog.i("DefaultLocationPlugin", "no map on this host");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
