/*
 * Runs the purchase and consume flows against a billing service, with a single shared instance
 * reached through getInstance. pay wraps one product id in a list and sends it through
 * queryProducts with a PayQueryCallback, which starts the purchase once the product details
 * arrive. consume and consumeWithProgress instead ask the service for existing purchases and hand
 * the result to their own callback objects, which also receive this helper. queryProducts shows an
 * optional loading dialog before the request and dismisses it on both the success and the failure
 * path. No mutable state is shared between calls.
 */
package com.wellevia.gateway.core.billing;

import android.content.Context;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.report.PayLogger;
import com.wellevia.gateway.core.utils.DialogUtils;
import com.wellevia.gateway.core.utils.GwLogger;
import com.wellevia.gateway.core.pay.ProductCallback;
import com.wellevia.gateway.core.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStorePayHelper {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and JVM
     * class initialisation keeps that creation thread-safe.
     */
    private static class InstanceHolder {
        private static OneStorePayHelper instance = new OneStorePayHelper();
    }


    private OneStorePayHelper() {
    }

    public static OneStorePayHelper getInstance() {
        return InstanceHolder.instance;
    }





    /**
     * 初始化（当前为空实现）
     *
     * @param context 上下文环境
     */
    public void init(Context context) {

    }



    /**
     * 查询消耗商品
     *
     * @param context  上下文环境
     * @param sku      待消耗的sku
     * @param callback 回调
     */
    public void consume(final Context context, final String sku, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The lookup is asynchronous: ConsumeCallback receives this helper, the caller's callback,
        // the context and the sku so it can finish the consume once the purchase list arrives.
        BillingService.getInstance().queryPurchases(context, new ConsumeCallback(OneStorePayHelper.this, callback, context, sku));
    }

    /**
     * 发起购买请求
     *
     * @param context    上下文环境
     * @param productId  商品id
     * @param payload    透传字段
     * @param orderId    订单id
     * @param callback   回调, 返回购买的sku或者错误信息
     */
    public void pay(Context context, final String productId, String payload, String orderId, final IGWSdkAPICallback.ISdkPayCallback callback) {
        // A pay request always queries exactly one id, e.g. "gem_100" becomes ["gem_100"].
        List<String> skuIds = new ArrayList<>();
        skuIds.add(productId);
        // No loading dialog is shown for the detail query (hasProgress is false). The orderId and
        // payload travel inside PayQueryCallback so the purchase can start after details return.
        this.queryProducts(context, skuIds, false, new PayQueryCallback(OneStorePayHelper.this, orderId, productId, callback, context, payload));
    }

    /**
     * 查询所有未消耗的商品，并且消耗
     *
     * @param context     上下文环境
     * @param sku         待消耗的sku
     * @param payload     透传字段
     * @param hasProgress 是否显示 loading
     * @param callback    回调
     */
    public void consumeWithProgress(Context context, final String sku, final String payload, final boolean hasProgress,
                                    final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        //显示 loading 状态弹框
        final LoadingView loadingView = DialogUtils.showLoading(context, hasProgress);
        // The loading view goes into the callback, which is left to dismiss it after the purchase
        // query finishes.
        BillingService.getInstance().queryPurchases(context, new ConsumeWithProgressCallback(OneStorePayHelper.this, callback, loadingView, sku, context, payload));
    }


    /**
     * 查询商品详情
     *
     * @param context         上下文环境
     * @param productIds      待查询商品 sku 集合
     * @param hasProgress     是否显示界面
     * @param skuResponseCallback 查询结果回调
     */
    public void queryProducts(final Context context, final List<String> productIds, final boolean hasProgress,
                              final IGWSdkAPICallback.ISdkSkuDetailsCallback skuResponseCallback) {
        // The requested ids are logged before the request, so they are recorded even when the
        // query later fails.
        PayLogger.log(context, productIds.toString());
        //设置loading框
        final LoadingView view = DialogUtils.showLoading(context, hasProgress);

        //启动请求
        BillingService.getInstance().queryProductDetails(context, productIds, new ProductCallback<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                //判断sku是否有效

                Map<String, Product> skuIds = new HashMap<>();
                for (Product product : products) {
                    // Keyed by product id; if the service returns the same id twice, the later
                    // product replaces the earlier one.
                    skuIds.put(product.getProductId(), product);
                }
                List<String> yesList = new ArrayList<>();
                List<String> noList = new ArrayList<>();
                // Splits the requested ids for logging only, e.g. requested [a, b] with only a
                // returned gives yes=[a] and no=[b]. The caller still receives the full product
                // list, even when every id is unavailable.
                for (String s : productIds) {
                    if (skuIds.containsKey(s)) {
                        yesList.add(s);
                    } else {
                        noList.add(s);
                    }
                }
                PayLogger.logAvailable(context, yesList.toString());
                PayLogger.logUnavailable(context, noList.toString());
                //隐藏loading
                DialogUtils.dismissLoading(view);
                //回调
                skuResponseCallback.onQuerySuccess(products);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                GwLogger.error("--OneStorePayHelper--getPurchaseProducts error: query error " + errorCode);
                //隐藏loading
                DialogUtils.dismissLoading(view);
                // The billing error code is passed through unchanged, both to the log and to the
                // caller.
                PayLogger.logError(context, "OneStore: " + errorCode);
                skuResponseCallback.onQueryFailure(errorCode);
            }
        });

    }

    /**
     * 构造订单扩展 JSON
     *
     * @param purchase 提交的订单id
     * @return String
     */
    String buildOrderJson(String purchase) {
        // Produces {"psSubmitOrderId": <purchase>, "version": "v6"}. A JSONException is only
        // printed, and whatever was already put is still returned as a string.
        JSONObject extOrderData = new JSONObject();
        try {
            extOrderData.put("psSubmitOrderId", purchase);
            extOrderData.put("version", "v6");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extOrderData.toString();
    }

}
