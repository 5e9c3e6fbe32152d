/*
 * An immutable settings object: a Builder collects values through chained setters, and build
 * copies them into final fields. Any value left unset keeps its Java default, so appId is 0, debug
 * is false and the object fields are null. DfgaParam is a second value object carried inside it,
 * built directly through its constructor. SdkManager reads the debug flag, app id, device id and
 * DfgaParam from it.
 */
package com.wellevia.gateway.core.bean.param;

/**
 * Settings the SDK hands to the pay gateway at init. Built with {@link Builder}.
 */
public class InitParam {
    private final int appId;
    private final String privateKey;
    private final DfgaParam dfgaParam;
    private final String deviceId;
    private final boolean debug;
    private final String domain;

    /**
     * Each field is copied once, so later changes to the builder do not affect an InitParam
     * already built.
     */
    private InitParam(Builder builder) {
        this.appId = builder.appId;
        this.privateKey = builder.privateKey;
        this.dfgaParam = builder.dfgaParam;
        this.deviceId = builder.deviceId;
        this.debug = builder.debug;
        this.domain = builder.domain;
    }

    public int getAppId() {
        return appId;
    }

    public DfgaParam getDfgaParam() {
        return dfgaParam;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Every setter returns the builder so calls can chain, and a setter called twice keeps the
     * last value.
     */
    public static class Builder {
        private int appId;
        private String privateKey;
        private DfgaParam dfgaParam;
        private String deviceId;
        private boolean debug;
        private String domain;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            this.dfgaParam = dfgaParam;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * No checks run and build may be called repeatedly, each time making a new InitParam from
         * the current values, e.g. an unset appId gives 0.
         */
        public InitParam build() {
            return new InitParam(this);
        }
    }

    /**
     * The analytics ids and domains of the game, passed on with the pay init.
     */
    public static class DfgaParam {
        private final String adId;
        private final String afId;
        /**
         * Boxed, so the channel may be null, whereas mediaId is a primitive int and always has a
         * value.
         */
        private final Integer channelId;
        private final String platform;
        private final int mediaId;
        private final String clientLogDomain;
        /**
         * The array reference is stored as given, so later changes the caller makes to its
         * elements show up here.
         */
        private final String[] logxDomains;

        public DfgaParam(String adId, String afId, Integer channelId, String platform, int mediaId,
                         String clientLogDomain, String[] logxDomains) {
            this.adId = adId;
            this.afId = afId;
            this.channelId = channelId;
            this.platform = platform;
            this.mediaId = mediaId;
            this.clientLogDomain = clientLogDomain;
            this.logxDomains = logxDomains;
        }

        /**
         * SdkManager.getDeviceInfo reads this for the ad id in each order's device info.
         */
        public String getAdId() {
            return adId;
        }

        public String getAfId() {
            return afId;
        }
    }
}
