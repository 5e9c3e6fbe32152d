/*
 * Shared state and result plumbing for pay channels. pay, consume, querySkuDetails and setUid only
 * store the callback and the order fields, and the channel subclasses call the notify helpers with
 * the outcome. Each callback kind holds only the latest one, and orderId, productId and uid are
 * overwritten by each call, so a notify reports whatever the last call stored. A notify that runs
 * before any of those calls finds empty strings and a null callback, which is skipped.
 */
package com.wellevia.global.core.moudle.pay;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.record.RecordManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base pay channel: records results and forwards them to the callbacks on the UI thread.
 */
public abstract class BasePay implements PayHandler {

    private final String logTag = "---BasePay---";

    /**
     * Null until the matching pay, consume or querySkuDetails call sets it; every notify helper
     * checks for null before calling.
     */
    protected IGWSdkAPICallback.ISdkPayCallback payCallback;
    protected IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;
    protected IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback;

    // Public, like the notify and payload helpers below: the RuStore and TapTap listener classes
    // of other packages read them.
    public String orderId = "";
    public String productId = "";
    public String uid = "";


    /**
     * Used as the channel label in every RecordManager report made here.
     */
    public abstract String getChannelName();

    public void notifyPaySuccess(Activity activity, PurchaseInfo purchaseInfo) {
        LogUtils.debug(logTag + "paySuccess");
        // The report is sent at once on the calling thread. The lambda reads orderId only when it
        // runs on the UI thread, so a new pay in between would change the id passed to
        // onPaySuccess.
        RecordManager.getInstance().reportPayResult(getChannelName(), productId, uid, orderId, "success", "");
        activity.runOnUiThread(() -> {
            if (payCallback != null) {
                payCallback.onPaySuccess(orderId, purchaseInfo);
            }
        });
    }

    public void notifyPayFailure(Activity activity, int errorCode) {
        LogUtils.e(logTag + "payFail: " + errorCode);
        activity.runOnUiThread(() -> {
            // Here the report itself runs inside the UI-thread block, unlike success and cancel,
            // which report first.
            RecordManager.getInstance().reportPayResult(getChannelName(), productId, uid, orderId, "failed", Integer.toString(errorCode));
            if (payCallback != null) {
                payCallback.onPayFailure(errorCode);
            }
        });
    }

    public void notifyPayCancel(Activity activity) {
        LogUtils.debug(logTag + "payCancel");
        RecordManager.getInstance().reportPayResult(getChannelName(), productId, uid, orderId, "cancel", "");
        activity.runOnUiThread(() -> {
            if (payCallback != null) {
                payCallback.onPayCancel();
            }
        });
    }

    public void notifyQuerySuccess(Activity activity, List<String> productIdList, List<Product> productList) {
        // productList must not be null, because toString is called on it before anything else.
        LogUtils.debug(logTag + "queryProductSuccess" + productList.toString());
        recordQueryResult(productIdList, productList);
        activity.runOnUiThread(() -> {
            if (skuDetailsCallback != null) {
                skuDetailsCallback.onQuerySuccess(productList);
            }
        });
    }

    /**
     * Builds the list of ids that came back and the list of requested ids that did not, then
     * reports each list only if it is non-empty. Example: requesting [a, b, c] and getting back a
     * and c gives found [a, c] and missing [b]. A requested id listed twice and not returned
     * appears twice in the missing list.
     */
    private void recordQueryResult(List<String> productIdsOutSide, List<Product> productList) {
        List<String> noDetailList = new ArrayList<>();
        List<String> existProductId = new ArrayList<>();
        for (Product product : productList) {
            existProductId.add(product.getProductId());
        }
        for (String productId : productIdsOutSide) {
            if (!existProductId.contains(productId)) {
                noDetailList.add(productId);
            }
        }
        if (!existProductId.isEmpty()) {
            RecordManager.getInstance().reportQueryProductFound(this.getChannelName(), existProductId.toString());
        }
        if (!noDetailList.isEmpty()) {
            RecordManager.getInstance().reportQueryProductMissing(this.getChannelName(), noDetailList.toString());
        }
    }

    public void notifyNoConsume(Activity activity) {
        LogUtils.debug(logTag + "callbackOnNoConsume");
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onNoConsume();
            }
        });
    }

    public void notifyQueryFailure(Activity activity, List<String> productIdList, int responseCode, String message) {
        LogUtils.e(logTag + "queryProductFailed: " + responseCode + " " + message);
        // The reason is joined as code:message; for example, 3 and timeout give 3:timeout.
        RecordManager.getInstance().reportQueryProductFailure(this.getChannelName(), productIdList.toString(), String.format("%s:%s", responseCode, message));
        activity.runOnUiThread(() -> {
            if (skuDetailsCallback != null) {
                skuDetailsCallback.onQueryFailure(responseCode);
            }
        });
    }

    public void notifyConsumeFailure(Activity activity, int errorCode) {
        LogUtils.e(logTag + "callbackOnConsumeFailure: " + errorCode);
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeFailure(errorCode);
            }
        });
    }

    public void notifyConsumeSuccess(Activity activity) {
        LogUtils.debug(logTag + "callbackOnConsumeSuccess");
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    /**
     * Puts each map entry into one flat JSON object of strings. An entry that put rejects is
     * logged and skipped while the rest still go in, and an empty map gives {}.
     */
    public String buildDevelopPayLoad(Map<String, String> developerPayLoadMap) {
        JSONObject developPayLoad = new JSONObject();
        for (Map.Entry<String, String> entry : developerPayLoadMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                developPayLoad.put(key, value);
            } catch (JSONException e) {
                LogUtils.debug("getDevelopPayLoad error", e);
            }
        }
        return developPayLoad.toString();
    }

    @Override
    public void setUid(Activity activity, String uid) {
        this.uid = uid;
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIdList, boolean isNewRequest, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // No query runs here; this only reports the start with the requested ids and keeps the
        // callback for notifyQuerySuccess or notifyQueryFailure.
        RecordManager.getInstance().reportQueryProductStart(getChannelName(), productIdList.toString());
        this.skuDetailsCallback = callback;
    }

    @Override
    public void consume(Activity activity, String uid, String purchaseToken, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        this.consumeCallback = callback;
        this.uid = uid;
        this.productId = purchaseToken;
    }

    @Override
    public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        this.payCallback = callback;
        this.uid = payRequestBean.getUid();
        this.productId = payRequestBean.getProductId();
        // The gateway order id becomes the orderId sent in reports and in onPaySuccess.
        this.orderId = payRequestBean.getGatewayOrderId();
    }

    @Override
    public void handleIntent(Intent intent) {
        // Delegates to the interface default, which does nothing.
        PayHandler.super.handleIntent(intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Overrides the interface default without calling it, so this base class never sets the shared
     * initialized flag.
     */
    @Override
    public void initialize(Activity activity, InitParam initParam) {
    }
}
