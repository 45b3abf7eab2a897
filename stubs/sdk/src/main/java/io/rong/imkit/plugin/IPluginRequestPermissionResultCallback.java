// Stand-in for the IM kit's plugin permission callback (no registry serves it).
package io.rong.imkit.plugin;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/** Told the outcome of RongExtension.requestPermissionForPluginResult; true when it handled it. */
public interface IPluginRequestPermissionResultCallback {
    boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode, String[] permissions, int[] grantResults);
}
