/*
 * An immutable snapshot of the SDK's settings. Builder collects values through chained setters,
 * and build copies them all into final fields. Unset ints stay 0, unset references stay null and
 * debugMode stays false. No setter and not build checks its input, so required values and ranges
 * are left to the caller and to the code that reads the config.
 */
package com.wellevia.dfga.sdk;

/**
 * App information handed to {@link Dfga#initAppInfo}: ids, channel, publishing region, the
 * collector domains and the ids of the attribution SDKs. Built once with {@link Builder}.
 */
public final class DfgaConfig {
    public final int taskId;
    public final int appId;
    public final int oneAppId;
    public final int channelId;
    public final String platform;
    public final int mediaId;
    public final String taskVersion;
    public final AccessType accessType;
    public final String adId;
    public final String afId;
    public final String clientLogDomain;
    /**
     * The array reference is shared with the builder and the caller, so later changes to its
     * elements show up in this config too.
     */
    public final String[] logxDomain;
    public final IDfgaCommonCallback<String> onGetUUID;
    public final boolean debugMode;

    /**
     * Copies every builder field once, so later builder changes do not reach this instance, apart
     * from the shared array's elements.
     */
    private DfgaConfig(Builder builder) {
        taskId = builder.taskId;
        appId = builder.appId;
        oneAppId = builder.oneAppId;
        channelId = builder.channelId;
        platform = builder.platform;
        mediaId = builder.mediaId;
        taskVersion = builder.taskVersion;
        accessType = builder.accessType;
        adId = builder.adId;
        afId = builder.afId;
        clientLogDomain = builder.clientLogDomain;
        logxDomain = builder.logxDomain;
        onGetUUID = builder.onGetUUID;
        debugMode = builder.debugMode;
    }

    /**
     * The access type defaults to MAIN_LAND, as the old init overloads do for DEFAULT.
     */
    public static class Builder {
        private int taskId;
        private int appId;
        private int oneAppId;
        private int channelId;
        private String platform;
        private int mediaId;
        private String taskVersion;
        /**
         * Passing null to setAccessType replaces this default with null.
         */
        private AccessType accessType = AccessType.MAIN_LAND;
        private String adId;
        private String afId;
        private String clientLogDomain;
        private String[] logxDomain;
        private IDfgaCommonCallback<String> onGetUUID;
        private boolean debugMode;

        /**
         * Every setter returns this so that calls chain. Each setter may be called again, and the
         * last value wins.
         */
        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setOneAppId(int oneAppId) {
            this.oneAppId = oneAppId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            this.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            this.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            this.afId = afId;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            this.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setLogxDomain(String[] logxDomain) {
            this.logxDomain = logxDomain;
            return this;
        }

        public Builder setOnGetUUID(IDfgaCommonCallback<String> onGetUUID) {
            this.onGetUUID = onGetUUID;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Can be called repeatedly. Each call makes a new config from the builder's current
         * values, so one builder can produce several variants.
         */
        public DfgaConfig build() {
            return new DfgaConfig(this);
        }
    }
}
