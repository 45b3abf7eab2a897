// Replacement for XXPermissions (old API; no registry serves it): requests runtime permissions over
// ActivityCompat through a headless fragment and reports the result to an OnPermission.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class XXPermissions {

    private final FragmentActivity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** The activity must be a FragmentActivity: the result comes back through a fragment of it. */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions((FragmentActivity) activity);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    /**
     * Reports at once when everything is granted already; otherwise asks the system and reports
     * when the activity's permission result comes back.
     */
    public void request(OnPermission callback) {
        List<String> all = new ArrayList<>(permissions);
        List<String> missing = new ArrayList<>();
        for (String permission : all) {
            if (!granted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(all, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.requested = all;
        fragment.missing = missing.toArray(new String[0]);
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String[]... groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                if (!granted(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Opens the system's details screen of this app, where the user can grant permissions. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the missing permissions once it is added and removes itself when answered. */
    public static final class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 0x3f;

        List<String> requested;
        String[] missing;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its caller: nobody waits for an answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            List<String> granted = new ArrayList<>(requested);
            granted.removeAll(denied);
            OnPermission result = callback;
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                result.hasPermission(granted, true);
                return;
            }
            if (!granted.isEmpty()) {
                result.hasPermission(granted, false);
            }
            boolean never = false;
            for (String permission : denied) {
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission);
            }
            result.noPermission(denied, never);
        }
    }
}
