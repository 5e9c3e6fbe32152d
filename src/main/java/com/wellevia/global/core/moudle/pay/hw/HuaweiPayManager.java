/*
 * Runs Huawei in-app purchases behind the PayHandler interface as one shared instance: it queries
 * product details, buys a product, and consumes a product the user already owns. A purchase goes
 * through a product query, then a purchase screen launched with request code 6002, then
 * onActivityResult, then server verification through AccountApi, and finally consumption, after
 * which the pay callback is told. A consume call goes through an environment check (with an
 * optional resolution screen on request code 6001), then a scan of owned purchases, then the same
 * verification and consumption, and ends on the consume callback. The callbacks, order id, product
 * id and uid live in fields shared by every flow, so each notify and record call reports whatever
 * the latest pay or checkEnvAndPay stored. The host activity must forward its results to
 * onActivityResult for either flow to finish.
 */
package com.wellevia.global.core.moudle.pay.hw;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no lock and one set of flow fields, so a second pay or consume started before the first
 * ends overwrites the callbacks and ids that the first flow's pending listeners still read.
 */
public class HuaweiPayManager implements PayHandler {

    private final String logTag = "---HuaweiPayManager---";

    /**
     * Set by pay and by startConsumeFlow respectively; either may be null, and every notify method
     * checks before calling it.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkConsumeCallback consumeCallback;

    /**
     * Set only from the pay request; the consume flow never resets it, so consume-side records
     * carry the last pay's order id, or an empty string before any pay.
     */
    private String gatewayOrderId = "";
    private String productId = "";

    /**
     * The holder class is loaded only on the first getInstance call, and class initialisation
     * guarantees the single instance is created once.
     */
    public static class InstanceHolder {
        static HuaweiPayManager instance = new HuaweiPayManager();
    }

    public static HuaweiPayManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set by pay and by checkEnvAndPay; read by the RecordManager calls and passed on again when
     * an owned product is re-checked.
     */
    private String uid = "";

    /**
     * Each pay notifier records the outcome before calling back, so the record is written even
     * when no pay callback is set.
     */
    private void notifyPayCancel() {
        RecordManager.getInstance().recordPayResult("Huawei", productId, uid, gatewayOrderId, "cancel", "");
        if (payCallback != null) {
            payCallback.onPayCancel();
        }
    }

    private void notifyPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
        RecordManager.getInstance().recordPayResult("Huawei", productId, uid, gatewayOrderId, "success", "");
        if (payCallback != null) {
            payCallback.onPaySuccess(orderId, purchaseInfo);
        }
    }

    private void notifyPayFailure(int error) {
        // The error is recorded as its decimal text, so -5 is stored as "-5".
        RecordManager.getInstance().recordPayResult("Huawei", productId, uid, gatewayOrderId, "failed", Integer.toString(error));

        if (payCallback != null) {
            payCallback.onPayFailure(error);
        }
    }

    private void notifyConsumeSuccess() {
        if (consumeCallback != null) {
            consumeCallback.onConsumeSuccess();
        }
    }

    /**
     * Unlike the pay notifiers, the consume notifiers write no RecordManager entry; this one only
     * logs the code and the calling thread's name.
     */
    private void notifyConsumeFailure(int error) {
        LogUtils.debug(logTag + "consumeFinish:" + error);
        LogUtils.debug(logTag + "Thread: " + Thread.currentThread().getName());
        if (consumeCallback != null) {
            consumeCallback.onConsumeFailure(error);
        }
    }

    /**
     * Fired when no owned purchase matches, or when the owned-purchase result is null, which tells
     * the caller there is nothing to consume.
     */
    private void notifyNoConsume() {
        if (consumeCallback != null) {
            consumeCallback.onNoConsume();
        }
    }

    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        // The purchase it finds is later verified with an empty order id and with needPay false,
        // so every outcome goes to the consume callback.
        startConsumeFlow(activity, productId, uid, false, consumeCallback);
    }

    private void startConsumeFlow(
            Activity activity, String productId, String uid, boolean payAfter, IGWSdkAPICallback.ISdkConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
        checkEnvAndPay(activity, uid, productId, "", false);
    }

    @Override
    public void setUid(Activity activity, String uid) {


    }


    /**
     * Records the query, then maps each returned ProductInfo to a Product. The callback gets only
     * the products Huawei returned, in the order Huawei returned them; ids that Huawei left out
     * are only recorded.
     */
    @Override
    public void querySkuDetails(final Activity activity, final List<String> productIds, boolean inApp, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {

        RecordManager.getInstance().recordQueryProducts("Huawei", productIds.toString());
        HuaweiIapClient.queryProducts(activity, productIds,
                new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult productResult) {

                        final List<ProductInfo> productInfos = productResult.getProductInfoList();

                        List<Product> products = new ArrayList<>();
                        for (final ProductInfo productInfo : productInfos) {
                            Product product = new Product();
                            product.setProductId(productInfo.getProductId());
                            product.setDesc(productInfo.getProductDesc());
                            product.setCurrency(productInfo.getCurrency());
                            // Price holds micro-units as text, so a price of 6.99 arrives as
                            // 6990000 and is stored as "6990000". The display price string goes
                            // into the symbol price.
                            product.setPrice(Long.toString(productInfo.getMicrosPrice()));
                            product.setSymbolPrice(productInfo.getPrice());
                            product.setTitle(productInfo.getProductName());
                            products.add(product);
                        }

                        reportMissingProducts(productIds, productInfos);
                        callback.onQuerySuccess(products);
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int errorCode = getHuaweiErrorCode(e);
                        RecordManager.getInstance().recordQueryProductsFailure("Huawei", productIds.toString(), Integer.toString(errorCode));
                        callback.onQueryFailure(getHuaweiErrorCode(e));
                    }
                });

    }

    @Override
    public void pay(final Activity activity, final PayRequestBean params,
                    final IGWSdkAPICallback.ISdkPayCallback callback) {
        // The callback and the request's ids are stored before any async call, because every later
        // stage, onActivityResult included, reads them from the fields.
        this.payCallback = callback;

        gatewayOrderId = params.getGatewayOrderId();
        productId = params.getProductId();
        uid = params.getUid();

        // Diagnostic only: it runs alongside the purchase and never changes its outcome.
        checkSandboxStatus(activity);
        LogUtils.debug(logTag + "gatewayOrderId:" + params.getGatewayOrderId());
        // 先查询产品，查询成功且产品列表不为空时才调用支付接口
        final List<String> productIds = new ArrayList<>();
        productIds.add(params.getProductId());
        HuaweiIapClient.queryProducts(activity, productIds,
                new OnSuccessListener<ProductInfoResult>() {
                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        List<ProductInfo> productList = result.getProductInfoList();
                        reportMissingProducts(productIds, productList);
                        // An empty list means Huawei offers no such product. This is reported as
                        // pay failure -5 and the purchase screen is not launched.
                        if (productList.isEmpty()) {
                            LogUtils.error(logTag + "queryProductInfo " + "is isEmpty");
                            notifyPayFailure(-5);
                        } else {
                            //调用支付接口;
                            String payLoad = buildPayExtra(params.getGatewayOrderId(), params.getUid(),
                                    params.getGameRoleId(), params.getGameServerId());
                            // The JSON payload built from the gateway order id, uid, role id and
                            // server id goes into the purchase intent together with the product
                            // id.
                            HuaweiIapClient.createPurchaseIntent(activity, params.getProductId(), payLoad,
                                    new OnSuccessListener<PurchaseIntentResult>() {
                                        @Override
                                        public void onSuccess(PurchaseIntentResult resultPay) {

                                            Status status = resultPay.getStatus();
                                            // The purchase screen is the status's resolution, and
                                            // its result comes back through onActivityResult with
                                            // request code 6002. If there is no resolution, or
                                            // launching it throws, pay fails with 60090.
                                            if (status.hasResolution()) {
                                                try {
                                                    status.startResolutionForResult(activity,
                                                            6002);
                                                } catch (IntentSender.SendIntentException e) {
                                                    LogUtils.error(
                                                            logTag + "start iap is fail");
                                                    notifyPayFailure(60090);
                                                }
                                            } else {
                                                LogUtils.error(logTag + "start iap is fail");
                                                notifyPayFailure(60090);
                                            }
                                        }
                                    }, new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            int code = getHuaweiErrorCode(e);
                                            notifyPayFailure(code);
                                        }
                                    });
                        }
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int errorCode = getHuaweiErrorCode(e);
                        RecordManager.getInstance().recordPayQueryFailure("Huawei", params.getProductId(), Integer.toString(errorCode));
                        notifyPayFailure(errorCode);
                    }
                });
    }

    private void checkSandboxStatus(final Activity resActivity) {

        // Returns at once unless LogUtils reports debug mode. Otherwise it asks Huawei IAP whether
        // sandbox testing is active, and both outcomes are only logged.
        if (!LogUtils.isDebug()) {
            return;
        }
        IapClient mClient = Iap.getIapClient(resActivity);
        IsSandboxActivatedReq req = new IsSandboxActivatedReq();
        Task<IsSandboxActivatedResult> task = mClient.isSandboxActivated(req);
        task.addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
            @Override
            public void onSuccess(IsSandboxActivatedResult result) {

                LogUtils.debug(logTag + "IAP isSandboxActivated success" + " getIsSandboxUser=" + result.getIsSandboxUser() + " result.getIsSandboxApk()=" + result.getIsSandboxApk() + " result.getVersionFrMarket()=" + result.getVersionFrMarket() + " result.getVersionFrMarket()=" + result.getVersionInApk());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    LogUtils.error(logTag + " isSandboxActivated onFailure:" + "returnCode=" + apiException.getStatusCode());
                } else {
                    LogUtils.error(logTag + "isSandboxActivated fail:" + e.getMessage());
                }

            }
        });
    }

    /**
     * Sends the receipt and its signature to the server along with the order id and needPay. The
     * purchase is consumed only after the server accepts it, so a rejected purchase stays
     * unconsumed on Huawei's side. needPay picks which callback hears the outcome: true for the
     * pay flow, false for the consume flow.
     */
    private void verifyOrder(final Activity resActivity, final String orderId, final PurchaseInfo purchaseInfo, final boolean needPay) {
        LogUtils.debug(logTag + ("verifyOrder:") + "orderId:" + orderId + "purchaseInfo:" + purchaseInfo.toString());
        AccountApi.verifyInAppPurchaseAlt(resActivity, orderId, purchaseInfo.getReceipt(),
                purchaseInfo.getReceiptSignature(), needPay, new GameObserver<Object>(resActivity) {
                    @Override
                    protected String setTag() {
                        return resActivity.toString();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // The server's error code is passed on unchanged to whichever callback
                        // needPay selects.
                        RecordManager.getInstance().recordVerifyResult("Huawei", productId, uid, "failed", errorMsg);
                        if (needPay) {
                            // 支付成功但是服务端验证失败

                            notifyPayFailure(errorCode);
                        } else {
                            notifyConsumeFailure(errorCode);
                        }
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        RecordManager.getInstance().recordVerifyResult("Huawei", productId, uid, "success", "");
                        consumeOwnedPurchase(resActivity, purchaseInfo, needPay, orderId);
                    }
                });


    }

    /**
     * Consumes by the receipt text. Success here is what finally reports pay success (with the
     * order id and purchase info) or consume success.
     */
    private void consumeOwnedPurchase(Activity resActivity, final PurchaseInfo purchaseInfo, final boolean needPay, final String orderId) {// 处理IAP流程中消耗商品逻辑

        LogUtils.debug(logTag + ("consumeOwnedPurchase") + " start");
        HuaweiIapClient.consumePurchase(resActivity, purchaseInfo.getReceipt(),
                new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                    @Override
                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                        // the information of consuming consumable success

                        RecordManager.getInstance().recordConsumeResult("Huawei", productId, uid, gatewayOrderId, "success", "");
                        if (needPay) {
                            notifyPaySuccess(orderId, purchaseInfo);
                        } else {
                            notifyConsumeSuccess();
                        }
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        RecordManager.getInstance().recordConsumeResult("Huawei", productId, uid, gatewayOrderId, "failed", Integer.toString(getHuaweiErrorCode(e)));
                        if (needPay) {
                            notifyPayFailure(getHuaweiErrorCode(e));
                        } else {
                            notifyConsumeFailure(getHuaweiErrorCode(e));

                        }

                    }
                });

    }

    /**
     * Returns a PurchaseInfo holding the receipt and signature of the owned purchase to consume,
     * or null when either list is null or nothing matches.
     */
    private PurchaseInfo findMatchingPurchase(final OwnedPurchasesResult result, String productId) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
        List<String> inAppSignature = result.getInAppSignature();
        if (inAppPurchaseDataList == null || inAppSignature == null) {
            return null;
        }
        // With an empty product id and both lists non-empty, the first entry is returned without
        // checking its state. An empty id with an empty data list skips the loop and returns null.
        if (TextUtils.isEmpty(productId) && !inAppPurchaseDataList.isEmpty() && !inAppSignature.isEmpty()) {
            purchaseInfo.setReceipt(inAppPurchaseDataList.get(0));
            purchaseInfo.setReceiptSignature(inAppSignature.get(0));
            return purchaseInfo;
        }
        for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
            String receipt = inAppPurchaseDataList.get(i);
            // Signatures are paired with receipts by index.
            String receiptSignature = inAppSignature.get(i);
            try {
                InAppPurchaseData data = new InAppPurchaseData(receipt);
                int state = data.getPurchaseState();
                String id = data.getProductId();
                // Only purchase state 0 with an exactly equal product id matches, and the first
                // such entry wins.
                if (state == 0 && productId.equals(id)) {
                    // 该商品已购买且未操作（消耗或者确认的待办任务），flag后续进行消耗
                    purchaseInfo.setReceipt(receipt);
                    purchaseInfo.setReceiptSignature(receiptSignature);
                    return purchaseInfo;
                }
            } catch (JSONException e) {
                // A receipt that doesn't parse as JSON is logged and skipped, and the scan goes on
                // with the next entry.
                LogUtils.logException(logTag, e);
            }
        }
        return null;
    }

    /**
     * Handles request code 6001, which resumes the consume flow after the environment resolution,
     * and request code 6002, which ends the purchase screen. Any other request code is only
     * logged.
     */
    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.debug(logTag + "requestCode:" + requestCode + "  resultCode:" + resultCode);

        if (requestCode == 6001) {
            // A missing extra reads as 1, which counts as failure.
            int returnCode = data.getIntExtra("returnCode", 1);
            if (returnCode == 0) {
                //start pay flow
                obtainOwnedPurchases(activity, productId, "", false);
            } else {
                // The request code 6001 itself is passed as the error code.
                notifyConsumeFailure(requestCode);
            }

        }
        if (requestCode == 6002) {
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case 0: {
                    //pay success
                    // 支付成功后，使用服务端接口处理支付信息
                    LogUtils.debug(logTag + ("onActivityResult:") + "pay success");
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                    purchaseInfo.setReceipt(inAppPurchaseData);
                    purchaseInfo.setReceiptSignature(inAppDataSignature);
                    LogUtils.debug(logTag + "gateOrderId:" + gatewayOrderId);
                    // Verification uses the order id stored by pay, with needPay true, so the
                    // result reaches the pay callback.
                    verifyOrder(activity, gatewayOrderId, purchaseInfo, true);

                    break;
                }
                case 60051: {
                    // 已拥有该商品，重新查询已购买商品并验证
                    LogUtils.debug(logTag + ("onActivityResult:") + "product owned");
                    // Re-runs the environment check and the owned-purchase scan with the stored
                    // ids and needPay true. The product already owned is then verified and
                    // consumed against the current order instead of being bought again.
                    checkEnvAndPay(activity, uid, productId, gatewayOrderId, true);
                    break;
                }
                case 60000: {
                    //pay cancel
                    LogUtils.debug(logTag + ("onActivityResult:") + "pay cancel");
                    notifyPayCancel();
                    break;
                }
                case -1: {
                    //pay failed
                    LogUtils.debug(logTag + ("onActivityResult:") + "pay failed");
                    notifyPayFailure(-1);
                    break;
                }
                default: {
                    //pay failed
                    LogUtils.debug(logTag + ("onActivityResult:") + "other default:" + purchaseResultInfo.getReturnCode());
                    // Any other return code is passed straight through as the failure code.
                    notifyPayFailure(purchaseResultInfo.getReturnCode());
                    break;
                }
            }
        }
    }

    /**
     * 初始化环境，成功后调用查询
     */
    private void checkEnvAndPay(final Activity activity, String uid, final String productId, final String orderId, final boolean needPay) {
        // Stores uid and productId before the async check, so the record calls made later in this
        // flow use them.
        this.uid = uid;
        this.productId = productId;
        HuaweiIapClient.checkEnvReady(activity, new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // When the environment is ready, the flow goes straight to scanning owned
                // purchases with the same order id and needPay.
                obtainOwnedPurchases(activity, productId, orderId, needPay);

            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {// 获取环境检查异常
                int returnCode = getHuaweiErrorCode(e);
                LogUtils.error(logTag + "is not support:  " + returnCode);
                // A 60050 failure whose status has a resolution launches that resolution with
                // request code 6001, and the flow resumes in onActivityResult. Every other failure
                // branch here reports through the consume callback, whichever flow called it.
                if (returnCode == 60050) {
                    IapApiException iapApiException = (IapApiException) e;
                    final Status status = iapApiException.getStatus();
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(activity,
                                    6001);// 启动完
                            // 账户流程后的ActivityResult 轮转到onActivityResult()进行处理。
                        } catch (IntentSender.SendIntentException exp) {
                            LogUtils.error(logTag + "启动支付失败");
                            notifyConsumeFailure(iapApiException.getStatusCode());
                        }
                    } else {
                        LogUtils.error(logTag + "启动支付失败");
                        notifyConsumeFailure(iapApiException.getStatusCode());
                    }

                } else {
                    notifyConsumeFailure(returnCode);
                }
            }
        });
    }


    /**
     * Fetches the user's owned purchases, picks the one matching productId, and hands it to
     * verifyOrder with the given order id and needPay.
     */
    private void obtainOwnedPurchases(Activity activity, final String productId, final String orderId, final boolean needPay) {
        HuaweiIapClient.obtainOwnedPurchases(activity,
                new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        if (result != null) {

                            LogUtils.debug(logTag + ("obtainOwnedPurchases") + ":" + result.getInAppPurchaseDataList().toString());
                            PurchaseInfo purchaseInfo = findMatchingPurchase(result, productId);
                            // When nothing matches in the pay flow, no callback fires; in the
                            // consume flow the caller hears notifyNoConsume.
                            if (purchaseInfo == null) {
                                if (!needPay) {
                                    notifyNoConsume();
                                }

                            } else {
                                RecordManager.getInstance().recordOwnedPurchase("Huawei", productId, uid);
                                verifyOrder(activity, orderId, purchaseInfo, needPay);

                            }
                        } else {
                            // A null result fails the pay flow with -1, while the consume flow
                            // treats it as nothing to consume.
                            if (needPay) {
                                notifyPayFailure(-1);
                            } else {
                                notifyNoConsume();
                            }
                        }
                    }
                }, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The Huawei status code, or -1 for any other exception, goes to the pay
                        // or consume failure callback as needPay selects.
                        if (needPay) {
                            notifyPayFailure(getHuaweiErrorCode(e));
                        } else {
                            notifyConsumeFailure(getHuaweiErrorCode(e));

                        }

                    }
                });
    }

    /**
     * Maps an IapApiException to its status code and any other exception to -1, and logs the code
     * on every call.
     */
    private int getHuaweiErrorCode(Exception e) {


        int errorCode;
        if (e instanceof IapApiException) {
            errorCode = ((IapApiException) e).getStatusCode();
        } else {
            errorCode = -1;
        }
        LogUtils.error(logTag + "getHuaweiErrorCode:  " + errorCode);
        return errorCode;
    }

    /**
     * The keys are written as shown, "severId" included. A JSONException keeps the keys already
     * put, and the object's text is still returned.
     */
    private String buildPayExtra(String orderId, String uid, String gameRoleId, String gameServerId) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("userId", uid);
            object.put("roleId", gameRoleId);
            object.put("severId", gameServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * 上报HuaW商品数据缺失的异常
     */
    private void reportMissingProducts(List<String> productIds, List<ProductInfo> productInfos) {


        // serverProductIds collects the requested ids that Huawei didn't return, and hwProductIds
        // the ids it did return. For example, requesting [a, b, c] and getting back [a, c] records
        // found "[a, c]" and missing "[b]".
        List<String> serverProductIds = new ArrayList<>();
        List<String> hwProductIds = new ArrayList<>();

        for (ProductInfo productInfo : productInfos) {
            hwProductIds.add(productInfo.getProductId());// 华为中的商品数据
        }
        if (!hwProductIds.isEmpty()) {
            // 存在的产品进行打点
            RecordManager.getInstance().recordFoundProducts("Huawei", hwProductIds.toString());
        }

        for (String productId : productIds) {
            if (!hwProductIds.contains(productId)) {
                serverProductIds.add(productId);// 服务端传来的商品数据缺失在华为的正式环境中
            }
        }

        // Nothing is recorded as missing when every requested id came back.
        if (serverProductIds.isEmpty()) {
            return;
        }

        RecordManager.getInstance().recordMissingProducts("Huawei", serverProductIds.toString());
    }


}
