// Stand-in for the IM SDK's push client (no registry serves it).
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

/** Keeps the push settings; messages arrive through the IM connection only. */
public class RongPushClient {
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }

    public static PushConfig getPushConfig() {
        return pushConfig;
    }
}
