/*
 * Feeds app events to several ad and attribution SDKs through the AdvertiseManager singleton. Each
 * log method ends the same way: addCommonParams adds version code, timezone and language fields,
 * sortParams copies the map into a key-sorted TreeMap, and one AdvertiseManager tracking call
 * receives it. Generic events go through logEvent to trackEvent, while the purchase and Facebook
 * methods call their own channel methods directly. initSdks starts each SDK in its own try block,
 * and AppsFlyer is started inside initAdSdk according to the GDPR region check and stored consent.
 * The static analyticsCollectionEnabled flag is shared by every instance.
 */
package com.wellevia.global.core.moudle.record.sdk;

import android.app.Activity;
import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.platform.core.UiPlatform;
import com.wellevia.global.core.ui.ActivityPrivacyPolicy;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AnalyticsImpl implements AnalyticsApi {

    /**
     * Starts true. setAnalyticsCollectionEnabled stores its argument here only after reading the
     * old value, so a call made while this is false runs initSdks again first.
     */
    private static boolean analyticsCollectionEnabled = true;

    @Override
    public void initSdks(Activity context) {
        // A failure in one SDK's start-up is logged and the next SDK still starts; initAdSdk is
        // where AppsFlyer gets its user id, extra data and start call.
        try {
            AnalyticsImpl.initAdSdk(context);
        } catch (Exception e) {
            LogUtils.e("initAppsFlyer error: " + e.getMessage());
        }
        try {
            AdvertiseManager.getInstance().initFirebase(context);
        } catch (Exception e) {
            LogUtils.e("initFirebase error: " + e.getMessage());
        }
        try {
            AdvertiseManager.getInstance().initFacebook(context);
        } catch (Exception e) {
            LogUtils.e("initFacebook error: " + e.getMessage());
        }
        try {
            AdvertiseManager.getInstance().initAdjust(context);
        } catch (Exception e) {
            LogUtils.e("initAdjust error: " + e.getMessage());
        }
        try {
            AdvertiseManager.getInstance().initTikTok(context);
        } catch (Exception e) {
            LogUtils.e("initTikTok error: " + e.getMessage());
        }


        try {

            // Adjust receives a map holding only the open token read from config, and any
            // exception here is logged as the open field being absent.
            Map<String, String> eventTokens = new HashMap<>();
            eventTokens.put("open", ConfigReader.getString(context, "open"));
            AdvertiseManager.getInstance().setAdjustEventTokens(eventTokens);

        } catch (Exception e) {
            LogUtils.e("adjust open error: There is no \"open\" field in config");
        }


    }


    @Override
    public void logLoginBegin() {
        // Passes null, which logEvent replaces with an empty map, so loginBegin carries only the
        // common parameters.
        logEvent("loginBegin", null);
    }

    @Override
    public void logLogin(String uid, String registrationMethod) {
        Map<String, Object> newMap = new HashMap<>();
        newMap.put("uid", uid);
        newMap.put("Login", "1");
        newMap.put("registration_method", registrationMethod);
        logEvent("Login", newMap);
    }

    /**
     * Sends the purchase to Facebook's purchase call, with amount and currency given both as call
     * arguments and as amount and currencyType entries in the sorted map.
     */
    @Override
    public void logPurchaseComplete(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency) {
        Map<String, Object> newMap = new HashMap<>();
        newMap.put("uid", uid);
        newMap.put("roleid", roleid);
        newMap.put("serverid", serverid);
        newMap.put("amount", totalFee);
        newMap.put("currencyType", currency);

        newMap.put("content_id", contentId);
        newMap.put("game_order_id", gameOrderId);
        newMap.put("order_id", orderId);

        addCommonParams(newMap);

        // 支付事件调用
        Map<String, Object> value = sortParams(newMap);
        AdvertiseManager.getInstance().trackFacebookPurchase(totalFee, currency, value);

    }

    @Override
    public void logNewLogin(String uid, String registrationMethod) {
        Map<String, Object> newMap = new HashMap<>();
        newMap.put("uid", uid);
        newMap.put("registration_method", registrationMethod);
        newMap.put("New_Login", "1");
        logEvent("New_Login", newMap);
    }

    /**
     * Builds the same map as logPurchaseComplete but sends it to the AppsFlyer purchase call.
     */
    @Override
    public void logPayment(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency) {
        Map<String, Object> newMap = new HashMap<>();

        newMap.put("uid", uid);
        newMap.put("roleid", roleid);
        newMap.put("serverid", serverid);
        newMap.put("amount", totalFee);
        newMap.put("currencyType", currency);

        newMap.put("content_id", contentId);
        newMap.put("game_order_id", gameOrderId);
        newMap.put("order_id", orderId);

        addCommonParams(newMap);

        Map<String, Object> value = sortParams(newMap);
        AdvertiseManager.getInstance().trackAppsFlyerPurchase(totalFee, currency, value);

    }

    /**
     * Unlike the other purchase logs, amount and currency are left out of the map and reach the
     * TikTok purchase call only as arguments.
     */
    @Override
    public void logRecharge(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency) {
        Map<String, Object> newMap = new HashMap<>();

        newMap.put("uid", uid);
        newMap.put("roleid", roleid);
        newMap.put("serverid", serverid);

        newMap.put("content_id", contentId);
        newMap.put("game_order_id", gameOrderId);
        newMap.put("order_id", orderId);

        addCommonParams(newMap);
        // tiktok 充值
        Map<String, Object> value = sortParams(newMap);
        AdvertiseManager.getInstance().trackTikTokPurchase(totalFee, currency, value);
    }

    @Override
    public void logEventWithUser(String eventName, Map<String, String> eventValues) {
        Map<String, Object> newMap;
        // The caller's map is copied and never written to. A session uid replaces any uid the
        // caller supplied, and with no logged-in user the caller's own uid entry, if any, stays.
        if (eventValues == null) {
            newMap = new HashMap<>();
        } else {
            newMap = new HashMap<>(eventValues);
        }
        UserInfo user = SdkSessionManager.getInstance().getUserInfo();
        if (user != null) {
            newMap.put("uid", user.getUid());
        }
        logEvent(eventName, newMap);
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, Object> eventValues) {
        logEvent(eventName, eventValues);
    }

    /**
     * @param eventValues 需要排序得map
     * @return 按 key 排序后的 map
     */
    public Map<String, Object> sortParams(Map<String, Object> eventValues) {
        // A TreeMap orders keys in natural String order, for example amount, client_timezone, uid.
        // A null key would throw NullPointerException, while null values pass through.
        return new TreeMap<>(eventValues);
    }

    private static void initAdSdk(Context context) {
        // The device id serves both as AppsFlyer's customer user id and as sdk_ndid; the two
        // timezone fields are added only when device info is returned.
        AdvertiseManager.getInstance().setAppsFlyerCustomerUserId(GlobalDeviceUtil.getDeviceId(context));
        Map<String, Object> afSdkData = new HashMap<>();
        HashMap<String, String> deviceMap = DfgaPlatform.getInstance().getDeviceInfo(context);
        afSdkData.put("sdk_ndid", GlobalDeviceUtil.getDeviceId(context));
        if (deviceMap != null) {
            afSdkData.put("sdk_ctz", deviceMap.get("ctz"));
            afSdkData.put("sdk_ctzid", deviceMap.get("ctzid"));
        }
        AdvertiseManager.getInstance().setAppsFlyerData(afSdkData);

        // Inside a GDPR region, when the popup preference is unset or true, a callback is
        // registered and the consent screen is started. The callback starts AppsFlyer with the
        // user's answer, tracks open with versionCode, and opens login if login was requested
        // while the popup was showing.
        if (NetworkUtils.isGdprRegion(context)) {
            if (PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_popup", true)) {
                LogUtils.d("SDKAdImplgdprUserCheck needGdprUser apply and isPopupGdpr call");
                SdkSessionManager.getInstance().setGdprCallback(hasConsent -> {
                    LogUtils.d("SDKAdImplgdprUserCheck isPopupGdpr finish");
                    AdvertiseManager.getInstance().initAppsFlyer(context, true, hasConsent);
                    Map<String, Object> eventValues = new HashMap<>();
                    eventValues.put("open", 1);
                    eventValues.put("versionCode", GlobalDeviceUtil.getAppVersionCode(AppContextHolder.getContext()));
                    AdvertiseManager.getInstance().trackAppsFlyerEvent("open", eventValues);
                    // gdpr 弹窗打开时点击的登录
                    if (SdkSessionManager.getInstance().getGdprStatus().isLoginMethodCall()) {
                        LogUtils.d("SDKAdImplgetGdprUserStatus is login, so call login function");
                        // The login request flag is cleared before openLogin so that the request
                        // is acted on once.
                        SdkSessionManager.getInstance().getGdprStatus().setLoginMethodCall(false);
                        UiPlatform.openLogin(context);
                    }
                });
                context.startActivity(ActivityPrivacyPolicy.getIntent(
                        context, FragmentGdprConsent.class));
            }
            // Runs in every GDPR case, popup or not: setGdprPopUping(false) is called and
            // AppsFlyer is started now with the stored consent preference, then again from the
            // callback once a popup is answered.
            SdkSessionManager.getInstance().getGdprStatus().setGdprPopUping(false);
            boolean needConsent = PreferenceUtil.getBoolean(context, "preference_param_gdpr_user_data_enable");
            LogUtils.d("SDKAdImplgdprUserCheck needGdprUser apply hasConsentForDataUsage = " + needConsent);

            AdvertiseManager.getInstance().initAppsFlyer(context, true, needConsent);
        } else {
            // Outside a GDPR region AppsFlyer starts with both flags false, where the GDPR branch
            // passes true first.
            AdvertiseManager.getInstance().initAppsFlyer(context, false, false);
        }
    }


    @Override
    public void logOpen() {
        Map<String, Object> eventValues = new HashMap<>();
        // The value is the string "1", whereas the AppsFlyer open event in initAdSdk sends the
        // integer 1.
        eventValues.put("open", "1");
        logEvent("open", eventValues);
    }

    /**
     * Bypasses logEvent: the method key is named fb_registration_method and the map goes to
     * Facebook's registration call.
     */
    @Override
    public void logFbRegistration(String uid, String registrationMethod) {
        Map<String, Object> newMap = new HashMap<>();
        newMap.put("uid", uid);
        newMap.put("fb_registration_method", registrationMethod);

        addCommonParams(newMap);
        Map<String, Object> value = sortParams(newMap);
        AdvertiseManager.getInstance().trackFacebookRegistration(value);
    }

    @Override
    public void logFbPurchase(String uid, String roleid, String serverid, String contentId, String currency) {
        Map<String, Object> newMap = new HashMap<>();
        newMap.put("uid", uid);
        newMap.put("roleid", roleid);
        newMap.put("serverid", serverid);
        // This checkout map uses fb_content_id and fb_currency and has no amount; addCommonParams
        // later rewrites versionCode with a value from the same context.
        newMap.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(AppContextHolder.getContext())));

        newMap.put("fb_content_id", contentId);
        newMap.put("fb_currency", currency);

        addCommonParams(newMap);
        Map<String, Object> value = sortParams(newMap);

        // 支付事件调用
        AdvertiseManager.getInstance().trackFacebookCheckout(value);
    }

    /**
     * First_pay carries only ids and goes through logEvent to the generic trackEvent.
     */
    @Override
    public void logFirstPay(String uid, String roleid, String serverid) {
        Map<String, Object> newMap = new HashMap<>();

        newMap.put("uid", uid);
        newMap.put("roleid", roleid);
        newMap.put("serverid", serverid);

        logEvent("First_pay", newMap);
    }

    /**
     * Adjust receives the same map shape that logPayment and logPurchaseComplete send to their
     * channels.
     */
    @Override
    public void logPurchase(String uid, String roleid, String serverid, String contentId, String gameOrderId, String orderId, String totalFee, String currency) {
        Map<String, Object> newMap = new HashMap<>();
        newMap.put("uid", uid);
        newMap.put("roleid", roleid);
        newMap.put("serverid", serverid);
        newMap.put("amount", totalFee);
        newMap.put("currencyType", currency);

        newMap.put("content_id", contentId);
        newMap.put("game_order_id", gameOrderId);
        newMap.put("order_id", orderId);

        addCommonParams(newMap);
        Map<String, Object> value = sortParams(newMap);
        AdvertiseManager.getInstance().trackAdjustPurchase(totalFee, currency, value);
    }

    @Override
    public void logEvent(String eventName, Map<String, Object> eventValues) {

        // Only a null map is replaced. Any other map is written to by addCommonParams, so common
        // keys overwrite same-named caller keys, and a caller's map passed through logCustomEvent
        // gains those entries; an unmodifiable map would throw UnsupportedOperationException.
        if (eventValues == null) {
            eventValues = new HashMap<>(7);
        }
        addCommonParams(eventValues);
        Map<String, Object> value = sortParams(eventValues);
        AdvertiseManager.getInstance().trackEvent(eventName, value);
    }

    /**
     * Mutates the given map. It adds versionCode as a string; timezone, timezone id and system
     * language from DfgaPlatform device info, each null if the key is absent; and the app locale's
     * language tag.
     */
    public void addCommonParams(Map<String, Object> eventValues) {
        Context context = AppContextHolder.getContext();
        eventValues.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(context)));

        String client_timezone = DfgaPlatform.getInstance().getDeviceInfo(context).get("ctz");
        String client_timezone_id = DfgaPlatform.getInstance().getDeviceInfo(context).get("ctzid");

        String client_system_lang = DfgaPlatform.getInstance().getDeviceInfo(context).get("csl");
        String game_client_lang = LanguageUtil.getLanguageTag(LanguageUtil.getAppLocale(context));
        eventValues.put("client_timezone", client_timezone);
        eventValues.put("client_timezone_id", client_timezone_id);

        eventValues.put("client_system_lang", client_system_lang);
        eventValues.put("game_client_lang", game_client_lang);
    }

    @Override
    public void setAnalyticsCollectionEnabled(Activity context, boolean enabled) {
        // The old value is read before it is overwritten. Going from false to true runs initSdks
        // and then enables collection, going from true to false only disables it, and a second
        // false in a row also reruns initSdks.
        if (!analyticsCollectionEnabled) {
            initSdks(context);
        }
        LogUtils.d("setAnalyticsCollectionEnabled: " + enabled);
        analyticsCollectionEnabled = enabled;
        // Each of the five SDKs receives the same value.
        AdvertiseManager.getInstance().setAdjustCollectionEnabled(context, enabled);
        AdvertiseManager.getInstance().setAppsFlyerCollectionEnabled(context, enabled);
        AdvertiseManager.getInstance().setFacebookCollectionEnabled(context, enabled);
        AdvertiseManager.getInstance().setFirebaseCollectionEnabled(context, enabled);
        AdvertiseManager.getInstance().setTikTokCollectionEnabled(context, enabled);
    }
}
