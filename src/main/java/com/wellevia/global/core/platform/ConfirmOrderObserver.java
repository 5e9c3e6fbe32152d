/*
 * Handles the server's reply to the order confirmation that SdkPayCallback sends after a
 * successful purchase. On success it passes the reply and the order, role and server ids held by
 * the SdkPayCallback to DeviceInfoProvider.recordConfirmOrder, which logs analytics events. On
 * error it only logs, and the request tag is the context's string form.
 */
package com.wellevia.global.core.platform;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.net.observer.base.UIObserver;

class ConfirmOrderObserver extends UIObserver<ConfirmOrderBean> {
    final SdkPayCallback sdkPayCallback;

    ConfirmOrderObserver(SdkPayCallback payCallback, Context context) {
        super(context);
        this.sdkPayCallback = payCallback;
    }

    @Override
    protected void onSuccess(ConfirmOrderBean confirmOrderBean) {
        DeviceInfoProvider.recordConfirmOrder(confirmOrderBean, this.sdkPayCallback.gameOrderId, this.sdkPayCallback.orderId, this.sdkPayCallback.gameRoleId, this.sdkPayCallback.gameServerId);
    }

    @Override
    protected void onError(int code, String errorMsg) {
        LogUtils.error("---UIObserver---"  + "   confirmOrder--\tcode:" + code + "\terrorMsg:" + errorMsg);
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }
}
