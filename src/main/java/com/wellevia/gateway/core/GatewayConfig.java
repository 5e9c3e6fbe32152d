/*
 * Holds process-wide gateway settings in a single lazily created instance: context, channel, user
 * and app IDs, pay type, pay callback and a store public key. Fields are plain values that callers
 * set and read without locking. getOnePublicKey loads its key on first use through ConfigReader
 * with the stored context, so setContext should run before it.
 */
package com.wellevia.gateway.core;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.gateway.core.utils.GwLogger;

public class GatewayConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile GatewayConfig instance;
    private Context context;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private String channel;
    private String userId;
    private String appId;
    private int payType;
    private String onePublicKey;

    public static GatewayConfig getInstance() {
        if (instance == null) {
            synchronized (GatewayConfig.class) {
                if (instance == null) {
                    instance = new GatewayConfig();
                }
            }
        }
        return instance;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPayCallback(IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannel() {
        return channel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Loads the key lazily and caches it. A failed or empty lookup leaves it empty, so the next
     * call tries again. The value is logged at debug level on every call.
     */
    public String getOnePublicKey() {
        if (TextUtils.isEmpty(onePublicKey)) {
            try {
                onePublicKey = ConfigReader.getConfigValue(getContext(), "gateway_one_store_publicKey");
            } catch (Exception e) {
                e.printStackTrace();
                GwLogger.error("--MemoryCachePlatform--onePublicKey没有配置!");
            }
        }
        GwLogger.debug("--MemoryCachePlatform--onePublicKey:" + onePublicKey);
        return onePublicKey;
    }

    public String getAppId() {
        return appId;
    }

    private GatewayConfig() {
    }


    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * Drops the stored reference, so getPayCallback returns null until another callback is set.
     */
    public void clearPayCallback() {
        payCallback = null;
    }
}
