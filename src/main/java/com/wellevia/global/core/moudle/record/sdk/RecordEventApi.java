/*
 * Declares void tracking hooks for game progress, ads, sessions, purchases, errors, permissions
 * and other app events, plus eighteen numbered funnel steps, many of them overloaded with extra
 * string, map, number or flag details. Overloads are picked by argument count and type, not by
 * parameter names. A caller's argument order therefore decides meaning, and two overloads with the
 * same parameter types cannot both be declared.
 */
package com.wellevia.global.core.moudle.record.sdk;

import com.wellevia.dfga.sdk.IDfgaCommonCallback;

import java.util.Map;

public interface RecordEventApi {

    void trackAchievementUnlocked();

    void trackTutorialComplete();

    void trackLevelStart();

    void trackLevelComplete();

    void trackQuestStart();

    void trackQuestComplete();

    void trackTutorialStart();

    void trackRegistrationComplete();

    void trackAdView();

    void trackAdClick();

    void trackSessionStart();

    void trackSessionEnd();

    void trackPurchaseStart();

    void trackPurchaseCancel();

    void trackWishlistAdd();

    void trackShareAction();

    void trackRateApp();

    void trackRatePrompt();

    void trackSpendCurrency();

    void trackEarnCurrency();

    void trackItemUse();

    void trackBannerShow();

    void trackInterstitialShow();

    void trackRewardedShow();

    void trackRewardedComplete();

    void trackUpgradeStart();

    void trackPause();

    /**
     * The only int overload, so a literal number goes here while a string goes to
     * trackPause(String).
     */
    void trackPause(int value);

    /**
     * The only member that takes a callback, and since every member returns void, the only one
     * with a path for a value back. A bare trackPause(null) is ambiguous between this and
     * trackPause(String).
     */
    void trackPause(IDfgaCommonCallback<String> callback);

    void trackPause(String reason);

    void trackPause(String pauseReason, String currentLevel);

    /**
     * Three arguments with an int last select this overload; three strings select the next one.
     */
    void trackPause(String pauseDuration, String screenName, int refreshAmount);

    void trackPause(String action, String toolName, String level);

    void trackPause(String milliseconds, String unit, String toolName, String type);

    void trackPause(String milliseconds, String unit, String toolName, String type, String params);

    void trackPause(String pauseId, String screenName, String pauseReason, String duration, String previousScreen, String notes);

    void trackPause(String eventName, String pauseReason, String pauseId, Map<String, String> pauseData);

    void trackPause(String action, String toolName, String level, boolean flag);

    /**
     * Passing null as the third argument is ambiguous between this and the three-string
     * trackPause, so it does not compile without a cast.
     */
    void trackPause(String eventName, String pauseReason, Map<String, String> pauseData);

    void trackPause(String action, String toolName, boolean flag);

    /**
     * trackPause with a String and a null second argument matches both this and the two-string
     * form, so a cast is needed; trackResume and trackExit have the same pair.
     */
    void trackPause(String unit, Map<String, String> ext);

    /**
     * The funnel steps are numbered 1 to 18 and take no arguments; nothing in these signatures
     * ties a step to the hooks around it or enforces their order.
     */
    void trackFunnelStep1();

    void trackResume();

    void trackResume(String unit);

    void trackResume(String unit, String duration);

    void trackResume(String amount, String level, String idStr);

    void trackResume(String currencyType, String unit, String amountStr, String itemName);

    void trackResume(String type, String reason, String level, String count, String adTime);

    /**
     * All six parameters are Strings, so swapping two arguments still compiles and the order must
     * match the declaration.
     */
    void trackResume(String unit, String resumeDuration, String category, String context, String path, String logWeight);

    void trackResume(String unit, Map<String, String> params);

    void trackFunnelStep2();

    void trackExit();

    void trackExit(String exitId);

    void trackExit(String exitId, String exitName);

    void trackExit(String exitName, String exitId, String reason);

    void trackExit(String exitName, Map<String, String> map);

    void trackFunnelStep3();

    void trackSearch();

    void trackSearch(String searchTerm);

    void trackSearch(String searchTerm, String searchId);

    void trackSearch(String searchTerm, String searchId, String searchType);

    void trackFunnelStep4();

    void trackScreenView();

    /**
     * The one- and two-argument forms take ad id and type, while the three-argument form takes
     * screen name, class and id, and overload choice goes by count alone.
     */
    void trackScreenView(String ad_id);

    void trackScreenView(String ad_id, String ad_type);

    void trackScreenView(String screenName, String screenClass, String screenId);

    void trackFunnelStep5();

    void trackTimeSpent();

    void trackTimeSpent(String duration);

    void trackTimeSpent(String eventName, String duration);

    void trackTimeSpent(String milliseconds, String duration, String task);

    void trackFunnelStep6();

    void trackCrash();

    void trackCrash(String crashType);

    void trackCrash(String crashType, String crashMessage);

    void trackCrash(String crashType, String crashMessage, String stackTrace);

    void trackFunnelStep7();

    void trackError();

    void trackError(String errorType);

    void trackError(String errorType, String errorMessage);

    void trackError(String type, String message, String code);

    void trackFunnelStep8();

    void trackWarning();

    void trackWarning(String warningType);

    void trackWarning(String warningType, String warningLevel);

    void trackWarning(String id, String severity, String message);

    void trackFunnelStep9();

    void trackNotificationOpen();

    void trackNotificationOpen(String title);

    void trackNotificationOpen(String eventName, String title);

    void trackNotificationOpen(String title, String action, String button);

    void trackFunnelStep10();

    void trackPermissionGrant();

    void trackPermissionGrant(String permissionType);

    void trackPermissionGrant(String permissionType, String status);

    void trackPermissionGrant(String permissionType, String status, String source);

    void trackFunnelStep11();

    void trackPermissionDeny();

    void trackPermissionDeny(String permissionType);

    void trackPermissionDeny(String permissionType, String reason);

    void trackPermissionDeny(String permissionType, String reason, String context);

    void trackFunnelStep12();

    void trackLanguageChange();

    void trackLanguageChange(String oldLanguage);

    void trackLanguageChange(String oldLanguage, String newLanguage);

    void trackLanguageChange(String oldLanguage, String newLanguage, String locale);

    void trackFunnelStep13();

    void trackCustomEvent();

    /**
     * Parameters arrive as a single string here, where AnalyticsApi's custom events take a Map.
     */
    void trackCustomEvent(String eventName, String paramsJson);

    void trackFunnelStep14();

    void trackFeedbackSent();

    void trackFeedbackSent(String message, String scores);

    void trackFunnelStep15();

    void trackSurveyAnswer();

    void trackSurveyAnswer(String projectId, String questionId);

    void trackFunnelStep16();

    void trackCouponUse();

    void trackCouponUse(String couponCode, String couponId);

    void trackFunnelStep17();

    void trackGiftSent();

    void trackGiftSent(String recipientId, String message);

    void trackFunnelStep18();

    void trackGiftReceived();

    void trackGiftReceived(String senderId, String message);

    void trackBackgroundEnter();

    /**
     * Duration is a String, not a number, so the type checks no unit or range.
     */
    void trackBackgroundEnter(String durationSeconds, String source);

    void trackBackgroundLeave();

    void trackBackgroundLeave(String durationSeconds, String source);

    void trackDeepLinkOpen();

    void trackDeepLinkOpen(String link, String source);

    void trackMenuOpen();

    void trackSettingsChange();

    void trackProfileUpdate();

    void trackAccountLink();
}
