/*
 * Declares the analytics contract for starting the channel SDKs, switching their data collection,
 * and logging login, registration, payment and custom events, with all ids and amounts passed as
 * strings.
 */
package com.wellevia.global.core.moudle.record.sdk;

import android.app.Activity;

import java.util.Map;

public interface AnalyticsApi {

    /**
     * 初始化各个广告渠道的SDK
     *
     * @param context 上下文
     */
    void initSdks(Activity context);

    /**
     * 告知广告SDK是否采集数据
     *
     * @param context 上下文
     * @param enabled true 同意  false 拒绝
     */
    void setAnalyticsCollectionEnabled(Activity context, boolean enabled);

    void logFbRegistration(String uid, String registrationMethod);

    /**
     * Takes no amount or currency; in AnalyticsImpl it becomes a generic First_pay event.
     */
    void logFirstPay(String uid, String roleid, String serverid);

    void logFbPurchase(String uid, String roleid, String serverid, String contentId, String currency);

    /**
     * In AnalyticsImpl each eight-argument purchase log reaches a different purchase call:
     * logPurchase goes to Adjust, logPayment to AppsFlyer, logPurchaseComplete to Facebook and
     * logRecharge to TikTok.
     */
    void logPurchase(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency);

    void logEvent(String event, Map<String, Object> param);

    void logLoginBegin();

    void logNewLogin(String uid, String registrationMethod);

    /**
     * Server id before content id, as in the other purchase logs and as its caller passes them.
     */
    void logRecharge(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency);

    /**
     * Unlike logEvent, the values are strings, and the implementation adds the session user's uid.
     */
    void logEventWithUser(String event, Map<String, String> param);

    void logLogin(String uid, String registrationMethod);

    void logPayment(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency);

    void logCustomEvent(String event, Map<String, Object> param);

    void logPurchaseComplete(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency);

    void logOpen();
}
