/*
 * Starts the consume flow from the result of a query for unfinished TapTap purchases. Each
 * unfinished purchase whose product id equals the requested one is recorded as a consume start and
 * sent to the server as a third-order record. A ConsumeObserver then carries that purchase on to
 * finishing. Its fields are read later by ConsumeObserver and ConsumeFinishListener, so they must
 * stay set for the whole request.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;

import java.util.List;

/**
 * 查询未消耗商品信息
 */
class ConsumePurchaseListener implements PurchasesResponseListener {

    final Activity activity;
    final TapTapPayImpl payImpl;
    final String productId;
    final String uid;

    ConsumePurchaseListener(TapTapPayImpl pay,Activity activity,String productId,String uid) {
        this.payImpl = pay;
        this.activity = activity;
        this.productId = productId;
        this.uid = uid;
    }

    @Override
    public void onQueryPurchasesResponse(TapPaymentResult tapPaymentResult, List<Purchase> purchaseList) {
        // The result is dereferenced without a null check, so TapTap must always pass a non-null
        // result.
        LogUtils.d("onQueryPurchasesResponse: " + tapPaymentResult.getResponseCode().getValue() + ":" + tapPaymentResult.getDebugMessage());
        if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.OK) {
            // 商品查询成功处理相关逻辑
            LogUtils.i("---TapTapPayImpl---未消耗：" + purchaseList);
            // A null or empty list means there is nothing to consume, which is reported through
            // notifyNoConsume rather than as a failure.
            if (purchaseList == null || purchaseList.isEmpty()){
                payImpl.notifyNoConsume(activity);
                return;
            }
            // 查询未消耗信息后，让服务器验证购买已落库，验证成功后再将商品消耗。
            boolean matched = false;
            // Every matching purchase starts its own server record and finish chain, so two
            // unfinished purchases of the same product lead to two separate consume results.
            for (Purchase purchase : purchaseList) {
                // 判断当前商品是否是要消耗的单据，符合条件进行消耗。
                if (purchase.getProductId().equals(productId)) {
                    matched = true;
                    RecordManager.getInstance().recordConsumeStart(payImpl.getChannelName(),productId,uid);
                    AccountApi.createThirdOrderRecord(activity,true,purchase.getOrderId(),new ConsumeObserver(this,activity,purchase));
                }
            }
            // Unfinished purchases of other products only: nothing to consume for this one.
            if (!matched) {
                payImpl.notifyNoConsume(activity);
            }
        } else if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.NOT_LOGIN) {
            payImpl.notifyNoConsume(activity);
        } else {
            payImpl.notifyNoConsume(activity);
        }
    }
}
