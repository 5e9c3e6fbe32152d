/*
 * TapTap channel of the payment layer, held as a lazily created singleton. initialize reads the
 * TapTap client id and token from the login module's third-account config and starts the SDK.
 * setUid sends one leftover unfinished purchase to the server and then finishes it.
 * querySkuDetails maps product details into gateway Product beans. pay and consume hand off to the
 * PayProductListener and ConsumePurchaseListener chains, which report back through the inherited
 * notify methods.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;
import android.content.Intent;

import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.utils.EventFilter;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;

import java.util.ArrayList;
import java.util.List;

public class TapTapPayImpl extends BasePay {

    /**
     * The holder class loads on the first getInstance call, so the instance is created then and
     * reused afterwards.
     */
    private static class SingletonHolder {
        private static TapTapPayImpl INSTANCE = new TapTapPayImpl();
    }

    public static TapTapPayImpl getInstance() {
        return TapTapPayImpl.SingletonHolder.INSTANCE;
    }

    @Override
    public String getChannelName() {
        // Each RecordManager call in this package labels its entry with this name.
        return "TapTap";
    }

    @Override
    public void initialize(Activity activity, InitParam param) {
        super.initialize(activity, param);
        ThirdAccountConfigBean bean = LoginManager2.getInstance().getThirdAccountConfig();
        // Without a third-account config, initialization stops quietly and this method leaves
        // PayHandler.initialized untouched.
        if (bean == null){
            return;
        }
        ThirdAccountConfigBean.TapTapConfig tapConfig = bean.getTaptap();
        // In debug builds a missing TapTap config also shows a toast; otherwise it is only logged.
        if ((LogUtils.isDebug()) && tapConfig == null){
            LogUtils.e("---TapTapPayImpl---TapTap is not configured");
            EventFilter.showToast(activity,"dev后台TapTap没有配置，联系产品");
            return;
        }
        if (tapConfig == null){
            LogUtils.e("---TapTapPayImpl---TapTap is not configured");
            return;
        }
        // A null client id or token is turned into an empty string before it reaches the SDK.
        TapTapIapClient.init(activity, StringUtils.nullToEmpty(tapConfig.getClientId()),  StringUtils.nullToEmpty(tapConfig.getClientToken()),param.isDebug());
        // Set only after the SDK and IAP client exist, so every early return above leaves it unset
        // by this method.
        PayHandler.initialized.set(true);
    }

    @Override
    public void setUid(Activity activity, String uid) {
        super.setUid(activity, uid);
        // 查询未处理订单 如果有补发
        TapTapIapClient.queryUnfinishedPurchases(new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(TapPaymentResult tapPaymentResult, List<Purchase> purchaseList) {
                if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.OK){
                    // 商品查询成功处理相关逻辑
                    if (purchaseList != null && !purchaseList.isEmpty()){
                        LogUtils.i("---TapTapPayImpl---未消耗：" + purchaseList);
                        // 上报服务端，让发货
                        AccountApi.createThirdOrderRecord(activity,false,purchaseList.get(0).getOrderId(),new GameObserver<Object>(activity) {
                            @Override
                            protected void onError(int code, String msg) {
                                // A server failure is only recorded; the purchase is not finished,
                                // so the next query returns it again.
                                RecordManager.getInstance().recordVerifyResult(getChannelName(),purchaseList.get(0).getProductId(),uid,"failed",msg);
                            }
                            @Override
                            protected void onSuccess(Object data) {
                                RecordManager.getInstance().recordVerifyResult(getChannelName(),purchaseList.get(0).getProductId(),uid,"success","");
                                // 补发成功后确认商品
                                TapTapIapClient.finishPurchase(purchaseList.get(0), new FinishPurchaseResponseListener() {
                                    @Override
                                    public void onFinishPurchaseResponse(TapPaymentResult result, Purchase purchase) {
                                        if (result.getResponseCode() == TapPaymentResponseCode.OK) {
                                            // The value recorded as the order id is the account-id
                                            // field of the finished purchase, which pay fills with
                                            // the developer payload.
                                            RecordManager.getInstance().recordConsumeResult(getChannelName(),purchaseList.get(0).getProductId(),uid,purchase.getObfuscatedAccountId(),"success","");
                                        } else {
                                            RecordManager.getInstance().recordConsumeResult(getChannelName(),purchaseList.get(0).getProductId(),uid,purchase.getObfuscatedAccountId(),"failed",result.getResponseCode().getValue() + ": " + result.getDebugMessage());
                                        }
                                    }
                                });
                            }

                            @Override
                            protected String setTag() {
                                return activity.toString();
                            }
                        });
                    }
                } else {
                    // A failed query is recorded with an empty product id and a detail made of the
                    // code value, a colon and the debug message.
                    RecordManager.getInstance().recordQueryOwnedFailure(getChannelName(),"",tapPaymentResult.getResponseCode().getValue() + ": " + tapPaymentResult.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void querySkuDetails(Activity activity, List<String> productIds, boolean isSubs, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        super.querySkuDetails(activity, productIds, isSubs, callback);
        TapTapIapClient.queryProductDetails(productIds, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(TapPaymentResult result, List<ProductDetails> productDetailsList, List<String> failedList) {
                // On OK, the callback reports success even when the list is null, in which case it
                // gets an empty product list.
                if (result.getResponseCode() == TapPaymentResponseCode.OK) {
                    List<Product> listProduct = new ArrayList<>();
                    List<String> successQuerySkuList = new ArrayList<>();
                    if (productDetailsList != null){
                        for (ProductDetails details : productDetailsList){
                            Product product = new Product();
                            product.setProductId(details.getProductId());
                            product.setDesc(details.getDescription());
                            product.setCurrency(details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            // The price is the micros amount as a decimal string, so 6000000
                            // micros stands for 6 units of the currency code set above.
                            product.setPrice(Long.toString(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                            product.setSymbolPrice(details.getOneTimePurchaseOfferDetails().getFormatterPrice());
                            product.setTitle(details.getName());
                            listProduct.add(product);
                            successQuerySkuList.add(details.getProductId());
                        }
                    }
                    // The callback is given the requested ids, not only the ones TapTap returned.
                    notifyQuerySuccess(activity,productIds,listProduct);
                } else {
                    notifyQueryFailure(activity,productIds,result.getResponseCode().getValue(),result.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void consume(Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        super.consume(activity, uid, productId, callback);
        // consume only starts the query; ConsumePurchaseListener decides which purchases to record
        // and finish.
        TapTapIapClient.queryUnfinishedPurchases(new ConsumePurchaseListener(this,activity,productId,uid));
    }

    @Override
    public void pay(Activity activity, PayRequestBean payRequestBean, IGWSdkAPICallback.ISdkPayCallback callback) {
        super.pay(activity, payRequestBean, callback);
        // pay always queries exactly one product, the one named in the request, and
        // PayProductListener buys the first product returned.
        List<String> productIds =  new ArrayList<>();
        productIds.add(payRequestBean.getProductId());
        TapTapIapClient.queryProductDetails(productIds, new PayProductListener(this,activity,payRequestBean));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }
}
