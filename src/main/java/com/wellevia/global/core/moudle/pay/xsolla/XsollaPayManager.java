/*
 * Connects the gateway's payment-handler interface to the Xsolla Store, Inventory and Payments
 * libraries. Product queries and consume calls first check that an access token is held and is no
 * older than an hour. That token comes from the account API using the session login, and it is
 * used to initialise the store and inventory clients. A payment looks up virtual currencies,
 * creates an order by SKU and opens the Xsolla pay station with the order's token; on a completed
 * result in onActivityResult it consumes one unit and then reports success. Per-payment state and
 * both callbacks live in fields of the shared instance, and most results are posted to the UI
 * thread through runOnUiThread.
 */
package com.wellevia.global.core.moudle.pay.xsolla;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkConsumeCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkPayCallback;
import com.wellevia.gateway.core.IGWSdkAPICallback.ISdkSkuDetailsCallback;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.PurchaseInfo;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.net.observer.NetObserver;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.xsolla.android.inventory.XInventory;
import com.xsolla.android.inventory.callback.ConsumeItemCallback;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.callbacks.CreateOrderCallback;
import com.xsolla.android.store.callbacks.GetVirtualCurrencyCallback;
import com.xsolla.android.store.entity.request.payment.CustomParameters;
import com.xsolla.android.store.entity.request.payment.PaymentOptions;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.xsolla.android.store.entity.response.payment.CreateOrderResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Xsolla payment channel. Reads xs_host, xs_scheme and xs_project_id from the config.
 */

public class XsollaPayManager implements PayHandler {

    /**
     * Prefix for log lines written by this class; the inner classes use it too.
     */
    private final String logTag = "---XsollaPayManager---";

    /**
     * Set by pay() and read by the pay notifiers when the result arrives, which can be much later
     * through onActivityResult; a second pay() call replaces it, so only the latest payment's
     * listener is told.
     */
    private ISdkPayCallback payCallback;
    /**
     * Set by beginConsume and read by the consume notifiers on the UI thread.
     */
    private ISdkConsumeCallback consumeCallback;

    /**
     * Gateway order id, product id and uid of the current payment, copied in pay() and passed to
     * every RecordManager pay and consume result record; they stay "" until the first payment.
     */
    private String gatewayOrderId = "";
    private String productId = "";
    private String reserved = "";
    private String uid = "";

    /**
     * Parsed in initialize and passed to XStore and XInventory each time a token is applied, so
     * initialize must run before a token request succeeds.
     */
    int projectId;
    /**
     * Empty until applyAccessToken runs; besides the client setup it becomes the receipt signature
     * of a completed purchase.
     */
    String accessToken;//支付用的token
    /**
     * Redirect scheme for the pay station; keeps "app" unless initialize reads xs_scheme.
     */
    String scheme = "app";
    /**
     * Redirect host for the pay station, read from xs_host; null until initialize runs.
     */
    String host;

    /**
     * System.nanoTime() value at the last token refresh; it only measures elapsed time and is not
     * a wall-clock time.
     */
    public long tokenTimestamp;


    /**
     * True when no token is held or the last one is over one hour old. Elapsed nanoseconds are
     * divided by 1,000,000 to get milliseconds: 3,700,000 ms exceeds 3,600,000 and triggers a
     * refresh, while 3,500,000 does not.
     */
    private boolean needsTokenRefresh() {
        long durationInMillis = ( System.nanoTime() - tokenTimestamp ) / 1000000;
        if (TextUtils.isEmpty(accessToken)){
            LogUtils.logInfo(logTag+"isNeedRequestToken is empty need to request token");
            return true;
        }else if (durationInMillis > TimeUnit.HOURS.toMillis( 1 )){
            LogUtils.logInfo(logTag+"accessToken="+accessToken +" is invalid,need to request token");
            return true;
        }
        return false;
    }

    public XsollaPayManager() {
    }

    /**
     * Holder idiom: the nested class and its instance are created on the first getInstance call,
     * and JVM class initialisation makes that creation happen once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static XsollaPayManager instance = new XsollaPayManager();
    }

    public static XsollaPayManager getInstance() {
        return XsollaPayManager.InstanceHolder.instance;
    }

    @Override
    public void initialize(Activity activity, InitParam initParam) {

        // Read before the try block, so the host is set even when a later key is missing.
        host = ConfigReader.readString(activity,"xs_host",false);
        // The initialized flag is set only after the project id parses. A missing required key is
        // caught below and leaves the flag unset, with the scheme still "app". A non-numeric
        // project id throws NumberFormatException, which this block does not catch.
        try {
            projectId = Integer.parseInt(ConfigReader.readRequiredString(activity,"xs_project_id"));
            scheme = ConfigReader.readString(activity,"xs_scheme",false);
            initialized.set(true);
        } catch (Resources.NotFoundException exception){
            LogUtils.logInfo("xs_scheme not config, set default value: app");
        }

    }

    /**
     * Does nothing; payments take their uid from the PayRequestBean, and the token request reads
     * the session user.
     */
    @Override
    public void setUid(Activity activity, String uid) {

    }



    /**
     * Without a session user the observer fails at once and no request is sent; otherwise the
     * session's uid and token are exchanged through AccountApi for the token the Xsolla clients
     * need.
     */
    private void requestAccessToken(Activity activity,final NetObserver<XAccessTokenBean> observer) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logError(logTag + "xsolla getAccessToken userinfo token is empty, return");
            observer.onError(new Exception("xsolla getAccessToken userinfo is empty"));
            return;
        }
        AccountApi.getXAccessToken(activity, userInfo.getUid(), userInfo.getToken(), observer);
    }


    /**
     * Stores the token and its time, then re-initialises the store and inventory clients with it,
     * so later XStore and XInventory calls use the new token.
     */
    private void applyAccessToken(XAccessTokenBean tokenBean){
        accessToken = tokenBean.getAccessToken();
        tokenTimestamp = System.nanoTime();
        XStore.init(projectId,tokenBean.getAccessToken());
        XInventory.init(projectId,tokenBean.getAccessToken());
        LogUtils.logInfo(logTag+"init accessToken="+accessToken);
    }

    @Override
    public void querySkuDetails(final Activity activity, final List<String> pro, boolean isSandBox, final ISdkSkuDetailsCallback callback) {
        // The query is recorded before the token check, so it is logged even if the token request
        // then fails.
        RecordManager.getInstance().recordQuery("Xsolla", pro.toString());

        // The product lookup runs only in onSuccess after a refresh; a token error passes the
        // observer's own code to onQueryFailure directly, not code 103 and not through
        // runOnUiThread.
        if (needsTokenRefresh()) {
            requestAccessToken(activity,new GameObserver<XAccessTokenBean>(activity) {
                @Override
                protected void onSuccess(XAccessTokenBean xAccessTokenBean) {
                    LogUtils.logInfo("---GameObserver---x getPurchaseProducts request  AccessToken suc data=:" + xAccessTokenBean.getAccessToken());
                    applyAccessToken(xAccessTokenBean);
                    queryProducts(activity, pro, callback);
                }

                @Override
                protected void onError(int code, String msg) {
                    LogUtils.logError("---GameObserver---x getPurchaseProducts request AccessToken error code:" + code + "  message:" + msg);
                    callback.onQueryFailure(code);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }
            });
        } else {
            queryProducts(activity, pro, callback);
        }
    }

    /**
     * Fetches one page of up to 50 virtual currencies from offset; SkuQueryCallback carries the
     * shared lists and calls back here for the next page.
     */
    private void queryVirtualCurrency(final Activity activity, final List<String> skuList, final List<Product> gProductsList, final List<String> missedSkus, final ISdkSkuDetailsCallback callback, int offset) {
        XStore.getVirtualCurrency(new SkuQueryCallback(this,offset,skuList,gProductsList,missedSkus,activity,callback), 50, offset);
    }

    /**
     * New accumulators for each query; every page of this query fills the same two lists, which
     * are then handed to the callback.
     */
    private void queryProducts(final Activity activity, final List<String> skuList, final ISdkSkuDetailsCallback callback) {
        List<Product> gProductsList = new ArrayList<Product>();
        List<String> missedSkus = new ArrayList<String>();
        queryVirtualCurrency(activity, skuList,gProductsList,missedSkus, callback,0);
    }


    @Override
    public void consume(final Activity activity, final String productId, final String receipt, final ISdkConsumeCallback callback) {
        // Same token check as querySkuDetails; on token failure the callback gets the observer's
        // error code directly.
        if (needsTokenRefresh()) {
            requestAccessToken(activity,new GameObserver<XAccessTokenBean>(activity) {

                @Override
                protected void onSuccess(XAccessTokenBean xAccessTokenBean) {

                    LogUtils.logInfo("---GameObserver---x consumeBeforePay request  AccessToken suc data=:" + xAccessTokenBean.getAccessToken());
                    applyAccessToken(xAccessTokenBean);
                    beginConsume(activity,callback);
                }

                @Override
                protected void onError(int code, String msg) {

                    LogUtils.logError("---GameObserver---x consumeBeforePay request  AccessToken error code:" + code + "  message:" + msg);
                    callback.onConsumeFailure(code);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }
            });
        } else {
            beginConsume(activity,callback);
        }

    }


    /**
     * Stores the callback and reports onNoConsume; no inventory item is consumed on this path,
     * since paid items are consumed in onActivityResult.
     */
    private void beginConsume(Activity activity,ISdkConsumeCallback callback){
        consumeCallback = callback;
        notifyNoConsume(activity);
    }

    private void consumePurchase(Activity activity, String productID, String orderID, long quantity, PurchaseInfo purchaseInfo, boolean isPay) {
        consumeOwnedPurchase(activity, productID, orderID, quantity, purchaseInfo, isPay);
    }

    /**
     * Consumes quantity units of the SKU from the user's Xsolla inventory. isPay chooses whether
     * the outcome is reported as a pay result (with orderID and purchaseInfo) or as a consume
     * result. Either way the record uses the ids of the latest pay() call, and a failure uses code
     * 103.
     */
    private void consumeOwnedPurchase( Activity activity,final String productID, final String orderID, final long quantity,final PurchaseInfo purchaseInfo,boolean isPay) {
        LogUtils.logInfo(logTag + "start consume:productID=" + productID + " quantity=" + quantity + " instanceId=" + orderID);
        XInventory.consumeItem(productID, quantity, null, new ConsumeItemCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logInfo(logTag + "consumeOwnedPurchase 消耗成功");
                RecordManager.getInstance().recordConsumeResult("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid, gatewayOrderId, "success", "");
                if (isPay){
                    notifyPaySuccess(activity,orderID,purchaseInfo);
                }else {
                    notifyConsumeSuccess(activity);
                }
            }

            @Override
            public void onError(Throwable throwable, String errorMessage) {
                LogUtils.logError(logTag + "consumeOwnedPurchase 消耗失败" + errorMessage);
                RecordManager.getInstance().recordConsumeResult("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid, gatewayOrderId, "failed", "");
                if (isPay){
                    notifyPayFailure(activity,103);
                }else {
                    notifyConsumeFailure(activity,103);
                }

            }
        });
    }

    /**
     * 提前告知SDK无需消耗
     * @param activity
     */
    private void notifyNoConsume(final Activity activity) {
        // Posted to the UI thread; a null callback is skipped without error.
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onNoConsume();
            }
        });
    }

    /**
     * 消耗成功后通知SDK
     * @param activity
     */
    private void notifyConsumeSuccess(final Activity activity) {
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeSuccess();
            }
        });
    }

    /**
     * 消耗失败后通知SDK
     * @param activity
     */
    private void notifyConsumeFailure(final Activity activity,int code) {
        LogUtils.logInfo(logTag + "consumeFinish:" + code);
        LogUtils.logInfo(logTag + "Thread: " + Thread.currentThread().getName());
        activity.runOnUiThread(() -> {
            if (consumeCallback != null) {
                consumeCallback.onConsumeFailure(code);
            }
        });
    }



    @Override
    public void pay(final Activity activity, final PayRequestBean gPayRequest, ISdkPayCallback callback) {
        // Per-payment fields are overwritten here and kept until the next pay() call, since the
        // pay station's result comes back later through onActivityResult.
        payCallback = callback;
        gatewayOrderId = gPayRequest.getGatewayOrderId();
        productId = gPayRequest.getProductId();
        uid = gPayRequest.getUid();

        // One-element list used only to record a query error in PayQueryCallback.
        List<String> list = new ArrayList<>();
        list.add(gPayRequest.getProductId());


        LogUtils.logInfo(logTag + "x startPay gatewayOrderId=" + gPayRequest.getGatewayOrderId() + " isSandBox=" + gPayRequest.isSandBox());

        // Payment starts with a currency lookup, not direct order creation; no token age check is
        // made here, unlike querySkuDetails and consume.
        XStore.getVirtualCurrency(new PayQueryCallback(this,activity,gPayRequest,list,callback));

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(requestCode+"  "+resultCode);
        // 1003 is the request code passed to startActivityForResult in OrderCreateCallback;
        // results with other codes are ignored.
        if (requestCode == 1003) {
            // Any result code other than RESULT_OK, such as the user backing out, counts as a
            // cancel.
            if (resultCode == Activity.RESULT_OK) {
                // parse pay station result data
                XPayments.Result result = XPayments.Result.fromResultIntent(data);
                if (result == null) {
                    LogUtils.logInfo(logTag + "onActivityResult:x pay result is empty");
                    notifyPayCancel(activity);
                } else {
                    LogUtils.logInfo(logTag + "onActivityResult: result=" + result.toString());
                    // check Xsolla invoice status
                    switch (result.getStatus()) {
                        // The invoice id becomes both the receipt and the order id, and the login
                        // access token becomes the signature. One unit of productId is consumed
                        // before success is reported; if that fails, the payment is reported as
                        // failed with code 103.
                        case COMPLETED:
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            purchaseInfo.setReceipt(result.getInvoiceId());
                            //先消耗
                            purchaseInfo.setReceiptSignature(accessToken);
                            consumePurchase(activity, productId, result.getInvoiceId(), 1, purchaseInfo,true);
                            break;
                        case CANCELLED:
                            //取消支付
                            // payment was cancelled by user
                            notifyPayCancel(activity);
                            break;
                        // Any other invoice status fails the payment with code 103.
                        default:
                            notifyPayFailure(activity,103);
                            // unexpected status
                            break;
                    }
                }
            } else {
                //取消支付
                notifyPayCancel(activity);
            }
        }
    }

    /**
     * Package-private so the inner callbacks can report through the manager; the record stores the
     * code as text, for example "-5".
     */
    final void notifyPayFailure(final Activity activity, int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid, gatewayOrderId, "failed", Integer.toString(code));

                if (payCallback != null) {
                    payCallback.onPayFailure(code);
                }
            }
        });

    }

    private void notifyPayCancel(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid,gatewayOrderId, "cancel", "");
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
            }
        });
    }

    private void notifyPaySuccess(final Activity activity, final String orderID,final PurchaseInfo purchaseInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordManager.getInstance().recordPayResult("Xsolla", XsollaPayManager.this.productId, XsollaPayManager.this.uid, gatewayOrderId, "success", "");
                if (payCallback != null) {
                    payCallback.onPaySuccess(orderID, purchaseInfo);
                }
            }
        });
    }


    /**
     * Compares one returned page with the requested SKUs: each requested SKU absent from the page
     * is appended to missedSkus and each present one is removed once. Example: requested [gold,
     * gems] and page [gold, silver] give missedSkus [gems] when it starts empty.
     */
    private void updateMissingSkus(List<String> skuList, List<VirtualCurrencyResponse.Item> itemsList, List<String> missedSkus) {

        List<String> list = new ArrayList<>();
        for (VirtualCurrencyResponse.Item item : itemsList) {
            list.add(item.getSku());
        }
        // Returned SKUs are recorded only when the page holds any.
        if (!list.isEmpty()) {
            RecordManager.getInstance().recordItems("Xsolla", list.toString());
        }
        for (String sku : skuList) {
            if (!list.contains(sku))
                missedSkus.add(sku);
            else
                missedSkus.remove(sku);

        }

    }





    /**
     * Handles the currency lookup made by pay(); it keeps the request and callback so the order
     * can be created once the lookup answers.
     */
    class PayQueryCallback implements GetVirtualCurrencyCallback{

        final Activity activity;
        final PayRequestBean request;
        final List skus;
        final ISdkPayCallback payCallback;
        final XsollaPayManager manager;

        PayQueryCallback(XsollaPayManager manager,Activity activity, PayRequestBean request,List skus, ISdkPayCallback payCallback){
            this.manager = manager;
            this.activity = activity;
            this.request = request;
            this.skus = skus;
            this.payCallback = payCallback;
        }

        @Override
        public void onError(Throwable throwable, String errorMessage) {
            LogUtils.logError(logTag + "x query product error code:" + errorMessage + "  message:" + (throwable == null ? "" : throwable.getMessage()));
            RecordManager.getInstance().recordQueryError("Xsolla", skus.toString(), errorMessage);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payCallback != null) {
                        payCallback.onPayFailure(103);
                    }
                }
            });
        }

        @Override
        public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {

            LogUtils.logInfo(logTag + virtualCurrencyResponse.getItems().toString());

            List<VirtualCurrencyResponse.Item> itemsList = virtualCurrencyResponse.getItems();

            // A null or empty currency list fails the payment with code -5, and no order is
            // created.
            if (itemsList == null || itemsList.size() == 0) {
                LogUtils.logError(logTag + "x queryProductInfo is isEmpty");
                manager.notifyPayFailure(activity, -5);
            } else {

                // Carries the gateway order id into the Xsolla order as the custom parameter
                // sdkOrderId.
                CustomParameters customParameters = new CustomParameters.Builder()
                        .addParam("sdkOrderId", new CustomParameters.Value.String(request.getGatewayOrderId()))
                                .build();

                // The order is created for the requested SKU with the request's sandbox flag; the
                // other PaymentOptions values are null.
                XStore.createOrderByItemSku(new OrderCreateCallback(this), request.getProductId(), new PaymentOptions(null,null,request.isSandBox(),null,customParameters));
            }


        }
    }

    /**
     * Second step of the pay flow; it reaches the manager, activity and request through the
     * PayQueryCallback that created it.
     */
    class OrderCreateCallback implements CreateOrderCallback {

        final PayQueryCallback queryCallback;
        OrderCreateCallback(PayQueryCallback queryCallback){
            this.queryCallback = queryCallback;
        }

        @Override
        public void onError(Throwable throwable, String errorMessage) {
            // Order creation failure is reported as a payment failure with code 103.
            LogUtils.logError(logTag + "x start iap is fail"+(throwable!=null?throwable.getMessage()+errorMessage:errorMessage));
            queryCallback.manager.notifyPayFailure(queryCallback.activity,103);
        }
        @Override
        public void onSuccess(CreateOrderResponse createOrderResponse) {
            // The pay station uses the order's own token from the response, not the login access
            // token, with redirect scheme and host from the config.
            Intent intent = XPayments.createIntentBuilder(queryCallback.activity)
                    .accessToken(new AccessToken(createOrderResponse.getToken()))
                    .isSandbox(queryCallback.request.isSandBox())
                    .setRedirectUriScheme(queryCallback.manager.scheme)
                    .setRedirectUriHost(queryCallback.manager.host)
                    .build();

            // If the pay station activity cannot be started, the payment fails with code 60090.
            try {
                queryCallback.activity.startActivityForResult(intent, 1003);
            }catch (Exception e){
                LogUtils.logError(logTag + "x start iap is fail");
                queryCallback.manager.notifyPayFailure(queryCallback.activity,60090);
            }
        }
    }

    /**
     * Handles one page of the querySkuDetails lookup. The products and missingSkus lists are the
     * same objects for every page of one query, so each page adds to them.
     */
    class SkuQueryCallback implements GetVirtualCurrencyCallback{

        final int offset;
        final List requestedSkus;
        final List products;
        final List missingSkus;
        final Activity activity;
        final ISdkSkuDetailsCallback callback;
        final XsollaPayManager manager;

        SkuQueryCallback(XsollaPayManager manager,int offset,List requestedSkus,List products,List missingSkus,Activity activity,ISdkSkuDetailsCallback callback){
            this.manager = manager;
            this.offset = offset;
            this.requestedSkus = requestedSkus;
            this.products = products;
            this.missingSkus = missingSkus;
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Any page error fails the whole query with code 103 on the UI thread, and products
         * gathered from earlier pages are not delivered.
         */
        @Override
        public void onError(Throwable throwable, String s) {
            //对于错误
            LogUtils.logError(logTag + "query product error code:" + s + "  message:" + (throwable == null ? "" : throwable.getMessage()));
            RecordManager.getInstance().recordQueryError("Xsolla", requestedSkus.toString(), s);
            activity.runOnUiThread(new SkuQueryFailureNotifier(this));
        }

        @Override
        public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
            LogUtils.logInfo(logTag + "loop start offset: "+offset +virtualCurrencyResponse.getItems().toString());

            List<VirtualCurrencyResponse.Item> itemsList = virtualCurrencyResponse.getItems();

            // Only currencies whose SKU was requested become products; other items on the page are
            // ignored.
            for (VirtualCurrencyResponse.Item virtualCurrency : itemsList) {
                if (requestedSkus.contains(virtualCurrency.getSku())) {
                    LogUtils.logInfo(logTag + "getVirtual:" + virtualCurrency.getSku());
                    Product product = new Product();
                    product.setProductId(virtualCurrency.getSku());
                    product.setTitle(virtualCurrency.getName());
                    product.setDesc(virtualCurrency.getDescription());
                    product.setCurrency(virtualCurrency.getPrice().getCurrency());
                    // Micro units, like the other channels: the decimal is scaled before it is cut
                    // to a long, so 4.99 gives 4990000 (not 4000000).
                    product.setPrice(String.valueOf(virtualCurrency.getPrice().getAmountDecimal().movePointRight(6).longValue()));
                    // Display price is the currency code joined to the plain decimal, so USD and
                    // 4.99 give "USD4.99".
                    product.setSymbolPrice(virtualCurrency.getPrice().getCurrency() + virtualCurrency.getPrice().getAmountDecimal().toPlainString());
                    products.add(product);
                }
            }

            manager.updateMissingSkus(requestedSkus, itemsList, missingSkus);

            // A full page of 50 may have more items after it, so while SKUs are still missing the
            // next page is fetched at offset + 50; a shorter page or an empty missing list ends
            // the loop. Example: with 120 currencies and an SKU that is never found, offsets 0, 50
            // and 100 are read, and the 20-item third page ends it.
            if (itemsList.size() == 50 && !missingSkus.isEmpty()) {
                int newOffset = this.offset+50;
                LogUtils.logInfo(logTag + "loop request product:" + newOffset);
                manager.queryVirtualCurrency(this.activity, this.requestedSkus, this.products, this.missingSkus, this.callback,newOffset);
            }else {
                // Success is reported even when SKUs are missing; they are only recorded, and the
                // product list holds just the SKUs found.
                if (!missingSkus.isEmpty()) {
                    RecordManager.getInstance().recordMissingSkus("Xsolla", missingSkus.toString());
                }
                activity.runOnUiThread(new SkuQuerySuccessNotifier(this));
            }
        }

    }

    /**
     * Runnable posted to the UI thread that fails the query with code 103.
     */
    class SkuQueryFailureNotifier implements Runnable {

        final SkuQueryCallback queryCallback;

        SkuQueryFailureNotifier(SkuQueryCallback queryCallback) {
            this.queryCallback = queryCallback;
        }

        @Override
        public void run() {
            queryCallback.callback.onQueryFailure(103);
        }
    }

    /**
     * Runnable posted to the UI thread that delivers the products gathered over all pages.
     */
    class SkuQuerySuccessNotifier implements Runnable {

        final SkuQueryCallback queryCallback;

        SkuQuerySuccessNotifier(SkuQueryCallback queryCallback) {
            this.queryCallback = queryCallback;
        }

        @Override
        public void run() {
            queryCallback.callback.onQuerySuccess(queryCallback.products);
        }
    }


}
