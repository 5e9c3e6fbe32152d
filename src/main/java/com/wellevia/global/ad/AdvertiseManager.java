/*
 * Sends one app event to as many as five analytics and attribution SDKs, through static recorder
 * classes. A type is used only when it has been registered in enabledAdTypes (through initXxx or
 * enableXxx) and its recorder's own collection flag is on; both are checked on every track call.
 * The init methods for Facebook, Firebase, Adjust and TikTok first check through ClassUtil that
 * the SDK class is present, and leave the type unregistered when it is not. trackEvent rejects
 * names that already carry af_, fb_ or ge_ and adds each SDK's prefix itself, while the trackXxx
 * methods for a single SDK send fixed or raw names.
 */
package com.wellevia.global.ad;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.ad.recorder.AdjustRecorder;
import com.wellevia.global.ad.recorder.AppsFlyerRecorder;
import com.wellevia.global.ad.recorder.FacebookRecorder;
import com.wellevia.global.ad.recorder.FirebaseRecorder;
import com.wellevia.global.ad.recorder.TikTokRecorder;
import com.wellevia.global.base.utils.ClassUtil;
import com.wellevia.global.base.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 广告记录管理器<br/>
 * <p>
 * 用户需要通过 {@code enableXXX} 方法开启指定的广告类型记录<br/>
 */
public class AdvertiseManager {

    /**
     * A static set shared by every caller. Types are only ever added, never removed, so disabling
     * a type is done through the recorders' collection flags.
     */
    private static final Set<Integer> enabledAdTypes = new HashSet<>();

    private static class InstanceHolder {

        /**
         * The singleton holds no state of its own; all registration lives in the static set.
         */
        private static final AdvertiseManager instance = new AdvertiseManager();
    }

    /**
     * 给事件名添加广告类型前缀
     *
     * @param eventName 原始事件名
     * @param adType    广告类型
     * @return 带前缀的事件名，类型错误时返回 null
     */
    public static String addTypePrefix(String eventName, @ADType int adType) {
        // For example "Create_role" becomes "af_Create_role" for AppsFlyer and stays "Create_role"
        // for Adjust. An unknown type logs a warning and returns null.
        String newEventName = null;
        switch (adType) {
            case ADType.TYPE_FACEBOOK_AD:
                newEventName = "fb_" + eventName;
                break;
            case ADType.TYPE_FIREBASE_ANALYSIS:
                newEventName = "ge_" + eventName;
                break;
            case ADType.TYPE_ADJUST:
                // adjust 不加前缀
                newEventName = eventName;
                break;
            case ADType.TYPE_APPSFLYER:
                newEventName = "af_" + eventName;
                break;
            case ADType.TYPE_TIKTOK:
                newEventName = "tt_" + eventName;
                break;
            default:
                LogUtils.w("AD type is error");
                break;
        }
        return newEventName;
    }

    /**
     * With SOURCE retention the annotation is dropped after compilation and only serves IDE and
     * lint checks; callers pass plain ints 0 to 4.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {

        /**
         * facebook 广告 key值是"fb_"
         */
        int TYPE_FACEBOOK_AD = 0;
        /**
         * 使用google 记录事件 key值是ge_
         */
        int TYPE_FIREBASE_ANALYSIS = 1;
        /**
         * 使用APPFlyer 记录 key 值是"af_"
         */
        int TYPE_APPSFLYER = 2;
        /**
         * 使用adjust： 但是adjust不需要前缀
         */
        int TYPE_ADJUST = 3;
        /**
         * tiktok: 前缀是 "tt_"
         */
        int TYPE_TIKTOK = 4;

    }

    /**
     * Both conditions are evaluated and logged separately, so a type that is neither registered
     * nor enabled logs two errors before false is returned.
     */
    private static boolean isAdTypeUsable(@ADType int adType) {
        final boolean enable = enabledAdTypes.contains(adType);
        final boolean typeEnable = isAdTypeEnabled(adType);
        if (!enable) {
            LogUtils.e("ad type is not support:" + adType);
        }
        if (!typeEnable) {
            LogUtils.e("ad type is disable:" + adType);
        }

        return enable && typeEnable;
    }

    private static void enableAdType(@ADType int adType) {
        enabledAdTypes.add(adType);
    }

    /**
     * Reads the recorder's own flag, which defaults to true. Unknown types also return true, but
     * isAdTypeUsable still requires them to be registered.
     */
    public static boolean isAdTypeEnabled(@ADType int adType) {
        switch (adType) {
            case ADType.TYPE_FACEBOOK_AD:
                return FacebookRecorder.isCollectionEnabled();
            case ADType.TYPE_FIREBASE_ANALYSIS:
                return FirebaseRecorder.isCollectionEnabled();
            case ADType.TYPE_APPSFLYER:
                return AppsFlyerRecorder.isCollectionEnabled();
            case ADType.TYPE_ADJUST:
                return AdjustRecorder.isCollectionEnabled();
            case ADType.TYPE_TIKTOK:
                return TikTokRecorder.isEnabled();
            default:
                return true;
        }
    }

    public static AdvertiseManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Unlike the other init methods, this one does no class-presence check before calling the
     * AppsFlyer recorder.
     */
    public void initAppsFlyer(Context context, boolean isGDPRUser, boolean isConsentGiven) {
        AppsFlyerRecorder.init(context, isGDPRUser, isConsentGiven);
        enableAppsFlyer();
    }

    public void enableAppsFlyer() {
        enableAdType(ADType.TYPE_APPSFLYER);
    }

    public void initFacebook(Context context) {
        // When the optional SDK is absent, the method returns before touching FacebookRecorder,
        // and the type stays unregistered, so later track calls skip it.
        if (!ClassUtil.isClassAvailable("com.facebook.appevents.AppEventsLogger")) {
            LogUtils.e("facebook sdk not found");
            return;
        }
        FacebookRecorder.init(context);
        enableFacebook();
    }

    public void enableFacebook() {
        enableAdType(ADType.TYPE_FACEBOOK_AD);
    }

    public void initFirebase(Context context) {
        if (!ClassUtil.isClassAvailable("com.google.firebase.analytics.FirebaseAnalytics")) {
            LogUtils.e("firebase sdk not found");
            return;
        }
        // Firebase is initialised with the application context, not the caller's context.
        FirebaseRecorder.init(context.getApplicationContext());
        enableFirebase();
    }

    public void enableFirebase() {
        enableAdType(ADType.TYPE_FIREBASE_ANALYSIS);
    }

    public void initAdjust(Context context) {
        if (!ClassUtil.isClassAvailable("com.adjust.sdk.Adjust")) {
            LogUtils.e("adjust sdk not found");
            return;
        }
        AdjustRecorder.init(context);
        enableAdjust();
    }

    public void enableAdjust() {
        enableAdType(ADType.TYPE_ADJUST);
    }

    public void initTikTok(Context context) {
        if (!ClassUtil.isClassAvailable("com.tiktok.TikTokBusinessSdk")) {
            LogUtils.e("tiktok sdk not found");
            return;
        }
        TikTokRecorder.init(context);
        enableTikTok();
    }

    public void enableTikTok() {
        enableAdType(ADType.TYPE_TIKTOK);
    }

    public void setAppsFlyerCustomerUserId(String customerUserId) {
        AppsFlyerRecorder.setCustomerUserId(customerUserId);
    }

    public void setAppsFlyerData(Map<String, Object> data) {
        AppsFlyerRecorder.setAdditionalData(data);
    }

    public String getAppsFlyerUid(Context context) {
        return AppsFlyerRecorder.getUid(context);
    }

    public void setAdjustEventTokens(Map<String, String> tokens) {
        AdjustRecorder.setEventTokens(tokens);
    }

    public boolean isAdjustSandbox() {
        return AdjustRecorder.isSandbox();
    }

    public void trackEvent(String eventName, Map<String, Object> params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Checked so that prefixes are not doubled, e.g. "ge_Create_role" would become
        // "ge_ge_Create_role". The TikTok prefix tt_ is not checked here.
        if (eventName.startsWith("af_") || eventName
                .startsWith("fb_") || eventName.startsWith("ge_")) {
            throw new IllegalArgumentException(
                    "eventName can't include ad sdk pre tag,"
                            + "must orignal event name ,for "
                            + "example:'Create_role',not like "
                            + "'ge_Create_role'! ");
        }

        // A null map is replaced with an empty one, so each recorder receives a non-null map. The
        // same map instance is passed to every SDK in turn.
        if (params == null) {
            params = new HashMap<>(2);
        }

        // SDKs are tried in a fixed order: AppsFlyer, Facebook, Firebase, Adjust, TikTok. Each
        // check is independent, so a disabled SDK does not stop the others.
        if (isAdTypeUsable(ADType.TYPE_APPSFLYER)) {
            AppsFlyerRecorder.logEvent(
                    AdvertiseManager.addTypePrefix(eventName, ADType.TYPE_APPSFLYER), params);
        }
        if (isAdTypeUsable(ADType.TYPE_FACEBOOK_AD)) {
            FacebookRecorder
                    .logEvent(AdvertiseManager.addTypePrefix(eventName, ADType.TYPE_FACEBOOK_AD),
                            params);
        }
        if (isAdTypeUsable(ADType.TYPE_FIREBASE_ANALYSIS)) {
            FirebaseRecorder
                    .logEvent(AdvertiseManager
                            .addTypePrefix(eventName, ADType.TYPE_FIREBASE_ANALYSIS), params);
        }
        if (isAdTypeUsable(ADType.TYPE_ADJUST)) {
            // Adjust gets the name without a prefix, and AdjustRecorder drops the event unless
            // that exact name has a token registered.
            AdjustRecorder.trackEvent(
                    AdvertiseManager.addTypePrefix(eventName, ADType.TYPE_ADJUST), params);
        }
        if (isAdTypeUsable(ADType.TYPE_TIKTOK)) {
            TikTokRecorder.trackEvent(
                    AdvertiseManager.addTypePrefix(eventName, ADType.TYPE_TIKTOK), params);
        }
    }

    public void trackTikTokPurchase(String value, String currency, Map<String, Object> params) {
        if (isAdTypeUsable(ADType.TYPE_TIKTOK)) {
            TikTokRecorder.trackPurchase(value, currency, params);
        }
    }

    public void trackAppsFlyerEvent(String eventName, Map<String, Object> params) {
        if (isAdTypeUsable(ADType.TYPE_APPSFLYER)) {
            AppsFlyerRecorder.logEvent(
                    AdvertiseManager.addTypePrefix(eventName, ADType.TYPE_APPSFLYER), params);
        }
    }

    public void trackAppsFlyerPurchase(String value, String currency, Map<String, Object> params) {

        // Writes af_revenue and af_currency into the caller's map, so params must be non-null and
        // mutable, and the caller will see the added entries.
        if (isAdTypeUsable(ADType.TYPE_APPSFLYER)) {
            params.put("af_revenue", value);
            params.put("af_currency", currency);
            String eventName = "af_purchase";
            AppsFlyerRecorder.logEvent(eventName, params);
        }

    }

    public void trackAdjustPurchase(String value, String currency, Map<String, Object> params) {
        if (isAdTypeUsable(ADType.TYPE_ADJUST)) {
            AdjustRecorder.trackPurchase(value, currency, params);
        }
    }

    public void trackFacebookCheckout(Map<String, Object> params) {
        if (isAdTypeUsable(ADType.TYPE_FACEBOOK_AD)) {
            // Fixed names that bypass addTypePrefix but still require Facebook to be usable.
            String eventName = "fb_mobile_initiated_checkout";
            FacebookRecorder.logEvent(eventName, params);
        }
    }

    public void trackFacebookRegistration(Map<String, Object> params) {
        if (isAdTypeUsable(ADType.TYPE_FACEBOOK_AD)) {
            String eventName = "fb_mobile_complete_registration";
            FacebookRecorder.logEvent(eventName, params);

        }
    }

    public void trackFacebookPurchase(String value, String currency, Map<String, Object> params) {
        if (isAdTypeUsable(ADType.TYPE_FACEBOOK_AD)) {
            FacebookRecorder.logPurchase(value, currency, params);
        }
    }

    /**
     * Changing a recorder's flag takes effect at the next track call through isAdTypeUsable.
     */
    public void setAppsFlyerCollectionEnabled(Context context, boolean enabled) {
        AppsFlyerRecorder.setCollectionEnabled(enabled);
    }

    public void setFacebookCollectionEnabled(Context context, boolean enabled) {
        FacebookRecorder.setCollectionEnabled(enabled);
    }

    /**
     * Firebase's setter is the only one here that passes the context on to the recorder.
     */
    public void setFirebaseCollectionEnabled(Context context, boolean enabled) {
        FirebaseRecorder.setCollectionEnabled(context, enabled);
    }

    public void setTikTokCollectionEnabled(Context context, boolean enabled) {
        TikTokRecorder.setEnabled(enabled);
    }

    public void setAdjustCollectionEnabled(Context context, boolean enabled) {
        AdjustRecorder.setCollectionEnabled(enabled);
    }

}
