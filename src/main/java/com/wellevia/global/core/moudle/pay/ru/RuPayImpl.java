/*
 * Connects the store's payment SDK to the shared pay flow in BasePay and makes every store call
 * through RuStoreApi. initialize must run first: it reads the store config from the login manager
 * and then sets PayHandler.initialized, which lets product queries proceed. querySkuDetails maps
 * store products to gateway products. pay starts a two-step purchase that PurchaseResultListener
 * handles, and consume lists existing purchases so PurchaseQueryListener can replenish one. Those
 * listener chains read the orderId, productId and uid fields of this shared instance at the moment
 * each callback runs.
 */
package com.wellevia.global.core.moudle.pay.ru;

import android.app.Activity;
import android.content.Intent;

import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.moudle.pay.BasePay;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.utils.EventFilter;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.core.tasks.OnFailureListener;
import ru.rustore.sdk.core.tasks.OnSuccessListener;
import ru.rustore.sdk.pay.model.Product;
import ru.rustore.sdk.pay.model.RuStorePaymentException;

/**
 * RustoreSDK支付实现类。
 * 无订阅功能，支付确认使用two step方式。
 */
public class RuPayImpl extends BasePay {

    /**
     * The holder idiom creates the instance once, when getInstance first touches the holder class,
     * relying on class initialization.
     */
    static class InstanceHolder {
        private static RuPayImpl instance = new RuPayImpl();
    }

    public static RuPayImpl getInstance() {
        return InstanceHolder.instance;
    }

    private final String logTag2 = "---RuPayImpl---";

    /**
     * 初始化
     */
    @Override
    public void initialize(Activity app, InitParam param) {
        // Without the third-party account config this call returns early and never sets
        // PayHandler.initialized.
        if (LoginManager2.getInstance().getThirdAccountConfig() == null) {
            LogUtils.logWarn("当前rustore配置获取失败");
            return;
        }
        String deeplinkScheme = ConfigReader.getString(app, "ru_deeplink_scheme", false);
        ThirdAccountConfigBean.RuStoreConfig ruStoreConfig = LoginManager2.getInstance().getThirdAccountConfig().getRustore();

        // 如果获取不到且为dev环境提示联系产品
        if (LogUtils.isDebug() && ruStoreConfig == null) {
            EventFilter.showToast(app, "dev后台rustore没有配置，联系产品");
            return;
        }

        String consoleApplicationId = StringUtils.nullToEmpty(ruStoreConfig.getConsoleApplicationId());


        LogUtils.logDebug(logTag2 + " init deeplinkScheme:" + deeplinkScheme + " consoleApplicationId=" + consoleApplicationId);

        RuStoreApi.init(app,consoleApplicationId, deeplinkScheme, LogUtils.isDebug());
        // 本地支付初始化完毕后，放行一他查询商品的逻辑。
        PayHandler.initialized.set(true);
    }

    @Override
    public String getChannelName() {
        return "ru";
    }

    @Override
    public void setUid(Activity activity, final String uid) {
        super.setUid(activity, uid);
    }

    @Override
    public void querySkuDetails(final Activity activity, final List<String> skuList, boolean isTest, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        super.querySkuDetails(activity, skuList, isTest, callback);
        // The super call runs first. The store query then completes asynchronously and reports
        // through notifyQuerySuccess or through notifyQueryFailure, which receives code 201 and
        // the exception message.
        RuStoreApi.queryProducts(skuList, new OnSuccessListener<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                List<com.wellevia.gateway.core.bean.Product> productList = new ArrayList<>();
                for (Product product : products) {
                    com.wellevia.gateway.core.bean.Product temp = new com.wellevia.gateway.core.bean.Product();
                    temp.setProductId(product.getProductId().getValue());
                    // A null description becomes an empty string; the other fields are read
                    // without null checks.
                    temp.setDesc(product.getDescription() != null ? product.getDescription().getValue() : "");
                    temp.setCurrency(product.getCurrency().getValue());
                    // 价格放大10^4倍后取整
                    temp.setPrice(String.valueOf((long)(product.getPrice().getValue() * Math.pow(10, 4))));
                    temp.setSymbolPrice(product.getAmountLabel().getValue());
                    temp.setTitle(product.getTitle().getValue());
                    productList.add(temp);
                }
                notifyQuerySuccess(activity, skuList, productList);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Throwable throwable) {
                notifyQueryFailure(activity, skuList, 201, throwable.getMessage());
            }
        });
    }

    @Override
    public void consume(final Activity activity, String orderId, String purchase, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        super.consume(activity, orderId, purchase, callback);
        // The purchase argument is the id that PurchaseQueryListener compares against. If the
        // query itself fails, consume failure is reported with code 205 and no order is
        // replenished.
        RuStoreApi.queryPurchases(new PurchaseQueryListener(this, activity, purchase), new OnFailureListener() {
            @Override
            public void onFailure(Throwable throwable) {
                // 查询订单失败，不补单
                notifyConsumeFailure(activity, 205);
            }
        });
    }


    @Override
    public void pay(final Activity activity, final PayRequestBean request, final IGWSdkAPICallback.ISdkPayCallback callback) {
        super.pay(activity, request, callback);
        // productId and orderId are fields of this instance read after super.pay, and orderId is
        // sent as the developer payload; the request itself goes to PurchaseResultListener.
        RuStoreApi.purchaseProduct(productId, orderId, new PurchaseResultListener(this, activity, request), new OnFailureListener() {
            @Override
            public void onFailure(Throwable throwable) {

                // A cancellation reports notifyPayCancel and logs the cancelled purchase id. A
                // ProductPurchaseException reports code 206, and any other throwable reports 205.
                if (throwable instanceof RuStorePaymentException.ProductPurchaseCancelled) {
                    // 用户主动取消支付时回调取消
                    String purchaseId = ((RuStorePaymentException.ProductPurchaseCancelled) throwable).getPurchaseId().getValue();
                    LogUtils.logDebug(logTag2 + "startPay cancel with out callback purchaseId=" + purchaseId);
                    notifyPayCancel(activity);
                } else if (throwable instanceof RuStorePaymentException.ProductPurchaseException) {
                    LogUtils.logDebug(logTag2 + "startPay delete purchase : " + throwable.toString());
                    notifyPayFailure(activity, 206);
                } else {
                    notifyPayFailure(activity, 205);
                }
            }
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        // Forwards intents delivered to the app to the store SDK's intent handling.
        RuStoreApi.handleIntent(intent);
    }

}
