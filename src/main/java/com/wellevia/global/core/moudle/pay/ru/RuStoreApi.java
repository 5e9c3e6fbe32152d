/*
 * A thin static wrapper over the store payment client. Each method fetches the client singleton,
 * builds the SDK's id and parameter types from plain strings, and attaches the caller's success
 * and failure listeners to the returned task. Products are queried by id, and purchases are listed
 * only for consumable products. Buying uses the two-step flow, so each purchased item must later
 * be confirmed by purchase id through confirmPurchase. Results arrive asynchronously, so callers
 * continue their work inside the listeners.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.global.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.ProductInteractor;
import ru.rustore.sdk.pay.RuStorePayClient;
import ru.rustore.sdk.pay.model.DeveloperPayload;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.ProductId;
import ru.rustore.sdk.pay.model.ProductPurchaseParams;
import ru.rustore.sdk.pay.model.ProductPurchaseResult;
import ru.rustore.sdk.pay.model.ProductType;
import ru.rustore.sdk.pay.model.Purchase;
import ru.rustore.sdk.pay.model.PurchaseId;

/**
 * 封装RustoreSDKProduct，Purchase等操作，给到RuPayImpl
 */
public class RuStoreApi {
    /**
     * 初始化入口，当前为空实现
     */
    static void init(Activity application, String consoleApplicationId, String deeplinkScheme, boolean debugLogs) {
    }

    /**
     * 查询商品
     */
    static void queryProducts(List<String> productIds, OnSuccessListener<List<Product>> successListener, OnFailureListener failureListener) {
        ProductInteractor productInteractor = RuStorePayClient.Companion.getInstance().getProductInteractor();
        List<ProductId> list = new ArrayList<>();
        // Each string id is wrapped as a ProductId, keeping the input order; an empty list is
        // still sent as a request.
        for(String productId : productIds) {
            list.add(new ProductId(productId));
        }
        productInteractor.getProducts(list)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * 查询订单
     */
    static void queryPurchases(OnSuccessListener<List<Purchase>> successListener, OnFailureListener failureListener) {
        RuStorePayClient.Companion.getInstance().getPurchaseInteractor().getPurchases(ProductType.CONSUMABLE_PRODUCT, null)
                .addOnSuccessListener(successListener)
                .addOnFailureListener(failureListener);
    }

    /**
     * 消耗订单
     */
    static void confirmPurchase(String receiptToken, OnSuccessListener successListener, OnFailureListener failureListener) {
        RuStorePayClient.Companion.getInstance()
                .getPurchaseInteractor()
                .confirmTwoStepPurchase(new PurchaseId(receiptToken), null /*developerPayload*/)
                // 当订单确认成功时
                .addOnSuccessListener(successListener)
                // 当订单确认失败时
                .addOnFailureListener(failureListener);
    }

    static void purchaseProduct(String productId, String orderId, OnSuccessListener<ProductPurchaseResult> successListener, OnFailureListener failureListener) {
        // The gateway order id is attached to the store purchase as its developer payload; every
        // other purchase parameter is left null.
        DeveloperPayload developerPayload = new DeveloperPayload(orderId);
        ProductPurchaseParams productPurchaseParams = new ProductPurchaseParams(
                new ProductId(productId),
                null,
                null,
                developerPayload,
                null,
                null
        );
        RuStorePayClient.Companion.getInstance().getPurchaseInteractor()
                .purchaseTwoStep(productPurchaseParams)
                // 当订单购买成功时
                .addOnSuccessListener(successListener)
                // 当订单购买失败时
                .addOnFailureListener(failureListener);
    }

    public static void handleIntent(Intent intent) {
        // Each incoming intent is logged at warn level before it is handed to the SDK.
        LogUtils.logWarn("---RuStoreSDKApi---onHandleIntent: " + intent);
        RuStorePayClient.Companion.getInstance().getIntentInteractor().proceedIntent(intent);
    }
}
