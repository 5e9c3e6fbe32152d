/*
 * Declares the gateway's entry points. init must come first, because until then SdkManager answers
 * calls through a placeholder manager. Results arrive through the IGWSdkAPICallback interfaces
 * rather than as return values; getPayType is the one exception.
 */
package com.wellevia.gateway.core;

import android.app.Activity;
import android.content.Context;

import com.wellevia.gateway.core.bean.param.InitParam;

import java.util.List;

/**
 * The pay gateway's public calls, as {@link GWSdkPlatform} offers them.
 */
public interface PlatformApi {

    void init(Activity activity, InitParam initParam);

    void setDebugMode(boolean isDebugMode);

    void getPurchaseProducts(Context context, List<String> productIds, boolean isDebugEnv,
                             IGWSdkAPICallback.ISdkSkuDetailsCallback cb);

    int getPayType(Context context);

    /**
     * Takes two ids: orderId goes to the store, and gatewayOrderId identifies the order in the
     * success report.
     */
    void doSdkPay(Activity activity, String gatewayOrderId, String orderId, String productId,
                  IGWSdkAPICallback.ISdkPayCallback payCallback);

    void consumeBeforePay(Context context, String playerId, String payAssist,
                          IGWSdkAPICallback.ISdkConsumeCallback cb);

    /**
     * Unlike consumeBeforePay, there is no callback; the outcome is only logged.
     */
    void loginSuccessConsume(Context context, String payAssist);

    void onDestroy(Context context);
}
