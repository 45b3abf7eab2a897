// Stand-in for the IM SDK's vendor push settings (no registry serves it).
package io.rong.push.pushconfig;

/** Which vendor push channels are on, with their keys. No channel is reachable from this host. */
public class PushConfig {
    private final Builder builder;

    private PushConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private boolean hw;
        private boolean vivo;
        private String miAppId;
        private String miAppKey;
        private String meizuAppId;
        private String meizuAppKey;
        private String oppoAppKey;
        private String oppoAppSecret;

        public Builder enableHWPush(boolean enable) {
            hw = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            miAppId = appId;
            miAppKey = appKey;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            meizuAppId = appId;
            meizuAppKey = appKey;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            vivo = enable;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            oppoAppKey = appKey;
            oppoAppSecret = appSecret;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
