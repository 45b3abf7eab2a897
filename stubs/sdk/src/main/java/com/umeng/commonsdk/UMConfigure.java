// Stand-in for Umeng's common setup: records the context; there is no Umeng service to register with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.utils.ContextUtil;

public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        ContextUtil.setContext(context);
        Log.i("Umeng", "init appKey=" + appKey + " channel=" + channel);
    }
}
