/*
 * Passes each pay operation to the GWSdkPlatform singleton, wrapping the gateway's callbacks so
 * that every result goes through the base class's notify methods rather than to the passed
 * callback directly. Each entry point runs the base call first and then reads the inherited
 * orderId and productId fields it needs. No server check or consume step is made here.
 */
package com.wellevia.global.core.moudle.pay.gatesdk;

import android.app.Activity;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayHandler;

import java.util.List;

/**
 * The default pay channel: Google Play or ONE store through the pay gateway
 * ({@link GWSdkPlatform}), which picks the store by the configured pay type. Results are recorded
 * and reported on the UI thread by {@link BasePay}.
 */
public class GateSdkPayChannel extends BasePay {

    @Override
    public String getChannelName() {
        return "gateway";
    }

    @Override
    public void initialize(Activity activity, InitParam initParam) {
        GWSdkPlatform.getInstance().init(activity, initParam);
        // The flag is set as soon as init returns, not on any gateway result.
        PayHandler.initialized.set(true);
    }

    /**
     * After login the gateway consumes any purchase the player left unconsumed.
     */
    @Override
    public void setUid(Activity activity, String uid) {
        super.setUid(activity, uid);
        // Runs after the base call, with the same uid.
        GWSdkPlatform.getInstance().loginSuccessConsume(activity, uid);
    }

    @Override
    public void querySkuDetails(final Activity activity, final List<String> productIdList, boolean isNewRequest,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        super.querySkuDetails(activity, productIdList, isNewRequest, callback);
        // isNewRequest is passed to the gateway unchanged.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, productIdList, isNewRequest,
                new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
                    @Override
                    public void onQuerySuccess(List<Product> products) {
                        notifyQuerySuccess(activity, productIdList, products);
                    }

                    @Override
                    public void onQueryFailure(int errorCode) {
                        // The gateway supplies only a code, so a fixed message goes with it.
                        notifyQueryFailure(activity, productIdList, errorCode, "gateway query failed");
                    }
                });
    }

    /**
     * Called with (uid, productId): an unconsumed purchase of productId is consumed before a new
     * one starts.
     */
    @Override
    public void consume(final Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        super.consume(activity, uid, productId, callback);
        // Each of the gateway's three consume outcomes maps to the base notification with the same
        // meaning. onNoConsume means there was nothing to consume, and the caller may start the
        // purchase.
        GWSdkPlatform.getInstance().consumeBeforePay(activity, uid, productId,
                new IGWSdkAPICallback.ISdkConsumeCallback() {
                    @Override
                    public void onConsumeSuccess() {
                        // Success here means the gateway finished consuming the earlier purchase.
                        notifyConsumeSuccess(activity);
                    }

                    @Override
                    public void onConsumeFailure(int errorCode) {
                        notifyConsumeFailure(activity, errorCode);
                    }

                    @Override
                    public void onNoConsume() {
                        notifyNoConsume(activity);
                    }
                });
    }

    /**
     * The server issues one order id, the gateway order id; it is passed as both of the gateway's
     * order ids.
     */
    @Override
    public void pay(final Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        super.pay(activity, payRequestBean, callback);
        GWSdkPlatform.getInstance().doSdkPay(activity, orderId, orderId, productId,
                new IGWSdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String gatewayOrderId, PurchaseInfo purchaseInfo) {
                        notifyPaySuccess(activity, purchaseInfo);
                    }

                    @Override
                    public void onPayFailure(int errorCode) {
                        // A pay failure keeps the gateway's code; a cancel is reported separately,
                        // with no code.
                        notifyPayFailure(activity, errorCode);
                    }

                    @Override
                    public void onPayCancel() {
                        notifyPayCancel(activity);
                    }
                });
    }
}
