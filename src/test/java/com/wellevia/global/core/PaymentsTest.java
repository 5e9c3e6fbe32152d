package com.wellevia.global.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brimemex.pwmru.R;
import com.flexionmobile.sdk.billing.BillingService;
import com.flexionmobile.sdk.billing.Item;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseData;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.bean.ProductInfo;
import com.gaa.sdk.iap.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;
import com.taptap.payment.iap.api.TapTapIAP;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.gateway.core.GatewayConfig;
import com.wellevia.gateway.core.bean.Product;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.store.XStore;
import com.xsolla.android.store.entity.response.items.VirtualCurrencyResponse;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.core.moudle.pay.PayHandler;
import com.wellevia.global.core.moudle.pay.xsolla.XsollaPayManager;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;
import com.wellevia.server.ServerRule;

import ru.rustore.sdk.pay.ProductInteractor;
import ru.rustore.sdk.pay.PurchaseInteractor;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The game's pay calls after the start and a game-mode guest login: gameAddCash through the
 * channel the settings' gateway_pay_type picks, to the store stand-in and the server stand-in's
 * orders, and back to the game's IPayCallback; the product list.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    UnityPlayerActivity activity;
    String uid;
    /** What the game's pay callback heard: "paid", "cancel" or "fail:" and the code. */
    final AtomicReference<String> payResult = new AtomicReference<>();

    /**
     * Starts the program with the pay channel of that type, inits the SDK and logs a guest in.
     */
    void start(int payType) throws Exception {
        AtomicReference<String> login = startBeforeLogin(payType);
        uid = ServerRule.guestLogin(activity, login)[0];
        assertTrue(uid, uid.matches("\\d+"));
    }

    /**
     * Starts the program with the pay channel of that type and inits the SDK, with no player
     * logged in yet. The login's answer goes to the reference returned.
     */
    AtomicReference<String> startBeforeLogin(int payType) throws Exception {
        ConfigReader.setOverride("gateway_pay_type", payType);
        // The pay module's "initialized" flag is static and outlives a test in Robolectric's
        // shared sandbox: start from a new process's state, so init sets up this test's channel.
        PayHandler.initialized.set(false);
        // Likewise the click guard's last-tap times, which are on an earlier test's clock.
        Field lastClicks = ClickUtil.class.getDeclaredField("LAST_CLICK_TIMES");
        lastClicks.setAccessible(true);
        ((Map<?, ?>) lastClicks.get(null)).clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AtomicReference<String> login = new AtomicReference<>();
        ServerRule.initSdk(activity, login, null);
        return login;
    }

    @After
    public void clearStores() {
        ConfigReader.setOverride("gateway_pay_type", null);
        BillingClient.setTestProducts(null);
        BillingClient.setTestPurchase(null);
        BillingClient.setTestOwnedPurchase(null);
        PurchaseClient.setTestProducts(null);
        PurchaseClient.setTestPurchase(null);
        PurchaseClient.setTestFlowPurchase(null);
        ConfigReader.setOverride("gateway_one_store_publicKey", null);
        IapHelper.setTestProducts(null);
        IapHelper.setTestPurchase(null);
        BillingService.setTestItems(null);
        BillingService.setTestPurchase(null);
        Iap.setTestProducts(null);
        Iap.setTestPurchase(null, null);
        com.huawei.hms.iap.Iap.setTestProducts(null);
        com.huawei.hms.iap.Iap.setTestPurchase(null, null);
        ProductInteractor.setTestProducts(null);
        PurchaseInteractor.setTestPurchase(null, null, null);
        XStore.setTestItems(null);
        XPayments.setTestPurchase(null, null);
        TapTapIAP.setTestPurchase(null, null, null);
    }

    /** The game buys the product; waits for its pay callback and returns what it heard. */
    String gameAddCash(String productId) throws Exception {
        addCash(productId);
        ServerRule.await(() -> payResult.get() != null);
        return payResult.get();
    }

    /** The game's gameAddCash call, without waiting for its answer. */
    void addCash(String productId) {
        payResult.set(null);
        // A tap a while after the last one: the SDK drops a second call within its click interval.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        GlobalSDKUIPlatform.getInstance().gameAddCash(activity, productId, "game-order-1", "role-1", "server-1",
                "", "{\"note\":\"x\"}", new IGlobalSdkAPICallback.IPayCallback() {
                    @Override
                    public void onPayCancel() {
                        payResult.set("cancel");
                    }

                    @Override
                    public void onPayFail(int code, String message) {
                        payResult.set("fail:" + code);
                    }

                    @Override
                    public void onPaySuccess() {
                        payResult.set("paid");
                    }
                });
    }

    /** Google Play knows the product "gems_100" at 4.99 USD. */
    static void playSells() {
        BillingClient.setTestProducts(new ArrayList<>(Collections.singletonList(
                new ProductDetails("gems_100", "100 gems", "A pile of gems", "$4.99", 4990000L, "USD"))));
    }

    /** A paid purchase of the product on Play. */
    static Purchase playPurchase(String productId, String token) throws Exception {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0}", "sig-" + token);
    }

    @Test
    public void googlePlayCancelledByTheUser() throws Exception {
        start(0);
        playSells();
        assertEquals("cancel", gameAddCash("gems_100"));
        // The order was created at the server before the store was asked; it stays unpaid.
        assertEquals("android:created", serverRule.server.orderState(uid, "gems_100"));
    }

    @Test
    public void googlePlayPaidIsConfirmedAtTheServer() throws Exception {
        start(0);
        playSells();
        // The player pays in Play's flow: the purchase is consumed, the game told, the order
        // confirmed at the server with Play's receipt.
        BillingClient.setTestPurchase(playPurchase("gems_100", "tok-1"));
        assertEquals("paid", gameAddCash("gems_100"));
        ServerRule.await(() -> "android:confirmed".equals(serverRule.server.orderState(uid, "gems_100")));
    }

    /** The SDK's alert dialog on screen, or null. */
    static Dialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GlobalAlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void googlePlayFailureReachesTheGameAfterTheErrorDialog() throws Exception {
        start(0);
        playSells();
        // Play answers the purchase as pending: the channel maps it to -2, shown in the error
        // dialog; the game hears the failure only once the player confirms the dialog.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"tok-3\","
                + "\"purchaseState\":4}", "sig-tok-3"));
        addCash("gems_100");
        ServerRule.await(() -> errorDialog() != null);
        Dialog dialog = errorDialog();
        TextView message = dialog.findViewById(R.id.global_alert_content);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith(" -2"));
        assertNull(payResult.get());
        dialog.findViewById(R.id.global_alert_positive).performClick();
        ServerRule.await(() -> payResult.get() != null);
        assertEquals("fail:-2", payResult.get());
        assertEquals("android:created", serverRule.server.orderState(uid, "gems_100"));
    }

    @Test
    public void googlePlayPendingPurchaseIsConsumedBeforePay() throws Exception {
        start(0);
        playSells();
        // A purchase paid earlier and left unconsumed: the pre-pay consume takes it and reports it
        // paid; no new order, no new billing flow.
        BillingClient.setTestOwnedPurchase(playPurchase("gems_100", "tok-2"));
        assertEquals("paid", gameAddCash("gems_100"));
        assertNull(serverRule.server.orderState(uid, "gems_100"));
        // Consumed: the next purchase goes to Play's flow again (cancelled there).
        assertEquals("cancel", gameAddCash("gems_100"));
    }

    @Test
    public void googlePlayProductList() throws Exception {
        start(0);
        playSells();
        AtomicReference<List<Product>> products = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().getProductList(activity, new ArrayList<>(Arrays.asList("gems_100", "gems_999")),
                new IGlobalSdkAPICallback.IGetProductsCallback() {
                    @Override
                    public void onQuerySuccess(List<Product> list) {
                        products.set(list);
                    }

                    @Override
                    public void onQueryFail() {
                        products.set(Collections.emptyList());
                    }
                });
        ServerRule.await(() -> products.get() != null);
        assertEquals(1, products.get().size());
        assertEquals("gems_100", products.get().get(0).getProductId());
        assertEquals("4990000", products.get().get(0).getPrice());
        assertEquals("USD", products.get().get(0).getCurrency());
    }

    @Test
    public void unknownProductIsRefused() throws Exception {
        start(0);
        playSells();
        // The store does not sell it: refused with 401 before any order is made.
        assertEquals("fail:401", gameAddCash("gems_999"));
        assertNull(serverRule.server.orderState(uid, "gems_999"));
    }

    @Test
    public void payMethodScreenWebPayOpensThePayPage() throws Exception {
        // The pay page is on the SDK's own site (the stand-in), as the web dialog's domain check asks.
        String page = "http://127.0.0.1:" + serverRule.server.getPort() + "/pay/web";
        serverRule.server.setWebPayUrl(page + "?appid=&uid=&extraInfo=&productid=&roleid=");
        start(0);
        playSells();
        payResult.set(null);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        GlobalSDKUIPlatform.getInstance().gameAddCash(activity, "gems_100", "game-order-2", "role-1", "server-1",
                "", "", new IGlobalSdkAPICallback.IPayCallback() {
                    @Override
                    public void onPayCancel() {
                        payResult.set("cancel");
                    }

                    @Override
                    public void onPayFail(int code, String message) {
                        payResult.set("fail:" + code);
                    }

                    @Override
                    public void onPaySuccess() {
                        payResult.set("paid");
                    }
                });
        // Web pay is on: the pay method screen opens, offering the local store by its name.
        ServerRule.await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        ActivityPhone screen = Robolectric.buildActivity(ActivityPhone.class, intent).setup().get();
        TextView local = screen.findViewById(R.id.global_lib_local_p_txt);
        assertEquals("Google Play", local.getText().toString());

        screen.findViewById(R.id.global_web_p_check).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.global_web_p_check)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.global_local_p_check)).isChecked());
        screen.findViewById(R.id.global_lib_p_confirm).performClick();
        ShadowLooper.idleMainLooper();

        // The pay page is opened for the product in the web dialog, each parameter filled in and
        // joined (no extra info given); the store is not asked and no order is made.
        assertTrue(screen.isFinishing());
        ServerRule.await(() -> webDialogUrl() != null);
        assertEquals(page + "?appid=1001&uid=" + uid + "&extraInfo=&productid=gems_100&roleid=role-1",
                webDialogUrl());
        assertNull(serverRule.server.orderState(uid, "gems_100"));
        assertNull(payResult.get());
    }

    /** The URL the page in the SDK's web dialog loaded, or null while there is none. */
    String webDialogUrl() {
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("ActivityDialog");
        WebView web = dialog == null ? null : webViewIn(dialog.getView());
        return web == null ? null : Shadows.shadowOf(web).getLastLoadedUrl();
    }

    static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** ONE store knows the product "gems_100" at 5500 KRW. */
    static void oneStoreSells() throws Exception {
        PurchaseClient.setTestProducts(new ArrayList<>(Collections.singletonList(new ProductDetail(
                "{\"productId\":\"gems_100\",\"title\":\"100 gems\",\"price\":\"5500\","
                        + "\"priceCurrencyCode\":\"KRW\",\"priceAmountMicros\":\"5500000000\"}"))));
    }

    @Test
    public void oneStoreCancelledByTheUser() throws Exception {
        start(1);
        oneStoreSells();
        assertEquals("cancel", gameAddCash("gems_100"));
        assertEquals("onestore:created", serverRule.server.orderState(uid, "gems_100"));
    }

    @Test
    public void oneStorePaidIsConfirmedAtTheServer() throws Exception {
        // ONE store signs its purchases with its key; the app is configured with the public half.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ConfigReader.setOverride("gateway_one_store_publicKey",
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        Field cachedKey = GatewayConfig.class.getDeclaredField("onePublicKey");
        cachedKey.setAccessible(true);
        cachedKey.set(GatewayConfig.getInstance(), null);
        start(1);
        oneStoreSells();
        String json = "{\"productId\":\"gems_100\",\"purchaseToken\":\"one-1\"}";
        Signature signer = Signature.getInstance("SHA512withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes(StandardCharsets.UTF_8));
        // The player pays in ONE store's flow: the purchase is checked and consumed, the game told,
        // the order confirmed at the server.
        PurchaseClient.setTestFlowPurchase(new PurchaseData(json, Base64.getEncoder().encodeToString(signer.sign())));
        paidIsConfirmed("onestore");
    }

    /**
     * The channel of the type is asked for the product; its store stand-in sells nothing, so the
     * purchase is refused with 401 before any order is made.
     */
    void storeOfChannelIsAsked(int payType) throws Exception {
        start(payType);
        assertEquals("fail:401", gameAddCash("gems_100"));
        assertNull(serverRule.server.orderState(uid, "gems_100"));
    }

    @Test
    public void huaweiStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(3);
    }

    @Test
    public void flexionStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(4);
    }

    @Test
    public void honorStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(6);
    }

    @Test
    public void xsollaStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(7);
    }

    /** Before a login, Xsolla has no player to get its store token for: the product list fails. */
    @Test
    public void xsollaProductListBeforeLoginFails() throws Exception {
        startBeforeLogin(7);
        // No store token from an earlier test's player, as in a new process.
        Field token = XsollaPayManager.class.getDeclaredField("accessToken");
        token.setAccessible(true);
        token.set(XsollaPayManager.getInstance(), null);
        AtomicReference<String> answer = new AtomicReference<>();
        GlobalSDKUIPlatform.getInstance().getProductList(activity, new ArrayList<>(Collections.singletonList("gems_100")),
                new IGlobalSdkAPICallback.IGetProductsCallback() {
                    @Override
                    public void onQuerySuccess(List<Product> list) {
                        answer.set("ok");
                    }

                    @Override
                    public void onQueryFail() {
                        answer.set("fail");
                    }
                });
        ServerRule.await(() -> answer.get() != null);
        assertEquals("fail", answer.get());
    }

    @Test
    public void samsungStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(8);
    }

    @Test
    public void ruStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(9);
    }

    @Test
    public void tapTapStoreIsAsked() throws Exception {
        storeOfChannelIsAsked(10);
    }

    /**
     * The product bought through the channel's store, whose stand-in the test has set to sell it
     * and to pay the purchase: the game hears it paid and the order is confirmed at the server.
     */
    void paidIsConfirmed(String channel) throws Exception {
        assertEquals("paid", gameAddCash("gems_100"));
        ServerRule.await(() -> (channel + ":confirmed").equals(serverRule.server.orderState(uid, "gems_100")));
    }

    @Test
    public void samsungPaidIsConfirmedAtTheServer() throws Exception {
        start(8);
        IapHelper.setTestProducts(new ArrayList<>(Collections.singletonList(
                new ProductVo("gems_100", "100 gems", "A pile of gems", 4.99, "$4.99", "USD"))));
        IapHelper.setTestPurchase(new PurchaseVo("gems_100", "sam-1"));
        paidIsConfirmed("samsung");
    }

    @Test
    public void flexionPaidIsConfirmedAtTheServer() throws Exception {
        start(4);
        BillingService.setTestItems(new ArrayList<>(Collections.singletonList(
                new Item("gems_100", "100 gems", "A pile of gems", "$4.99", 4990000L, "USD"))));
        BillingService.setTestPurchase(new com.flexionmobile.sdk.billing.Purchase("gems_100", "flx-1",
                "{\"itemId\":\"gems_100\",\"token\":\"flx-1\"}", "sig-flx-1"));
        paidIsConfirmed("flexion");
    }

    @Test
    public void honorPaidIsConfirmedAtTheServer() throws Exception {
        start(6);
        Iap.setTestProducts(new ArrayList<>(Collections.singletonList(
                new ProductInfo("gems_100", "100 gems", "A pile of gems", "$4.99", 4990000L, "USD"))));
        Iap.setTestPurchase("{\"productId\":\"gems_100\",\"purchaseToken\":\"hon-1\"}", "sig-hon-1");
        paidOnStoreScreenIsConfirmed("com.hihonor.iap.PURCHASE", "honor");
    }

    /**
     * As {@link #paidIsConfirmed}, for a store that opens its purchase screen (of that intent
     * action) for a result: the player pays there.
     */
    void paidOnStoreScreenIsConfirmed(String screenAction, String channel) throws Exception {
        addCash("gems_100");
        AtomicReference<Intent> screen = new AtomicReference<>();
        ServerRule.await(() -> {
            ShadowActivity.IntentForResult started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            if (started != null && screenAction.equals(started.intent.getAction())) {
                screen.set(started.intent);
            }
            return screen.get() != null;
        });
        Shadows.shadowOf(activity).receiveResult(screen.get(), android.app.Activity.RESULT_OK, new Intent());
        ServerRule.await(() -> payResult.get() != null);
        assertEquals("paid", payResult.get());
        ServerRule.await(() -> (channel + ":confirmed").equals(serverRule.server.orderState(uid, "gems_100")));
    }

    @Test
    public void huaweiPaidIsConfirmedAtTheServer() throws Exception {
        start(3);
        com.huawei.hms.iap.Iap.setTestProducts(new ArrayList<>(Collections.singletonList(
                new com.huawei.hms.iap.entity.ProductInfo("gems_100", "100 gems", "A pile of gems", "$4.99", 4990000L, "USD"))));
        com.huawei.hms.iap.Iap.setTestPurchase(
                "{\"productId\":\"gems_100\",\"purchaseToken\":\"hw-1\",\"purchaseState\":0}", "sig-hw-1");
        paidOnStoreScreenIsConfirmed("com.huawei.hms.iap.PURCHASE", "huawei");
    }

    @Test
    public void ruStorePaidIsConfirmedAtTheServer() throws Exception {
        start(9);
        ProductInteractor.setTestProducts(new ArrayList<>(Collections.singletonList(
                new ru.rustore.sdk.pay.model.Product("gems_100", "100 gems", "A pile of gems", "RUB", "449 RUB", 449.0))));
        PurchaseInteractor.setTestPurchase("gems_100", "ru-1", "inv-ru-1");
        paidIsConfirmed("rustore");
    }

    @Test
    public void xsollaPaidIsConfirmedAtTheServer() throws Exception {
        start(7);
        XStore.setTestItems(new ArrayList<>(Collections.singletonList(new VirtualCurrencyResponse.Item("gems_100",
                "100 gems", "A pile of gems", new VirtualCurrencyResponse.Price("USD", new BigDecimal("4.99"))))));
        XPayments.setTestPurchase("gems_100", "inv-xs-1");
        paidOnStoreScreenIsConfirmed("com.xsolla.android.payments.PAY", "xsolla");
    }

    /** TapTap sells the product and pays it as its order tapTapOrderId, telling that server. */
    static void tapTapPays(String tapTapOrderId, BiConsumer<String, String> server) {
        TapTapIAP.setTestPurchase(new com.taptap.payment.iap.api.bean.ProductDetails("gems_100", "100 gems",
                "A pile of gems", "$4.99", 4990000L, "USD"), tapTapOrderId, server);
    }

    @Test
    public void tapTapPaidIsConfirmedAtTheServer() throws Exception {
        start(10);
        // TapTap's server tells ours of the paid order and its payload, which names our order.
        tapTapPays("tap-1", serverRule.server::tapTapPaid);
        paidIsConfirmed("taptap");
    }

    @Test
    public void tapTapPurchaseTheServerCannotMatchFails() throws Exception {
        start(10);
        // No word from TapTap's server: ours refuses the record; the failure is shown, then the game
        // hears it.
        tapTapPays("tap-2", null);
        addCash("gems_100");
        ServerRule.await(() -> errorDialog() != null);
        TextView message = errorDialog().findViewById(R.id.global_alert_content);
        assertTrue(message.getText().toString(), message.getText().toString().endsWith(" 1"));
        errorDialog().findViewById(R.id.global_alert_positive).performClick();
        ServerRule.await(() -> payResult.get() != null);
        assertEquals("fail:1", payResult.get());
        assertEquals("taptap:created", serverRule.server.orderState(uid, "gems_100"));
        // gems_100 stays unfinished at TapTap; buying another product still gets an answer.
        assertEquals("fail:401", gameAddCash("gems_500"));
    }
}
