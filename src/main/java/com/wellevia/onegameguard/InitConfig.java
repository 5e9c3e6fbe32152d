/*
 * Holds the app id, app key, domain and SDK type that initialization needs, as an immutable object
 * filled in by a nested builder: each setter stores one value and returns the same builder so
 * calls chain, and build copies the builder's current values into a new config.
 */
package com.wellevia.onegameguard;

import com.wellevia.onegameguard.utils.IProguard;

public class InitConfig implements IProguard {
    private int appId;
    private String appKey;
    private String domain;
    private SDKTYPE sdkType;

    /**
     * The values are copied at build time, so later setter calls on the same builder leave configs
     * already built unchanged, and any value never set stays 0 or null.
     */
    private InitConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.domain = builder.domain;
        this.sdkType = builder.sdkType;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    public SDKTYPE getSdkType() {
        return sdkType;
    }

    public static class Builder implements IProguard {
        private int appId;
        private String appKey;
        private String domain;
        private SDKTYPE sdkType;

        public Builder() {
        }

        public InitConfig build() {
            InitConfig config = new InitConfig(this);
            return config;
        }
        
        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setSDKType(SDKTYPE sdkType) {
            this.sdkType = sdkType;
            return this;
        }
    }
}
