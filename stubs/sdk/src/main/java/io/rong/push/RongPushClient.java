// Stand-in for the IM SDK's push client (no registry serves it).
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

/** Takes the push settings and keeps none; messages arrive through the IM connection only. */
public class RongPushClient {
    public static void setPushConfig(PushConfig config) {
    }
}
