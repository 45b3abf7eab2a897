/*
 * Returns the current user id from the UserInfo singleton; the constructor keeps no state.
 */
package com.mibenia.leyan.sp;

import android.content.Context;

import com.mibenia.leyan.user.UserInfo;

/**
 * The logged-in user as stored on the device.
 */
public class UserCache {
    public UserCache(Context context) {
    }

    public String getCurrentUserId() {
        return UserInfo.getInstance().getUserId();
    }
}
