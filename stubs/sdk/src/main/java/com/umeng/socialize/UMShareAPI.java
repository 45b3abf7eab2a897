// Stand-in for Umeng share's entry point: getting it sets Umeng up with the caller's context;
// no platform app answers here, so activity results carry nothing for it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.utils.ContextUtil;

public final class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        ContextUtil.setContext(context);
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(ShareAction.TAG, "activity result " + requestCode + "/" + resultCode + " (no share pending)");
    }
}
