/*
 * Receives one purchase's outcome from a payment channel and ends the flow that
 * DeviceInfoProvider.pay started. It holds the product, game order, order id, role, server,
 * Activity and user captured in startGatewayPay. Cancel and failure end the flow through
 * DeviceInfoProvider. Success is reported to the game and the order is then confirmed with the
 * server, where ConfirmOrderObserver reads these same fields.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.moudle.pay.PayResult;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.ConvertUtil;

class SdkPayCallback implements IGWSdkAPICallback.ISdkPayCallback {
    final String productId;
    final String gameOrderId;
    final String orderId;
    final String gameRoleId;
    final String gameServerId;
    final Activity activity;
    final UserInfo userInfo;

    SdkPayCallback(String productId, Activity activity, String gameOrderId, String orderId, String gameRoleId, String gameServerId, UserInfo userInfo) {
        this.productId = productId;
        this.activity = activity;
        this.gameOrderId = gameOrderId;
        this.orderId = orderId;
        this.gameRoleId = gameRoleId;
        this.gameServerId = gameServerId;
        this.userInfo = userInfo;
    }

    @Override
    public void onPayCancel() {
        DeviceInfoProvider.onPayCancelled(productId);
        LogUtils.info("---PayAssistPlatform---" + "支付取消");
    }

    @Override
    public void onPayFailure(int errorCode) {
        PayResult result = PayResult.unknownResult(activity, errorCode);
        LogUtils.error("---PayAssistPlatform---" + "支付失败 code = " + result.code + " errorMsg = " + result.message);
        // The failure reaches the game only after the user confirms the error dialog, and isPaying
        // stays true until then.
        AlertDialogUtil.showErrorDialog(activity, result.code, result.message, new AlertDialogUtil.AlertCallback() {
            @Override
            public void onConfirm() {
                DeviceInfoProvider.handlePayFail(productId, result.code, result.message);
            }
        });
    }

    @Override
    public void onPaySuccess(String purchaseInfoStr, PurchaseInfo purchaseInfo) {
        LogUtils.info("---PayAssistPlatform---" + "支付成功" + purchaseInfoStr);
        // The game hears of success before the confirmation request is sent. The confirmation
        // result only drives analytics in ConfirmOrderObserver.
        DeviceInfoProvider.notifyPaySuccess(productId);
        long channelId = ConvertUtil.getChannelId();
        ConfirmOrderObserver confirmOrderObserver = new ConfirmOrderObserver(this, activity);
        // Xsolla confirms with this.orderId and the raw purchase string. Every other channel sends
        // the receipt and its signature with the captured uid and token, so purchaseInfo must be
        // non-null on that path.
        if (Constant.isXsollaPay(activity)) {
            AccountApi.confirmOrder(activity, this.orderId, purchaseInfoStr, confirmOrderObserver);
        } else {
            AccountApi.confirmOrderWithReceipt(
                    activity,
                    channelId,
                    this.userInfo.getUid(),
                    this.gameOrderId,
                    this.gameRoleId,
                    this.gameServerId,
                    purchaseInfoStr,
                    this.userInfo.getToken(),
                    purchaseInfo.getReceiptSignature(),
                    purchaseInfo.getReceipt(),
                    confirmOrderObserver);
        }
    }
}
