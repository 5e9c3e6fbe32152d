/*
 * Sells and restores Honor consumable products through the Honor IAP client, which is fetched from
 * the activity on every call. pay gets a purchase intent and opens the Honor screen with
 * REQUEST_CODE_PAY. The screen's result comes back through onActivityResult, which sends a paid
 * receipt to submitPurchase. consume searches the owned purchases for one product and submits its
 * stored receipt the same way. submitPurchase reports the receipt to the server and calls
 * consumePurchase only on success; the needPay flag carried along decides whether the base class's
 * pay or consume notifications are used.
 */
package com.wellevia.global.core.moudle.pay.honor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.hihonor.iap.sdk.ApiException;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.hihonor.iap.sdk.bean.ProductInfoReq;
import com.hihonor.iap.sdk.bean.PurchaseIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Honor IAP pay channel (pay type 6). Like the Huawei channel, a paid purchase is sent to the
 * server (under the SDK order id) before it is consumed, so only a purchase the server accepted
 * is consumed and reported as paid.
 */
public class HonorPayManager extends BasePay {

    private static final String LOG_TAG = "---HonorPayManager---";

    /**
     * Request code of the Honor purchase screen.
     */
    private static final int REQUEST_CODE_PAY = 6003;

    /**
     * Honor price type of consumable products.
     */
    private static final int PRICE_TYPE_CONSUMABLE = 0;

    /**
     * Failure code when the purchase screen cannot be opened (the same as the Huawei channel's).
     */
    private static final int ERROR_START_PAY = 60090;

    /**
     * Holder class: the single instance is created once, on the first getInstance call, through
     * class initialisation.
     */
    private static class InstanceHolder {
        private static final HonorPayManager INSTANCE = new HonorPayManager();
    }

    public static HonorPayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getChannelName() {
        return "Honor";
    }

    /**
     * The Honor client needs no setup before use.
     */
    @Override
    public void initialize(Activity activity, InitParam initParam) {
        // Only the shared ready flag is set; nothing is called on the Honor client.
        PayHandler.initialized.set(true);
    }

    @Override
    public void querySkuDetails(final Activity activity, final List<String> productIdList, boolean isNewRequest,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        super.querySkuDetails(activity, productIdList, isNewRequest, callback);
        ProductInfoReq req = new ProductInfoReq();
        // Only consumable products are requested, matching the price type that pay and consume
        // use.
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        req.setProductIds(productIdList);
        Iap.getIapClient(activity).getProductInfo(req)
                .addOnSuccessListener(result -> {
                    List<Product> products = new ArrayList<>();
                    for (ProductInfo productInfo : result.getProductInfos()) {
                        Product product = new Product();
                        product.setProductId(productInfo.getProductId());
                        product.setTitle(productInfo.getProductName());
                        product.setDesc(productInfo.getProductDesc());
                        product.setCurrency(productInfo.getCurrency());
                        // Micro units, like the other channels.
                        product.setPrice(Long.toString(productInfo.getMicrosPrice()));
                        product.setSymbolPrice(productInfo.getPrice());
                        products.add(product);
                    }
                    // The requested id list goes back with the products, so an id that Honor did
                    // not return has no entry.
                    notifyQuerySuccess(activity, productIdList, products);
                })
                .addOnFailureListener(e -> notifyQueryFailure(activity, productIdList, getErrorCode(e), e.getMessage()));
    }

    /**
     * The order id here is the SDK order id, which also travels in the purchase payload.
     */
    @Override
    public void pay(final Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        super.pay(activity, payRequestBean, callback);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        // The payload is built from a one-entry map: sdkOrderId mapped to the inherited orderId.
        req.setDeveloperPayload(buildDevelopPayLoad(Collections.singletonMap("sdkOrderId", orderId)));
        Iap.getIapClient(activity).createPurchaseIntent(req)
                .addOnSuccessListener(result -> {
                    try {
                        // The screen's outcome arrives later in onActivityResult, matched by this
                        // request code; nothing is reported to the game here.
                        activity.startActivityForResult(result.getIntent(), REQUEST_CODE_PAY);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.error(LOG_TAG + "start pay fail: " + e.getMessage());
                        notifyPayFailure(activity, ERROR_START_PAY);
                    }
                })
                .addOnFailureListener(e -> notifyPayFailure(activity, getErrorCode(e)));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode != REQUEST_CODE_PAY) {
            return;
        }
        PurchaseResultInfo resultInfo = Iap.parsePurchaseResultInfoFromIntent(data);
        LogUtils.debug(LOG_TAG + "pay result: " + resultInfo.getReturnCode());
        // A return code of 0 is handled as a paid purchase. Its data and signature become the
        // receipt, which must still pass the server and be consumed before the game hears of
        // success.
        if (resultInfo.getReturnCode() == 0) {
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.setReceipt(resultInfo.getPurchaseData());
            purchaseInfo.setReceiptSignature(resultInfo.getSignature());
            submitPurchase(activity, purchaseInfo, true);
        } else if (resultInfo.getReturnCode() == Iap.ORDER_STATE_CANCEL) {
            notifyPayCancel(activity);
        } else {
            notifyPayFailure(activity, resultInfo.getReturnCode());
        }
    }

    /**
     * Called with (uid, productId): an owned, unconsumed purchase of productId is submitted to the
     * server and consumed before a new one starts.
     */
    @Override
    public void consume(final Activity activity, String uid, final String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        super.consume(activity, uid, productId, callback);
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(PRICE_TYPE_CONSUMABLE);
        // All owned consumable purchases are fetched, not only this product's, so the list is
        // searched below.
        Iap.getIapClient(activity).obtainOwnedPurchases(req)
                .addOnSuccessListener(result -> {
                    List<String> dataList = result.getPurchaseDataList();
                    List<String> signatureList = result.getSignatureList();
                    // The data and signature lists are paired by index, and the loop stops at the
                    // shorter one, so neither list is read past its end.
                    for (int i = 0; i < dataList.size() && i < signatureList.size(); i++) {
                        // A purchase matches when its data JSON holds this productId; data that
                        // does not parse reads as empty, so it never matches a non-empty id. For
                        // example, with owned data for products A and B and productId B, the
                        // second entry is submitted.
                        if (productId.equals(readField(dataList.get(i), "productId"))) {
                            // Inside the lambda, this is the manager, so this.uid is the uid
                            // field, not the parameter.
                            RecordManager.getInstance().recordOwnedPurchase(getChannelName(), productId, this.uid);
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            purchaseInfo.setReceipt(dataList.get(i));
                            purchaseInfo.setReceiptSignature(signatureList.get(i));
                            submitPurchase(activity, purchaseInfo, false);
                            // Only the first match is handled per call; returning here also skips
                            // the no-consume report.
                            return;
                        }
                    }
                    // Reached when no owned purchase matches, including when the owned lists are
                    // empty.
                    notifyNoConsume(activity);
                })
                .addOnFailureListener(e -> notifyConsumeFailure(activity, getErrorCode(e)));
    }

    /**
     * Sends the purchase to the server, then consumes it; needPay routes the outcome to the pay
     * or the consume callback. A purchase found by consume is submitted without an order id.
     */
    private void submitPurchase(final Activity activity, final PurchaseInfo purchaseInfo, final boolean needPay) {
        AccountApi.consumeInAppPurchase(activity, needPay ? orderId : "", purchaseInfo.getReceipt(),
                purchaseInfo.getReceiptSignature(), needPay, new GameObserver<Object>(activity) {
                    @Override
                    protected void onSuccess(Object data) {
                        RecordManager.getInstance().recordVerifyResult(getChannelName(), productId, uid, "success", "");
                        // The Honor consume runs only after the server has accepted the receipt.
                        // On a server error the purchase stays owned, so a later consume call
                        // finds it again.
                        consumePurchase(activity, purchaseInfo, needPay);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        RecordManager.getInstance().recordVerifyResult(getChannelName(), productId, uid, "failed", msg);
                        if (needPay) {
                            notifyPayFailure(activity, code);
                        } else {
                            notifyConsumeFailure(activity, code);
                        }
                    }

                    @Override
                    protected String setTag() {
                        return activity.toString();
                    }
                });
    }

    private void consumePurchase(final Activity activity, final PurchaseInfo purchaseInfo, final boolean needPay) {
        ConsumeReq req = new ConsumeReq();
        // The purchase token is read from the receipt JSON. A receipt that does not parse gives an
        // empty token, and the consume request is still sent with it.
        req.setPurchaseToken(readField(purchaseInfo.getReceipt(), "purchaseToken"));
        Iap.getIapClient(activity).consumePurchase(req)
                .addOnSuccessListener(result -> {
                    RecordManager.getInstance().recordConsumeResult(getChannelName(), productId, uid, orderId, "success", "");
                    if (needPay) {
                        // The game gets the same receipt that the server accepted.
                        notifyPaySuccess(activity, purchaseInfo);
                    } else {
                        notifyConsumeSuccess(activity);
                    }
                })
                .addOnFailureListener(e -> {
                    // The code is converted once, so the record and the notification carry the
                    // same value.
                    int code = getErrorCode(e);
                    RecordManager.getInstance().recordConsumeResult(getChannelName(), productId, uid, orderId, "failed", Integer.toString(code));
                    if (needPay) {
                        notifyPayFailure(activity, code);
                    } else {
                        notifyConsumeFailure(activity, code);
                    }
                });
    }

    /**
     * A field of the purchase data JSON; empty when the data does not parse.
     */
    private String readField(String purchaseData, String name) {
        try {
            // optString returns an empty string for a missing field, so a missing field and bad
            // JSON both read as empty.
            return new JSONObject(purchaseData).optString(name);
        } catch (JSONException e) {
            LogUtils.logException(LOG_TAG, e);
            return "";
        }
    }

    /**
     * The Honor error code, or -1 for any other exception.
     */
    private int getErrorCode(Exception e) {
        return e instanceof ApiException ? ((ApiException) e).getErrorCode() : -1;
    }
}
