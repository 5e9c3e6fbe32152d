/*
 * Runs in-game purchases through a payment channel that is picked again on every call from channel
 * flags and from which SDK classes can be loaded. pay() first asks the channel to consume a
 * pending purchase of the product. Only when there is none does it query the product, create an
 * order on the server and pass that order to the channel's pay with an SdkPayCallback; a
 * successful purchase then confirms the order and feeds recordConfirmOrder. The static isPaying
 * flag blocks overlapping pay() calls until the success, cancel or fail handler resets it. Those
 * handlers also clear payParams and report to the callback held by SdkSessionManager, and
 * openPayUrl fills a configured web-pay URL from payParams.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.gateway.core.GWSdkPlatform;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.gateway.core.bean.AndroidDeviceInfo;
import com.wellevia.gateway.core.bean.Product;
import com.wellevia.gateway.core.bean.param.InitParam;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.observer.NetObserver;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.Base64Util;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.GlobalSDKUIPlatform;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.PayRequestBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.WebPayUrlHeader;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.pay.PayResult;
import com.wellevia.global.core.moudle.pay.flexion.FlexionPayManager;
import com.wellevia.global.core.moudle.pay.gatesdk.GateSdkPayChannel;
import com.wellevia.global.core.moudle.pay.honor.HonorPayManager;
import com.wellevia.global.core.moudle.pay.hw.HuaweiPayManager;
import com.wellevia.global.core.moudle.pay.ru.RuPayImpl;
import com.wellevia.global.core.moudle.pay.samsung.SamsungPayChannel;
import com.wellevia.global.core.moudle.pay.taptap.TapTapPayImpl;
import com.wellevia.global.core.moudle.pay.xsolla.XsollaPayManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.utils.AlertDialogUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceInfoProvider {

    /**
     * Set to true by pay() once the login and in-progress checks pass, and set back to false only
     * by handlePaySuccess, handlePayCancel and handlePayFail. Until one of them runs, every
     * further pay() call returns after a log line.
     */
    private static boolean isPaying = false;
    /**
     * Must hold a PayRequest before openPayUrl runs, because that method and both URL builders
     * dereference it for the context and the order fields. The success, cancel and fail handlers
     * reset it to null.
     */
    public static PayRequest payParams;

    /**
     * 发起支付
     *
     * @param productId         商品id
     * @param gameOrderId       游戏订单id
     * @param gameRoleId        游戏角色id
     * @param gameServerId      游戏区服id
     * @param extraInfo         下单时附带的信息
     * @param gameExtraInfo     游戏透传信息
     * @param iPayCallback      支付回调
     * @param isVerifyBeforePay 下单时使用带界面的请求
     */
    public static void pay(Context context, final String productId, String gameOrderId, String gameRoleId, String gameServerId, String extraInfo, String gameExtraInfo, final IGlobalSdkAPICallback.IPayCallback iPayCallback, final boolean isVerifyBeforePay) {
        LogUtils.info("---PayAssistPlatform---开始支付productId: " + productId);

        // The callback is stored before the login and in-progress checks. A call that returns
        // early therefore still replaces the callback that a running payment will report to.
        SdkSessionManager.getInstance().setPayCallback(iPayCallback);

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // With no login the method only logs and returns: no callback is invoked and isPaying is
        // left unchanged.
        if (userInfo == null) {
            LogUtils.error("---PayAssistPlatform---支付失败（用户未登录）");
            return;
        }
        String uid = userInfo.getUid();
        // A call made while a purchase is running is dropped, and the caller gets no callback for
        // it.
        if (isPaying) {
            LogUtils.info("---PayAssistPlatform---正在支付中......");
            return;
        }
        isPaying = true;

        // 记录调起支付接口
        RecordManager.getInstance().recordPayStart(productId);

        // The channel's consume step picks the route. A failure ends the flow as a payment
        // failure. A successful consume of an outstanding purchase is reported to the game as a
        // success, with no new order created. onNoConsume starts a fresh purchase.
        IGWSdkAPICallback.ISdkConsumeCallback iSdkConsumeCallback = new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeFailure(int errorCode) {
                LogUtils.info("---PayAssistPlatform---consumeBeforePay is failed:" + errorCode);
                handlePayFail(productId, errorCode, "gateway confirm fail");
            }

            @Override
            public void onConsumeSuccess() {
                LogUtils.info("---PayAssistPlatform---consumeBeforePay is success.");
                notifyPaySuccess(productId);
            }

            @Override
            public void onNoConsume() {
                // The SKU query takes a list, so the single id is wrapped. addCashWithSku later
                // uses element 0 of this list when it reports a failure.
                List<String> productIds = new ArrayList<>();
                productIds.add(productId);
                LogUtils.info("---" + "CrsObLog" + "---" + "iSdkConsumeCallback" + " uid=" + uid + " productId=" + productId + " gameOrderId=" + gameOrderId + " gameRoleId=" + gameRoleId + " gameServerId=" + gameServerId + " gameExtraInfo=" + gameExtraInfo);
                addCashWithSku(context, gameOrderId, gameRoleId, gameServerId, extraInfo, gameExtraInfo, isVerifyBeforePay, productIds);
            }
        };

        // pay() needs an Activity context: this cast, and the later casts in addCashWithSku,
        // onOrderCreated and startGatewayPay, all depend on it.
        getPayService().consume((Activity) context, userInfo.getUid(), productId, iSdkConsumeCallback);
    }


    /**
     * 初始化支付，已初始化时直接返回
     */
    public static void init(Activity activity, InitParam initParam) {
        // The check and the initialization go to whichever channel getPayService picks at this
        // moment. A repeated call on a channel that is already initialized only logs.
        if (getPayService().isInitialized()) {
            LogUtils.info("---PayAssistPlatform---is init");
            return;
        }
        getPayService().initialize(activity, initParam);
    }

    /**
     * 获取设备信息
     */
    public static AndroidDeviceInfo getDeviceInfo(Activity activity) {
        // Always asks the gateway platform, whatever payment channel the flags select.
        return GWSdkPlatform.getInstance().getGWAndroidDeviceInfo(activity);
    }

    public static void startPayAction(Activity activity, String uid) {
        // Only registers the uid with the currently selected channel; no purchase is started here.
        getPayService().setUid(activity, uid);
    }


    /**
     * 是否支持网页支付方式.
     */
    public static boolean canShowWebPay(Context context) {
        // All three conditions must hold: the token-login UI is allowed, the gateway type is not 4
        // or 5, and GDPR is not required. For example, allowed UI, type 1 and no GDPR gives true,
        // while type 5 returns false before GDPR is checked.
        if (!SdkSessionManager.getInstance().getTokenLoginUiAllowed()) {
            return false;
        }
        int pType = Constant.getGatewayPayType(context);
        if (pType == 4 || pType == 5) {
            LogUtils.error("---PayAssistPlatform---pType not support webp= " + pType);
            return false;
        }

        return !SdkSessionManager.getInstance().getGdprRequired();
    }

    /**
     * 查询商品
     */
    public static void queryProducts(Activity activity, List<String> productIds, boolean isMonthCard, IGlobalSdkAPICallback.IGetProductsCallback iGetProductsCallback) {
        // A failure drops the error code and calls onQueryFail with no arguments. A success logs
        // the list and passes the same list reference on to the game.
        IGWSdkAPICallback.ISdkSkuDetailsCallback iSdkSkuDetailsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure(int errorCode) {
                iGetProductsCallback.onQueryFail();
            }

            @Override
            public void onQuerySuccess(List<Product> products) {
                LogUtils.info("---PayAssistPlatform---" + "onQuerySuccess:" + products.toString());
                iGetProductsCallback.onQuerySuccess(products);
            }
        };

        // isMonthCard is handed to the channel as given. The purchase path in addCashWithSku
        // always passes true in this position.
        getPayService().querySkuDetails(activity, productIds, isMonthCard, iSdkSkuDetailsCallback);
    }

    /**
     * 按渠道配置及对应SDK类是否存在选择支付实现，默认使用网关支付
     */
    private static PayHandler getPayService() {
        // Evaluated again on every call, so each operation (consume, query, pay, init, activity
        // results, intents) goes to the channel the flags name at that moment. Honor is chosen
        // without a class check. Every other named channel needs its SDK class to load; when
        // Class.forName fails, the stack trace is printed and the checks go on to the next flag.
        // For example, a Huawei flag without the HMS IAP class and no other flag set falls through
        // to the gateway channel.
        if (Constant.isHonorPay(AppContextHolder.getContext())) {
            return HonorPayManager.getInstance();
        }
        if (Constant.isHuaweiPay(AppContextHolder.getContext())) {
            try {
                Class.forName("com.huawei.hms.iap.Iap");
                return HuaweiPayManager.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (Constant.isChannelPay(AppContextHolder.getContext())) {
            try {
                Class.forName("com.flexionmobile.sdk.Flexion");
                return FlexionPayManager.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (Constant.isXsollaPay(AppContextHolder.getContext())) {
            try {
                Class.forName("com.xsolla.android.store.XStore");
                return XsollaPayManager.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (Constant.isAptPay(AppContextHolder.getContext())) {
            try {
                Class.forName("com.samsung.android.sdk.iap.lib.helper.IapHelper");
                return SamsungPayChannel.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (Constant.isRuPay(AppContextHolder.getContext())) {
            try {
                Class.forName("ru.rustore.sdk.pay.PurchaseInteractor");
                return RuPayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (Constant.isTapTapPay(AppContextHolder.getContext())) {
            try {
                Class.forName("com.taptap.payment.iap.api.TapTapIAP");
                return TapTapPayImpl.getInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        }
        // The fallback builds a new GateSdkPayChannel on each call, while every other branch
        // returns a getInstance() result.
        return new GateSdkPayChannel();
    }

    /**
     * 创建订单
     */
    private static void startPayRequest(Context context, String gameOrderId, String gameRoleId
            , String gameServerId, String extraInfo, Product product, String gameExtraInfo, boolean isVerifyBeforePay) {
        // The two anonymous observers have identical bodies: success goes to onOrderCreated and
        // errors go to handleQueryFail with the product's id. isVerifyBeforePay only picks the
        // base class, UIObserver or GameObserver.
        NetObserver<CreateOrderBean> gameObserver;
        if (isVerifyBeforePay) {
            gameObserver = new UIObserver<CreateOrderBean>(context) {
                @Override
                protected void onSuccess(CreateOrderBean createOrderBean) {
                    onOrderCreated(createOrderBean, context, product, gameOrderId, gameRoleId, gameServerId);
                }

                @Override
                protected void onError(int code, String msg) {
                    handleQueryFail(product.getProductId(), context, code, msg);
                }

                @Override
                protected String setTag() {
                    // The tag is the context's string form, the same scheme ConfirmOrderObserver
                    // uses.
                    return context.toString();
                }
            };
        } else {
            gameObserver = new GameObserver<CreateOrderBean>(context) {
                @Override
                protected void onSuccess(CreateOrderBean createOrderBean) {
                    onOrderCreated(createOrderBean, context, product, gameOrderId, gameRoleId, gameServerId);
                }

                @Override
                protected void onError(int code, String msg) {
                    handleQueryFail(product.getProductId(), context, code, msg);
                }

                @Override
                protected String setTag() {
                    return context.toString();
                }
            };
        }

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // A session that lost its user between pay() and this point gets a diagnostic dump of init
        // state, role and third-party info, the arguments and the product. The failure is then
        // passed to gameObserver.onError as an Exception, and no request is sent.
        if (userInfo == null) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("---").append("CrsObLog").append("---").append("=================collect pay info========start==========\n");
            // The init-finished flag, logged under the label isInit.
            logBuilder.append("MemoryCacheManager isInit=").append(SdkSessionManager.getInstance().isInitFinished()).append("\n");
            if (SdkSessionManager.getInstance().getRoleInfo() != null) {
                logBuilder.append("role info=").append(SdkSessionManager.getInstance().getRoleInfo().toString()).append("\n");
            }
            if (SdkSessionManager.getInstance().getThirdInfo() != null) {
                logBuilder.append("ThirdInfo=").append(SdkSessionManager.getInstance().getThirdInfo().toString()).append("\n");
            }
            logBuilder.append("method params = ").append("gameOrderId:").append(gameOrderId).append(" ").append("gameRoleId:").append(gameRoleId).append(" ").append("gameServerId:").append(gameServerId).append(" ").append("gameExtraInfo:").append(gameExtraInfo).append("\n");
            if (product != null) {
                logBuilder.append(product.toString());
            } else {
                logBuilder.append(" product:").append("product is null");
            }
            logBuilder.append("\n").append("---").append("CrsObLog").append("---").append("=================collect pay info========end==========\n");
            LogUtils.info(logBuilder.toString());
            gameObserver.onError(new Exception("userInfo is null"));
            return;
        }

        // The endpoint follows the channel flags: V5, V6, V8, V3, V4, V2, then the unversioned
        // one. After that, gateway type 0 uses V9 and type 1 uses V7. These checks do not probe
        // for SDK classes, and isHuaweiPay is tested before isHonorPay, the reverse of
        // getPayService. For any other gateway type no request is sent and the observer's onError
        // is called.
        if (Constant.isHuaweiPay(context)) {
            // Every endpoint gets the same arguments in the same order: uid, game order, role,
            // server, extraInfo, product price, currency, id and title, the user token,
            // gameExtraInfo and the observer. Only the method called differs between branches.
            AccountApi.createOrderGatewayV5(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            // Each branch returns right after its request, so at most one order is created even
            // when several channel flags are set.
            return;
        }
        if (Constant.isHonorPay(context)) {
            AccountApi.createOrderGatewayV6(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            return;
        }
        if (Constant.isChannelPay(context)) {
            AccountApi.createOrderGatewayV8(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            return;
        }

        if (Constant.isXsollaPay(context)) {
            AccountApi.createOrderGatewayV3(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            return;
        }

        if (Constant.isAptPay(context)) {
            AccountApi.createOrderGatewayV4(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            return;
        }

        if (Constant.isRuPay(context)) {
            AccountApi.createOrderGatewayV2(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            return;
        }

        if (Constant.isTapTapPay(context)) {
            AccountApi.createOrderGateway(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
            return;
        }

        if (Constant.getGatewayPayType(context) == 0) {
            AccountApi.createOrderGatewayV9(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
        } else if (Constant.getGatewayPayType(context) == 1) {
            AccountApi.createOrderGatewayV7(
                    context,
                    userInfo.getUid(),
                    gameOrderId,
                    gameRoleId,
                    gameServerId,
                    extraInfo,
                    product.getPrice(),
                    product.getCurrency(),
                    product.getProductId(),
                    product.getTitle(),
                    userInfo.getToken(),
                    gameExtraInfo,
                    gameObserver);
        } else {
            gameObserver.onError(new Exception("unsupported gateway pay type"));
        }
    }

    public static void openPayUrl(final String orderId, String payUrl) {
        // The pay-start event is keyed by orderId here, while pay() records it by productId.
        RecordManager.getInstance().recordPayStart(orderId);
        // Replaces whatever activity-detail callback the session held. Closing the web page is
        // recorded as a web-pay success without any check of what the page did, and fail and
        // JS-action events are ignored.
        SdkSessionManager.getInstance().setActivityDetailCallback(new IGlobalSdkAPICallback.IGetActivityDetailCallback() {
            @Override
            public void onFail(int resultCode, String detail) {

            }

            @Override
            public void onJsAction(String s) {

            }

            @Override
            public void onWebClose() {
                RecordManager.getInstance().recordPaySuccess(orderId, "webPay");
            }
        });
        LogUtils.info("---PayAssistPlatform---" + "payUrl=" + payUrl);
        // An empty URL returns after the listener and the pay-start record are already in place,
        // and the game callback is not told.
        if (TextUtils.isEmpty(payUrl)) {
            LogUtils.error("---PayAssistPlatform---" + "payUrl is null,please check the config");
            return;
        }
        // The first character of the configured appId picks the URL style. '1' builds the global
        // URL with a country code, '2' builds the TWP URL, and any other value only logs a
        // warning.
        String appId = ConfigReader.getConfigValue(AppContextHolder.getContext(), "appId");
        if (appId.startsWith("1")) {
            String countryCodeByNet = SdkSessionManager.getInstance().getCountryCode();
            // With no cached country code the page opens only after the async location lookup
            // answers. An empty answer still opens it with an empty channelGroup, and a non-empty
            // answer is cached via setCountryCode.
            if (TextUtils.isEmpty(countryCodeByNet)) {
                // payParams.context is used both for the location lookup and, cast to Activity, to
                // open the page, so it must be an Activity.
                BusinessPlatform.getUserLocationInfo(payParams.context, new IGlobalSdkAPICallback.IGetUserLocationInfoCallback() {
                    @Override
                    public void onFinish(HashMap<String, String> resultMap) {
                        // Only the countryAbbr entry of the result map is read.
                        String countryAbbr = resultMap.get("countryAbbr");
                        LogUtils.info("---PayAssistPlatform---" + "countryAbbrByNet = " + countryAbbr);
                        if (TextUtils.isEmpty(countryAbbr)) {
                            LogUtils.error("---PayAssistPlatform---" + "getUserLocationInfo countryAbbr=null");
                            countryAbbr = "";
                        } else {
                            SdkSessionManager.getInstance().setCountryCode(countryAbbr);
                        }
                        GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) payParams.context, buildGlobalPayUrl(payUrl, countryAbbr), true);
                    }
                });
            } else {
                // A cached country code opens the page at once, with no lookup.
                GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) payParams.context, buildGlobalPayUrl(payUrl, countryCodeByNet), true);
            }
        } else if (appId.startsWith("2")) {
            // The TWP URL takes no country code.
            GlobalSDKUIPlatform.getInstance().openUrlByGame((Activity) payParams.context, buildTwpPayUrl(payUrl), true);
        } else {
            LogUtils.warn("---PayAssistPlatform---" + "payUrl is invalid=" + payUrl);
        }
    }

    private static void startGatewayPay(Activity activity, String productId, String orderId, String gameOrderId, String gameRoleId, String gameServerId, int sandobx) {
        // Requires a logged-in session user. The callback keeps this UserInfo for the uid and
        // token sent when the order is confirmed.
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        SdkPayCallback callback = new SdkPayCallback(productId, activity, gameOrderId, orderId, gameRoleId, gameServerId, userInfo);
        // The sandbox value from the created order is passed into the pay request unchanged as
        // sandobx.
        PayRequestBean payRequest = new PayRequestBean(userInfo.getUid(), productId, orderId, gameRoleId, gameServerId, sandobx);
        getPayService().pay(activity, payRequest, callback);
    }


    /**
     * Shared entry for a successful consume in pay() and for SdkPayCallback.onPaySuccess.
     */
    static void notifyPaySuccess(String productId) {
        handlePaySuccess(productId);
    }

    /**
     * isPaying and payParams are cleared before the callback check, so they are reset even when no
     * game callback is registered; the record and onPaySuccess only happen when there is one.
     * payName is the gateway type as text (type 1 gives "1"), even when another channel handled
     * the payment.
     */
    private static void handlePaySuccess(String productId) {
        isPaying = false;
        payParams = null;
        if (SdkSessionManager.getInstance().getPayCallback() != null) {
            String payName = String.valueOf(Constant.getGatewayPayType(AppContextHolder.getContext()));
            RecordManager.getInstance().recordPaySuccess(productId, payName);
            SdkSessionManager.getInstance().getPayCallback().onPaySuccess();
        }
    }

    private static void handleQueryFail(String productId, Context context, int code, String msg) {
        // Code -1 also shows a toast with the warm-prompt string, resolved through a context
        // switched to the app's locale. Every code, -1 included, then reaches handlePayFail
        // unchanged.
        if (code == -1) {
            ToastUtil2.show(ResourceHelper.getString(LanguageUtil.updateContextLocale(context, LanguageUtil.getAppLocale(context)), "global_lib_warm_prompt_hint"));
        }
        handlePayFail(productId, code, msg);
    }

    private static void onOrderCreated(CreateOrderBean createOrderBean, Context context, Product product, String gameOrderId, String gameRoleId, String gameServerId) {
        // Honor and Xsolla orders go on with the SDK order id, and every other channel with the
        // gateway order id. The id chosen becomes SdkPayCallback.orderId: Xsolla later sends it to
        // confirmOrder, and recordConfirmOrder logs it as sdkOrderId.
        if (Constant.isHonorPay(context) || Constant.isXsollaPay(context)) {
            startGatewayPay((Activity) context, product.getProductId(), createOrderBean.getSdkOrderId(), gameOrderId, gameRoleId, gameServerId, createOrderBean.getSandbox());
        } else {
            startGatewayPay((Activity) context, product.getProductId(), createOrderBean.getGatewayOrderId(), gameOrderId, gameRoleId, gameServerId, createOrderBean.getSandbox());
        }
    }

    /**
     * Plain holder of the arguments the web-pay path needs. The URL builders read its fields when
     * the URL is built, not when it is stored.
     */
    public static class PayRequest {
        // 支付 相关
        public Context context;
        public String productId;
        public String gameOrderId;
        public String gameRoleId;
        public String gameServerId;
        public String gameExtraInfo;
        public String extraInfo;
        public IGlobalSdkAPICallback.IPayCallback payCallback;
        public boolean isVerifyBeforePay;


        /**
         * Takes gameExtraInfo before extraInfo, the reverse of pay()'s parameter order, so
         * positional calls must follow this order.
         */
        public PayRequest(
                Context context,
                String productId,
                String gameOrderId,
                String gameRoleId,
                String gameServerId,
                String gameExtraInfo,
                String extraInfo,
                IGlobalSdkAPICallback.IPayCallback payCallback,
                boolean isVerifyBeforePay) {

            this.context = context;
            this.productId = productId;
            this.gameOrderId = gameOrderId;
            this.gameRoleId = gameRoleId;
            this.gameServerId = gameServerId;
            this.gameExtraInfo = gameExtraInfo;
            this.extraInfo = extraInfo;
            this.payCallback = payCallback;
            this.isVerifyBeforePay = isVerifyBeforePay;
        }
    }

    /**
     * 拼接前端URL
     */
    private static String buildGlobalPayUrl(String payUrl, String countryCode) {
        String[] urlArray = payUrl.split("\\?");
        if (urlArray.length != 2) {
            LogUtils.error("---PayAssistPlatform---" + "global is invalid=" + payUrl);
            return payUrl;
        }

        String existingParams = urlArray[1];
        // Only parameter names count: any value already in the template is dropped and replaced
        // with runtime data or left empty. For example, "?uid=&foo=bar&channelGroup=x" with uid U
        // and country "DE" gives "?uid=U&foo=&channelGroup=DE". Names match case-sensitively.
        String[] paramArray = existingParams.split("&");

        StringBuilder builder = new StringBuilder(urlArray[0] + "?");
        for (int i = 0; i < paramArray.length; i++) {
            // A bare "key" or "key=" splits to one element and is still matched by name. A
            // parameter with two or more '=' is only logged. Every branch ends the parameter with
            // '&', so the next name is never glued on.
            String[] param = paramArray[i].split("=");
            builder.append(param[0]).append("=");
            if (param.length > 2) {
                LogUtils.warn("---PayAssistPlatform---" + "invalid existingParams[" + i + "] =" + paramArray[i]);
                builder.append("&");
            } else if ("appid".equals(param[0])) {
                // appid is read from the config through payParams.context, while openPayUrl reads
                // it through the application context.
                builder.append(ConfigReader.getConfigValue(payParams.context, "appId")).append("&");
            } else if ("uid".equals(param[0])) {
                // uid and token come from the current session user, not from payParams.
                builder.append(SdkSessionManager.getInstance().getUserInfo().getUid()).append("&");
            } else if ("roleid".equals(param[0])) {
                builder.append(payParams.gameRoleId).append("&");
            } else if ("serverid".equals(param[0])) {
                builder.append(payParams.gameServerId).append("&");
            } else if ("productid".equals(param[0])) {
                builder.append(payParams.productId).append("&");
            } else if ("appOrderId".equals(param[0])) {
                builder.append(payParams.gameOrderId).append("&");
            } else if ("local".equals(param[0])) {
                builder.append(LanguageUtil.getLanguageTag(LanguageUtil.getAppLocale(payParams.context))).append("&");
            } else if ("channelGroup".equals(param[0])) {
                builder.append(countryCode).append("&");
            } else if ("headerData".equals(param[0])) {
                // headerData is the only value that is encoded, as Base64 of WebPayUrlHeader's
                // JSON; every other value is appended as it is.
                builder.append(Base64Util.encode(WebPayUrlHeader.getHeaderJson())).append("&");
            } else if ("extraInfo".equals(param[0])) {
                // This parameter is filled from extraInfo, not gameExtraInfo, and is left blank
                // when that is empty.
                if (!TextUtils.isEmpty(payParams.extraInfo)) {
                    builder.append(payParams.extraInfo).append("&");
                } else {
                    LogUtils.warn("---PayAssistPlatform---" + "gameExtraInfo is empty");
                    builder.append("&");
                }
            } else if ("token".equals(param[0])) {
                builder.append(SdkSessionManager.getInstance().getUserInfo().getToken()).append("&");
            } else {
                LogUtils.warn("---PayAssistPlatform---" + "no handle param existingParams[" + i + "] invalid=" + paramArray[i]);
                builder.append("&");
            }
        }
        // Removes the final character, which is normally the '&' closing the last parameter.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * 拼接前端URL
     */
    private static String buildTwpPayUrl(String payUrl) {
        // Follows the same parsing and rebuilding rules as buildGlobalPayUrl but with the TWP
        // names. Because matching is case-sensitive, this builder expects headerdata in lower case
        // and productId in camel case.
        String[] urlArray = payUrl.split("\\?");
        if (urlArray.length != 2) {
            LogUtils.error("---PayAssistPlatform---" + "twpUrl is invalid=" + payUrl);
            return payUrl;
        }

        String existingParams = urlArray[1];
        String[] paramArray = existingParams.split("&");

        StringBuilder builder = new StringBuilder(urlArray[0] + "?");
        for (int i = 0; i < paramArray.length; i++) {
            String[] param = paramArray[i].split("=");
            builder.append(param[0]).append("=");
            if (param.length > 2) {
                LogUtils.warn("---PayAssistPlatform---" + "invalid existingParams[" + i + "] =" + paramArray[i]);
                builder.append("&");
            } else if ("game".equals(param[0])) {
                // game carries the configured appId.
                builder.append(ConfigReader.getConfigValue(payParams.context, "appId")).append("&");
            } else if ("goodsType".equals(param[0])) {
                // goodsType and productId both carry the same product id.
                builder.append(payParams.productId).append("&");
            } else if ("orderNum".equals(param[0])) {
                builder.append(payParams.gameOrderId).append("&");
            } else if ("productId".equals(param[0])) {
                builder.append(payParams.productId).append("&");
            } else if ("user".equals(param[0])) {
                // user and, below, roleid and zone take the session uid and payParams' role and
                // server ids.
                builder.append(SdkSessionManager.getInstance().getUserInfo().getUid()).append("&");
            } else if ("roleid".equals(param[0])) {
                builder.append(payParams.gameRoleId).append("&");
            } else if ("zone".equals(param[0])) {
                builder.append(payParams.gameServerId).append("&");
            } else if ("wtype".equals(param[0])) {
                // wtype is always rewritten to 1, so "wtype=0" becomes "wtype=1".
                builder.append("1&");
            } else if ("headerdata".equals(param[0])) {
                builder.append(Base64Util.encode(WebPayUrlHeader.getHeaderJson())).append("&");
            } else {
                LogUtils.warn("---PayAssistPlatform---" + "no handle param existingParams[" + i + "] invalid=" + paramArray[i]);
                builder.append("&");
            }
        }
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * 处理支付取消
     *
     * @param productId 商品id
     */
    static void onPayCancelled(String productId) {
        // Entry used by SdkPayCallback.onPayCancel.
        handlePayCancel(productId);
    }

    private static void handlePayCancel(String productId) {
        // Same shape as handlePayFail: isPaying and payParams are cleared every time, while the
        // cancel record and onPayCancel need a registered game callback.
        isPaying = false;
        payParams = null;
        if (SdkSessionManager.getInstance().getPayCallback() != null) {
            String payName = String.valueOf(Constant.getGatewayPayType(AppContextHolder.getContext()));
            RecordManager.getInstance().recordPayCancel(productId, payName);
            SdkSessionManager.getInstance().getPayCallback().onPayCancel();
        }
    }

    /**
     * Each flag equal to 1 fires its own analytics event, and the flags are independent. Nothing
     * is logged when the bean or the login is missing. sdkOrderId is SdkPayCallback.orderId.
     */
    static void recordConfirmOrder(ConfirmOrderBean confirmOrderBean, String gameOrderId, String sdkOrderId, String gameRoleId, String gameServerId) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (confirmOrderBean != null && userInfo != null) {
            // A first confirmation fires two events: the first-pay log and a Facebook purchase log
            // that carries the Facebook currency but no amount.
            if (confirmOrderBean.getFirstConfirm() == 1) {
                RecordManager.getLogRecorder().logFirstPay(userInfo.getUid(), gameRoleId, gameServerId);
                RecordManager.getLogRecorder().logFbPurchase(
                        userInfo.getUid(),
                        gameRoleId, gameServerId,
                        confirmOrderBean.getProductId(),
                        confirmOrderBean.getFacebookLogCurrency());
            }
            // From here on, each event passes both order ids and reads the amount and currency
            // pair named after its own flag.
            if (confirmOrderBean.getAddAfLog() == 1) {
                RecordManager.getLogRecorder().logPayment(
                        userInfo.getUid(),
                        gameRoleId, gameServerId,
                        confirmOrderBean.getProductId(),
                        gameOrderId, sdkOrderId,
                        confirmOrderBean.getAfLogAmount(),
                        confirmOrderBean.getAfLogCurrency());
            }
            if (confirmOrderBean.getAddFacebookLog() == 1) {
                RecordManager.getLogRecorder().logPurchaseComplete(
                        userInfo.getUid(),
                        gameRoleId, gameServerId,
                        confirmOrderBean.getProductId(),
                        gameOrderId, sdkOrderId,
                        confirmOrderBean.getFacebookLogAmount(),
                        confirmOrderBean.getFacebookLogCurrency());
            }
            if (confirmOrderBean.getAddAdjustLog() == 1) {
                RecordManager.getLogRecorder().logPurchase(
                        userInfo.getUid(),
                        gameRoleId, gameServerId,
                        confirmOrderBean.getProductId(),
                        gameOrderId,
                        sdkOrderId,
                        confirmOrderBean.getAdjustLogAmount(),
                        confirmOrderBean.getAdjustLogCurrency());
            }
            if (confirmOrderBean.getAddTiktokLog() == 1) {
                RecordManager.getLogRecorder().logRecharge(
                        userInfo.getUid(),
                        gameRoleId, gameServerId,
                        confirmOrderBean.getProductId(),
                        gameOrderId,
                        sdkOrderId,
                        // The TikTok amount and currency, not the Adjust ones.
                        confirmOrderBean.getTiktokLogAmount(),
                        confirmOrderBean.getTiktokLogCurrency());
            }
        }
    }

    private static void addCashWithSku(Context context, String gameOrderId, String gameRoleId, String gameServerId, String extraInfo, String gameExtraInfo, boolean isVerifyBeforePay, List<String> productIds) {
        // After a query failure the user must confirm an error dialog before handlePayFail runs,
        // so isPaying stays set while the dialog is open. Code and message come from
        // PayResult.unknownResult.
        IGWSdkAPICallback.ISdkSkuDetailsCallback iSdkSkuDetailsCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQueryFailure(int errorCode) {
                PayResult result = PayResult.unknownResult(context, errorCode);
                LogUtils.error("---PayAssistPlatform---" + "--gameAddCash--onQueryFailure; code = " + result.code + ", errorMsg = " + result.message);
                AlertDialogUtil.showErrorDialog(context, result.code, result.message, new AlertDialogUtil.AlertCallback() {
                    @Override
                    public void onConfirm() {
                        handlePayFail(productIds.get(0), result.code, result.message);
                    }
                });
            }

            @Override
            public void onQuerySuccess(List<Product> querySkuDetailsList) {
                // A null or empty result fails with code 401 and a fixed message. The query-fail
                // record gets the whole id list as text and empty strings for its other two
                // fields.
                if (querySkuDetailsList == null || querySkuDetailsList.isEmpty()) {
                    RecordManager.getInstance().recordQueryFail(productIds.toString(), "", "");
                    handlePayFail(productIds.get(0), 401, "error related to Google Play");
                    LogUtils.error("---PayAssistPlatform---" + "gameAddCash:QueryProducts is null or empty");
                    return;
                }
                // Only the first product returned is used, matching the single id pay() puts in
                // the list.
                Product product = querySkuDetailsList.get(0);
                startPayRequest(context, gameOrderId, gameRoleId, gameServerId, extraInfo, product, gameExtraInfo, isVerifyBeforePay);
            }
        };

        // The third argument is true, the position queryProducts exposes as isMonthCard.
        getPayService().querySkuDetails((Activity) context, productIds, true, iSdkSkuDetailsCallback);
    }

    /**
     * 支付失败处理
     *
     * @param productId 商品id
     * @param errCode   错误码
     * @param msg       错误信息
     */
    static void handlePayFail(String productId, int errCode, String msg) {
        // The consume step, the SKU query, order creation and SdkPayCallback all end here. State
        // is cleared even with no callback registered; the record and onPayFail need one.
        isPaying = false;
        payParams = null;
        if (SdkSessionManager.getInstance().getPayCallback() != null) {
            String payName = String.valueOf(Constant.getGatewayPayType(AppContextHolder.getContext()));
            RecordManager.getInstance().recordPayFail(productId, payName, String.valueOf(errCode), msg);
            SdkSessionManager.getInstance().getPayCallback().onPayFail(errCode, msg);
        }
    }

    /**
     * Activity results go to the channel getPayService picks at this moment; no request-code
     * filtering happens here.
     */
    public static void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent data) {
        getPayService().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        // Intents are likewise forwarded unfiltered to the currently selected channel.
        getPayService().handleIntent(intent);
    }
}
