/*
 * Static wrapper around one shared TapTapIAP client. It initialises the TapTap SDK and exposes
 * four calls: query unfinished purchases, query product details, launch the billing flow, and
 * finish a purchase. The client is set only by init, so init must run before any other method or
 * they fail on a null client. TapTapPayImpl.initialize calls it once a TapTap config is present.
 * Every call is asynchronous and reports through the listener passed in.
 */
package com.wellevia.global.core.moudle.pay.taptap;

import android.app.Activity;

import com.taptap.payment.iap.api.BillingFlowParams;
import com.taptap.payment.iap.api.FinishPurchaseParams;
import com.taptap.payment.iap.api.FinishPurchaseResponseListener;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.PurchasesResponseListener;
import com.taptap.payment.iap.api.QueryProductDetailsParams;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;

import java.util.ArrayList;
import java.util.List;

public class TapTapIapClient {

    /**
     * Shared by every call below; a later init replaces it with a new client.
     */
    private static TapTapIAP client;
    
    /**
     * 初始化
     */
    static void init(Activity activity,String clientId,String clientToken,boolean debug){
        // 创建 TapTapSdkOptions 对象
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                clientId, // tap 开发者中心支付信息 ClientId
                clientToken, // tap 开发者中心支付信息 ClientToken
                1,
                "taptap",
                "",
                true,
                false,
                null,
                null,
                debug);
        // The SDK is initialised before the IAP client is built from it.
        TapTapSdk.init(activity,tapTapSdkOptions);
        client =  TapTapIAP.newBuilder().build();
    }

    /**
     * 查询未消耗商品
     */
    public static void queryUnfinishedPurchases(PurchasesResponseListener listener){
        client.queryUnfinishedPurchaseAsync(listener);
    }

    /**
     * 查询商品信息
     * @param skus 商品ID列表
     */
    static void queryProductDetails(List<String> skus,ProductDetailsResponseListener listener){
        // Each SKU becomes one in-app product entry, so two ids query two products in one request;
        // an empty list sends an empty product list.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < skus.size(); i++) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skus.get(i))
                            .setProductType("inapp")
                            .build()
            );
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        client.queryProductDetailsAsync(queryProductDetailsParams,listener);
    }

    /**
     * 拉起支付弹框
     */
    static void launchPurchaseFlow(Activity activity, ProductDetails productDetails, String developerPayload, PurchaseUpdatedListener listener){
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParams(productDetailsParams)
                .setObfuscatedAccountId(developerPayload)
                .build();
        client.launchBillingFlow(activity,billingFlowParams,listener);
    }

    /**
     * 确认订单
     */
    static void finishPurchase(Purchase purchase, FinishPurchaseResponseListener listener) {
        // The finish request carries the order id, order token and purchase token, all taken from
        // the same Purchase.
        FinishPurchaseParams finishParams = FinishPurchaseParams.newBuilder()
                .setId(purchase.getOrderId())
                .setOrderToken(purchase.getOrderToken())
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        client.finishPurchaseAsync(finishParams,listener);
    }
}
