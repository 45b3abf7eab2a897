/*
 * Puts addPhoto behind the storage and camera runtime permissions. It calls addPhoto at once when
 * all three are held, otherwise it requests them and resumes from the permission callback.
 */
package com.mibenia.leyan.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class EmoticonMannagerActivityPermissionsDispatcher {
  private static final String[] PERMISSION_ADDPHOTO = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private static final int REQUEST_ADDPHOTO = 0;

  static void addPhotoWithPermissionCheck(EmoticonMannagerActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ADDPHOTO)) {
      target.addPhoto();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ADDPHOTO, REQUEST_ADDPHOTO);
    }
  }

  static void onRequestPermissionsResult(EmoticonMannagerActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ADDPHOTO:
      // verifyPermissions needs every entry granted. Any denial leaves the picker closed and shows
      // nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.addPhoto();
        } 
        break;
      default:
        break;
    }
  }
}
