/*
 * Adds a loading view to the ONE store consume flow by wrapping the SDK callback before handing it
 * to ConsumeCallback. Each of the three outcomes dismisses the view and then notifies the caller.
 * It also logs how many unconsumed purchases the query found for the payload.
 */
package com.wellevia.gateway.core.billing;

import android.content.Context;

import com.gaa.sdk.iap.PurchaseData;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.report.PayLogger;
import com.wellevia.gateway.core.utils.DialogUtils;
import com.wellevia.gateway.core.view.LoadingView;

import java.util.List;

/**
 * {@link ConsumeCallback} with a loading view, which is dismissed before any result is reported.
 */
class ConsumeWithProgressCallback extends ConsumeCallback {

    final String payload;

    ConsumeWithProgressCallback(OneStorePayHelper outer, IGWSdkAPICallback.ISdkConsumeCallback callback, LoadingView loadingView,
                                String sku, Context context, String payload) {
        // dismissFirst must be static because it runs in the super call, before the instance can
        // be used.
        super(outer, dismissFirst(callback, loadingView), context, sku);
        this.payload = payload;
    }

    @Override
    public void onSuccess(List<PurchaseData> purchases) {
        // Logged before the sku filter, so the count covers every unconsumed purchase.
        PayLogger.log(context, "unconsumed purchases for " + payload + ": " + purchases.size());
        super.onSuccess(purchases);
    }

    private static IGWSdkAPICallback.ISdkConsumeCallback dismissFirst(final IGWSdkAPICallback.ISdkConsumeCallback callback,
                                                                     final LoadingView loadingView) {
        return new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeSuccess() {
                // The view is dismissed first, so the caller's handler never runs while it is
                // still showing.
                DialogUtils.dismissLoading(loadingView);
                callback.onConsumeSuccess();
            }

            @Override
            public void onConsumeFailure(int errorCode) {
                DialogUtils.dismissLoading(loadingView);
                callback.onConsumeFailure(errorCode);
            }

            @Override
            public void onNoConsume() {
                DialogUtils.dismissLoading(loadingView);
                callback.onNoConsume();
            }
        };
    }
}
