/*
 * Handles the purchase list returned when RuPayImpl.consume replenishes an order. If the first
 * purchase in the list has the requested purchaseId and is PAID, it records a consume start and
 * sends the purchase id and invoice id to the server for verification. A ReceiptVerifyObserver
 * then carries the flow on to store confirmation. A null or empty list reports that there is
 * nothing to consume, and a mismatch or non-paid status reports consume failure with code 204. The
 * payImpl and activity held here are later read by ReceiptVerifyObserver and its confirm
 * listeners.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;

import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;

import java.util.Iterator;
import java.util.List;

import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseStatus;

class PurchaseQueryListener implements OnSuccessListener<java.util.List<ru.rustore.sdk.pay.model.Purchase>> {

    final RuPayImpl payImpl;
    final Activity activity;
    /**
     * The purchase id passed to consume as its purchase argument; only a purchase with exactly
     * this id is replenished.
     */
    final String purchaseId;

    PurchaseQueryListener(RuPayImpl payImpl, Activity activity, String purchaseId) {
        this.payImpl = payImpl;
        this.activity = activity;
        this.purchaseId = purchaseId;
    }

    /**
     * 获取查询姿态成功则进行补单
     */
    @Override
    public void onSuccess(List<Purchase> purchases) {
        // Null and empty are treated alike, so the caller gets notifyNoConsume rather than a
        // failure.
        if (purchases == null || purchases.isEmpty()) {
            payImpl.notifyNoConsume(activity);
            return;
        }
        Iterator<Purchase> iterator = purchases.iterator();
        if (iterator.hasNext()) {
            Purchase purchase = iterator.next();
            // 只校验列表中第一笔订单是否为页面传进来的purchaseId且已支付
            if (purchase.getPurchaseId().getValue().equals(purchaseId) &&
                    purchase.getStatus() == PurchaseStatus.PAID) {
                LogUtils.logDebug("---RuPayImpl---replenishment confirm purchase : " + purchase.toString());
                RecordManager.getInstance().recordConsumeStart(payImpl.getChannelName(), purchaseId, payImpl.uid);

                PurchaseInfo purchaseInfo = new PurchaseInfo();
                purchaseInfo.setReceipt(purchase.getPurchaseId().getValue());
                // The invoice id is stored as the receipt signature, and the pair is sent with the
                // flag set to false, where the normal pay path passes true.
                purchaseInfo.setReceiptSignature(purchase.getInvoiceId().getValue());

                AccountApi.verifyRustorePurchase(
                        activity, payImpl.orderId, purchaseInfo.getReceipt(), purchaseInfo.getReceiptSignature(),
                        "", false, new ReceiptVerifyObserver(this, activity, purchaseInfo)
                );
            } else {
                payImpl.notifyConsumeFailure(activity, 204);
            }
        }
    }

}
