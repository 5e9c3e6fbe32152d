/*
 * Singleton that keeps the store's PayManager and the init settings, and passes each gateway call
 * to that manager. init stores the InitParam and fills the shared GatewayConfig with the
 * application context, app id and configured pay type. Only after that does it replace the
 * placeholder manager with the factory's one, so any calls made before init reach
 * DefaultPayManager. Pay and consume calls also record the pay callback or the user id in
 * GatewayConfig.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.gateway.core.pay.DefaultPayManager;
import com.wellevia.gateway.core.pay.PayManager;
import com.wellevia.gateway.core.pay.PayManagerFactory;
import com.wellevia.gateway.core.utils.GwLogger;
import com.wellevia.global.base.update.config.ConfigReader;

import java.util.List;
import java.util.Locale;

/**
 * The pay gateway behind {@link GWSdkPlatform}: it picks the store's {@link PayManager} by the
 * configured pay type (config key gateway_pay_type: 0 Google Play, 1 ONE store) and passes each
 * call to it.
 */
class SdkManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SdkManager INSTANCE = new SdkManager();

    /**
     * Until init runs, every call answers as with no billing library.
     */
    private PayManager payManager = new DefaultPayManager();
    /**
     * Stays null until init; getDeviceInfo falls back to empty ids while it is null.
     */
    private InitParam initParam;

    private SdkManager() {
    }

    static SdkManager getInstance() {
        return INSTANCE;
    }

    void init(Activity activity, InitParam initParam) {
        // initParam must not be null, since isDebug() is read from it on the next line.
        this.initParam = initParam;
        GwLogger.setDebug(initParam.isDebug());
        GatewayConfig config = GatewayConfig.getInstance();
        config.setContext(activity.getApplicationContext());
        config.setAppId(String.valueOf(initParam.getAppId()));
        // The pay type must be stored before the factory call below, which reads it back from
        // GatewayConfig.
        config.setPayType(ConfigReader.getInt(activity, "gateway_pay_type"));
        // A second init builds and initialises a fresh manager, and the old one is dropped with no
        // call on it.
        payManager = PayManagerFactory.createPayManager(config.getPayType());
        // The manager gets the Activity itself, while GatewayConfig keeps only the application
        // context.
        payManager.init(activity);
        GwLogger.debug("--SdkManager--init payType=" + config.getPayType());
    }

    void setDebugMode(boolean isDebugMode) {
        GwLogger.setDebug(isDebugMode);
    }

    void getPurchaseProducts(Context context, List<String> productIds, boolean isDebugEnv,
                             IGWSdkAPICallback.ISdkSkuDetailsCallback cb) {
        payManager.queryProducts(context, productIds, isDebugEnv, cb);
    }

    int getPayType(Context context) {
        // The context is not used; the answer is whatever init stored in GatewayConfig.
        return GatewayConfig.getInstance().getPayType();
    }

    /**
     * The order id travels to the store as the purchase payload; the gateway order id is the
     * order reported back on success.
     */
    void doSdkPay(Activity activity, String gatewayOrderId, String orderId, String productId,
                  IGWSdkAPICallback.ISdkPayCallback payCallback) {
        // Stored in GatewayConfig as well as passed along, so the config holds the latest
        // purchase's callback until onDestroy clears it.
        GatewayConfig.getInstance().setPayCallback(payCallback);
        // The argument order differs from this method's own: productId comes first and
        // gatewayOrderId last.
        payManager.pay(activity, productId, orderId, gatewayOrderId, payCallback);
    }

    /**
     * Consumes the player's unconsumed purchase of one product before a new purchase of it; the
     * loading view shows meanwhile.
     */
    void consumeBeforePay(Context context, String playerId, String payAssist,
                          IGWSdkAPICallback.ISdkConsumeCallback cb) {
        // The player id becomes the config's user id before the consume starts.
        GatewayConfig.getInstance().setUserId(playerId);
        // The caller's callback goes straight to the manager, so the caller hears the outcome
        // directly.
        payManager.consumeWithProgress(context, payAssist, playerId, true, cb);
    }

    /**
     * After login: remembers the player and consumes any purchase left unconsumed; the outcome is
     * only logged.
     */
    void loginSuccessConsume(Context context, String payAssist) {
        // Here payAssist, not a player id, is stored as the user id.
        GatewayConfig.getInstance().setUserId(payAssist);
        // An empty string goes to consume in place of payAssist, and the result reaches only the
        // log through this anonymous callback.
        payManager.consume(context, "", new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeSuccess() {
                GwLogger.debug("--SdkManager--loginSuccessConsume: consumed");
            }

            @Override
            public void onConsumeFailure(int errorCode) {
                GwLogger.error("--SdkManager--loginSuccessConsume: failed " + errorCode);
            }

            @Override
            public void onNoConsume() {
                GwLogger.debug("--SdkManager--loginSuccessConsume: nothing to consume");
            }
        });
    }

    /**
     * The device id and the ad ids come from the init settings, so they are empty before init.
     */
    AndroidDeviceInfo getDeviceInfo(Context context) {
        String appVersion = "";
        try {
            // If the package lookup fails, appVersion keeps its "" start value.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GwLogger.error("--SdkManager--getDeviceInfo: " + e.getMessage());
        }
        // Each id falls back to "" when init has not run or no DfgaParam was given; a null id set
        // inside them passes through unchanged.
        String deviceId = initParam == null ? "" : initParam.getDeviceId();
        InitParam.DfgaParam dfgaParam = initParam == null ? null : initParam.getDfgaParam();
        // Must follow the constructor's order: OS version, brand, model, device id, ad id, AF id,
        // package, app version, and the language tag (e.g. "en-US").
        return new AndroidDeviceInfo(
                Build.VERSION.RELEASE,
                Build.BRAND,
                Build.MODEL,
                deviceId,
                dfgaParam == null ? "" : dfgaParam.getAdId(),
                dfgaParam == null ? "" : dfgaParam.getAfId(),
                context.getPackageName(),
                appVersion,
                Locale.getDefault().toLanguageTag());
    }

    /**
     * Drops the pay callback so it is not held after the game screen is gone.
     */
    void onDestroy(Context context) {
        // Only the pay callback is cleared; the PayManager and InitParam stay, so later calls
        // still reach the store.
        GatewayConfig.getInstance().clearPayCallback();
    }
}
