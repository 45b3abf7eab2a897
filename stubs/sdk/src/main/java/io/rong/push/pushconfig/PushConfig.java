// Stand-in for the IM SDK's vendor push settings (no registry serves it).
package io.rong.push.pushconfig;

/** Which vendor push channels are on, with their keys. No channel is reachable from this host, so none is kept. */
public class PushConfig {
    public static class Builder {
        public Builder enableHWPush(boolean enable) {
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            return this;
        }

        public PushConfig build() {
            return new PushConfig();
        }
    }
}
