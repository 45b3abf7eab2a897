/*
 * Gates the update download on five permissions. If all are already held, it calls needPermission
 * right away. Otherwise it requests them with code 5 and routes the result: all granted calls
 * needPermission, a refusal without a rationale calls openPermission, and any other refusal calls
 * deniedPermission.
 */
package com.mibenia.leyan.control;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class UpdateDialogFragmentPermissionsDispatcher {
  private static final String[] PERMISSION_NEEDPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_NEEDPERMISSION = 5;

  static void needPermissionWithPermissionCheck(@NonNull UpdateDialogFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDPERMISSION)) {
      target.needPermission();
    } else {
      target.requestPermissions(PERMISSION_NEEDPERMISSION, REQUEST_NEEDPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull UpdateDialogFragment target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needPermission();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDPERMISSION)) {
          target.openPermission();
      } else {
        target.deniedPermission();
      }
      break;
      default:
      break;
    }
  }
}
