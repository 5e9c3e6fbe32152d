/*
 * Turns each SDK event into a flat string map and hands it to the dfga collector, adding the app's
 * version code on the way. Each public record or report method lists its key/value pairs for the
 * varargs upload, which pairs them into a map for the map upload; that one checks for a context,
 * copies the map and sends it. The six RecordManager getters return one instance and the five
 * AnalyticsApi getters one AnalyticsImpl, so which getter a caller picks changes nothing at
 * runtime. The instance has no fields; any uid it adds is read from SdkSessionManager at call
 * time.
 */
package com.wellevia.global.core.moudle.record;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.core.upload.processor.UploadEventManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.game.GameRecordImpl;
import com.wellevia.global.core.moudle.record.game.GameRecorder;
import com.wellevia.global.core.moudle.record.sdk.AnalyticsApi;
import com.wellevia.global.core.moudle.record.sdk.AnalyticsImpl;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the record module. The instance records the SDK's own events (screens, clicks,
 * login, pay steps, init) to the dfga collector under the SDK's task id 3; it is also the tracker,
 * the journey recorder and the event/device reporter. The game's own events go through
 * {@link #getGameRecorder()}, the ad and attribution SDKs through the {@link AnalyticsApi} that
 * {@link #getRecorder()} and its aliases return.
 */
public class RecordManager {
    /**
     * Passed on every uploadEvent call, so all events of this class go to the same collector task.
     */
    private static final int TASK_ID = 3;
    /**
     * The constructor does nothing, so creating the instance before the two recorders below has no
     * ordering effect.
     */
    private static final RecordManager INSTANCE = new RecordManager();
    /**
     * Shared by getGameRecorder and awaitReady, so the collector start and the game's own events
     * use the same object.
     */
    private static final GameRecorder GAME_RECORDER = new GameRecordImpl();
    private static final AnalyticsApi ANALYTICS = new AnalyticsImpl();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK-side tracker: registration, login and server-listed events to the collector.
     */
    public static RecordManager getTracker() {
        return INSTANCE;
    }

    /**
     * The collector side of a deep-link event (the ad side is {@link #getPrimaryRecorder()}).
     */
    public static RecordManager getSecondaryRecorder() {
        return INSTANCE;
    }

    /**
     * The login journey and app-resume records.
     */
    public static RecordManager getJourneyRecorder() {
        return INSTANCE;
    }

    /**
     * Init records, and the wait for the dfga SDK to be ready.
     */
    public static RecordManager getEventReporter() {
        return INSTANCE;
    }

    /**
     * The device check (emulator verdict) against the collector.
     */
    public static RecordManager getDeviceReporter() {
        return INSTANCE;
    }

    public static GameRecorder getGameRecorder() {
        return GAME_RECORDER;
    }

    /**
     * The ad and attribution SDKs (AppsFlyer, Facebook, Firebase, Adjust, TikTok).
     */
    public static AnalyticsApi getRecorder() {
        // All five AnalyticsApi getters return this one object, so an ad event sent through
        // getAdRecorder and a purchase log sent through getLogRecorder reach the same
        // implementation.
        return ANALYTICS;
    }

    /**
     * Same as {@link #getRecorder()}: the purchase logs go to the ad SDKs.
     */
    public static AnalyticsApi getLogRecorder() {
        return ANALYTICS;
    }

    /**
     * Same as {@link #getRecorder()}: the game's ad events and the collection switch.
     */
    public static AnalyticsApi getAdRecorder() {
        return ANALYTICS;
    }

    /**
     * Same as {@link #getRecorder()}: the ad side of a deep-link event.
     */
    public static AnalyticsApi getPrimaryRecorder() {
        return ANALYTICS;
    }

    /**
     * Same as {@link #getRecorder()}: starts the ad SDKs with the first activity.
     */
    public static AnalyticsApi getActivityReporter() {
        return ANALYTICS;
    }

    // ---------------------------------------------------------------- upload

    /**
     * Sends one SDK event; every event carries the app's version code. Without an application
     * context (before the SDK's Application started) the event is dropped.
     */
    private void upload(String eventKey, Map<String, String> params) {
        // Read on every call rather than kept, so events sent after the context has been set are
        // no longer dropped.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            LogUtils.w("---RecordManager---no context, drop event: " + eventKey);
            return;
        }
        // The caller's map is copied, so adding versionCode never changes it and a null map is
        // allowed; a versionCode key the caller put in is overwritten by the next line.
        Map<String, String> values = params == null ? new HashMap<>(1) : new HashMap<>(params);
        values.put("versionCode", String.valueOf(GlobalDeviceUtil.getAppVersionCode(context)));
        LogUtils.d("---RecordManager---dfga event name: " + eventKey + ", params : " + values);
        // The collector gets the copy, so later changes to the caller's map do not reach it.
        DfgaPlatform.getInstance().uploadEvent(context, TASK_ID, eventKey, values);
    }

    /**
     * Sends one SDK event with the given key/value pairs, e.g. upload("payStart", "productid", id).
     */
    private void upload(String eventKey, String... keyValues) {
        // Capacity is half the argument count plus one, e.g. six arguments give 4.
        Map<String, String> params = new HashMap<>(keyValues.length / 2 + 1);
        // The loop stops when fewer than two items remain, so with an odd count the last key is
        // ignored, e.g. ("a", "1", "b") gives {a=1}; null values are stored as null entries, which
        // HashMap allows.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        upload(eventKey, params);
    }

    /**
     * Returns null when no user is signed in or the user has no uid; callers pass that on as a
     * null uid value.
     */
    private static String currentUid() {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        return userInfo == null ? null : userInfo.getUid();
    }

    // ---------------------------------------------------------------- tracker / reporters

    public void recordRegister(String uid) {
        upload("registerSDK", "uid", uid);
    }

    /**
     * "loginSDK" also makes the collector SDK upload the stored client log at once.
     */
    public void recordLogin(String uid) {
        upload("loginSDK", "uid", uid);
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        // A null params map is allowed; the map upload replaces it with an empty one.
        upload(eventName, params);
    }

    /**
     * Uploads the events stored so far, without waiting for the next timed upload.
     */
    public void flush() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // Nothing is uploaded when no context is set yet.
            UploadEventManager.getInstance().uploadClientLog(context);
        }
    }

    public void recordResume() {
        // Sends the appResumeSDK event only; the collector's sequence restart is the separate
        // onResume.
        upload("appResumeSDK");
    }

    /**
     * Starts a new write sequence in the collector SDK when the app comes back.
     */
    public void onResume() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            // Does nothing without a context, and sends no event of its own.
            DfgaPlatform.getInstance().onRestart(context);
        }
    }

    /**
     * Starts the collector SDK; the callback runs once the device UUID exists.
     */
    public void awaitReady(IDfgaCommonCallback<String> callback) {
        // Delegates to the shared GameRecorder's initDfga with the current context, which is read
        // here without a null check.
        GAME_RECORDER.initDfga(AppContextHolder.getContext(), callback);
    }

    /**
     * Asks the collector for its emulator verdict; it is cached for later device reports.
     */
    public void collect(Context context, IDfgaCommonCallback callback) {
        // Takes the context from the caller rather than AppContextHolder and forwards the callback
        // unchanged; nothing is stored in this class.
        DfgaPlatform.getInstance().identifyAndroidEmulator(context, callback);
    }

    public void reportConfigFailed() {
        upload("getConfigFailSDK");
    }

    public void reportInitDuration(String adid, String duration) {
        // Both values go out as the strings given; the duration is not parsed or converted here.
        upload("initDurationSDK", "adid", adid, "duration", duration);
    }

    public void reportInit() {
        upload("initSDK");
    }

    /**
     * The device ids the collector knows this device by.
     */
    public void reportDeviceInfo() {
        Context context = AppContextHolder.getContext();
        // With no context the lookup is skipped; the event is then dropped anyway by upload's own
        // context check.
        Map<String, String> deviceInfo = context == null ? null : DfgaPlatform.getInstance().getDeviceInfo(context);
        // Covers getDeviceInfo returning null, so the get calls below cannot throw; both ids are
        // then sent as null values.
        if (deviceInfo == null) {
            deviceInfo = new HashMap<>(1);
        }
        // The collector's own keys "ndid" and "udid" are sent under the same names.
        upload("deviceInfoSDK", "ndid", deviceInfo.get("ndid"), "udid", deviceInfo.get("udid"));
    }

    /**
     * On account switch the previous account's role is forgotten, which also ends its daily
     * automatic role-login record.
     */
    public void clearRecords() {
        GameInfo gameInfo = SdkSessionManager.getInstance().getGameInfo();
        // Only the four role fields are cleared; the uid stays, nothing is uploaded, and without
        // game info this does nothing.
        if (gameInfo != null) {
            gameInfo.setRoleId(null);
            gameInfo.setServerId(null);
            gameInfo.setVip(null);
            gameInfo.setLevel(null);
        }
    }

    // ---------------------------------------------------------------- generic events

    public void record(String eventKey) {
        // Resolves to the varargs upload with no pairs, so the event carries only versionCode.
        upload(eventKey);
    }

    /**
     * @param withUser whether the signed-in user's uid is added
     */
    public void record(String eventKey, String error, boolean withUser) {
        // Passes a null uid, so with withUser true the signed-in uid is sent.
        record(eventKey, error, null, withUser);
    }

    /**
     * @param uid      the uid to send; with withUser and no uid, the signed-in user's uid
     * @param withUser whether the signed-in user's uid is added when none is given
     */
    public void record(String eventKey, String error, String uid, boolean withUser) {
        // The uid choice, traced: (null, true) sends currentUid(); ("42", true) and ("42", false)
        // send "42"; (null, false) sends null.
        upload(eventKey, "error", error, "uid", uid == null && withUser ? currentUid() : uid);
    }

    public void recordError(String eventKey, String error) {
        // Sends only the error and no uid, unlike the record overloads.
        upload(eventKey, "error", error);
    }

    public void recordEvent(String eventKey, String uid) {
        upload(eventKey, "uid", uid);
    }

    public void recordEvent(String eventKey, String provider, int length) {
        // The length goes out as its decimal string, e.g. 8 becomes "8".
        upload(eventKey, "provider", provider, "length", String.valueOf(length));
    }

    public void recordEvent(String eventKey, String uid, String failReason, String type) {
        // The reason is sent under the all lower-case key "failreason".
        upload(eventKey, "uid", uid, "failreason", failReason, "type", type);
    }

    /**
     * Alias of recordEvent(eventKey, uid), with the same key and fields.
     */
    public void reportEvent(String eventKey, String uid) {
        recordEvent(eventKey, uid);
    }

    public void recordClickButton(String eventKey, String uid) {
        // Also an alias of recordEvent(eventKey, uid); the caller names the button through the
        // event key.
        recordEvent(eventKey, uid);
    }

    public void recordErrorEvent(String eventKey, String uid, String error) {
        upload(eventKey, "uid", uid, "error", error);
    }

    public void recordEventError(String eventKey, String uid, String error) {
        // Alias of recordErrorEvent, keeping the argument order uid then error.
        recordErrorEvent(eventKey, uid, error);
    }

    // ---------------------------------------------------------------- login

    public void recordLoginStart() {
        upload("openLoginStart");
    }

    public void recordLoginEnd() {
        upload("openLoginEnd");
    }

    /**
     * The login result handed to the game.
     */
    public void recordLoginSuccess() {
        // Unlike recordLoginSuccess(type, uid, source), which sends "loginSuccess", this one sends
        // "loginSuccessSDK" with the uid read from the session at call time.
        upload("loginSuccessSDK", "uid", currentUid());
    }

    public void recordLoginFail(String code, String error) {
        // A different event from the three-argument recordLoginFail, which sends "loginFail" with
        // type and source.
        upload("loginFailSDK", "code", code, "error", error);
    }

    public void recordLoginCancel() {
        upload("loginCancelSDK");
    }

    /**
     * A login of one way (type, e.g. "Guest") from one source ("user" typed, "token" stored)
     * succeeded.
     */
    public void recordLoginSuccess(String type, String uid, String source) {
        upload("loginSuccess", "type", type, "uid", uid, "source", source);
    }

    /**
     * @param error "code:message", e.g. "101:third_auth_cancel"
     */
    public void recordLoginFail(String type, String source, String error) {
        upload("loginFail", "type", type, "source", source, "error", error);
    }

    public void recordSuccess(String type, String uid, String source) {
        // Alias of the three-argument recordLoginSuccess, so it sends "loginSuccess" with type,
        // uid and source.
        recordLoginSuccess(type, uid, source);
    }

    public void recordFailure(String type, String source, String error) {
        // Alias of the three-argument recordLoginFail, sending "loginFail".
        recordLoginFail(type, source, error);
    }

    public void recordLoginType(String type) {
        // The chosen login way goes out under "type", the same key the login result events use.
        upload("clickLoginType", "type", type);
    }

    public void recordLoginViewShow() {
        upload("openLoginView");
    }

    public void recordPrivacyClick() {
        upload("clickPrivacyOnLoginView");
    }

    public void recordLegalTermsShow() {
        upload("openLegalTermsView");
    }

    public void recordLegalTermsLoginClick() {
        upload("clickLoginButtonOnLegalTermsView");
    }

    public void recordLegalTermsAgreeAllClick() {
        upload("clickAgreeAllButtonOnLegalTermsView");
    }

    public void recordTokenPageShow() {
        upload("openTokenLoginView");
    }

    public void recordTokenLogin() {
        upload("clickLoginButtonOnTokenLoginView");
    }

    public void recordTokenDelete() {
        upload("clickDeleteButtonOnTokenLoginView");
    }

    public void recordAddNewToken() {
        upload("clickAddNewButtonOnTokenLoginView");
    }

    public void recordOtherWaysClick() {
        upload("clickOtherWaysButtonOnTokenLoginView");
    }

    public void recordShowMoreClick() {
        upload("clickShowMoreButtonOnTokenLoginView");
    }

    public void recordGuestPasswordLoginClick() {
        upload("clickLoginButtonOnGuestPasswordView");
    }

    public void recordMigrationLoginClick() {
        upload("clickLoginButtonOnMigrationView");
    }

    public void recordMigrationLoginEnsureClick() {
        upload("clickEnsureButtonOnMigrationView");
    }

    public void recordMigrationCancelClick() {
        upload("clickCancelButtonOnMigrationView");
    }

    public void recordMigrateCodeSave() {
        upload("clickSaveButtonOnMigrateCodeView");
    }

    public void recordGetConfigRetry() {
        upload("clickRetryButtonOnGetConfigErrorView");
    }

    public void viewOpenLogin() {
        upload("openPhoneLoginView");
    }

    public void viewOpenBind() {
        upload("openPhoneBindingView");
    }

    public void clickAreaLogin() {
        upload("clickAreaButtonOnPhoneLoginView");
    }

    public void clickAreaBind() {
        upload("clickAreaButtonOnPhoneBindingView");
    }

    public void clickSendLogin() {
        upload("clickSendButtonOnPhoneLoginView");
    }

    public void clickSendBind() {
        upload("clickSendButtonOnPhoneBindingView");
    }

    public void clickSureLogin() {
        upload("clickSureButtonOnPhoneLoginView");
    }

    public void clickSureBind() {
        upload("clickSureButtonOnPhoneBindingView");
    }

    /**
     * The login button of the phone login screen.
     */
    public void recordClickLoginView() {
        upload("clickLoginButtonOnPhoneLoginView");
    }

    /**
     * The login button of the phone binding screen.
     */
    public void recordClickLogin() {
        // Unlike the login-screen button above, this one adds the signed-in uid, or null when
        // none.
        upload("clickLoginButtonOnPhoneBindingView", "uid", currentUid());
    }

    public void recordRecaptchaV3Token() {
        upload("recaptchaV3Token");
    }

    public void recordRecaptchaV2Show() {
        upload("recaptchaV2Show");
    }

    public void recordRecaptchaV2Success() {
        upload("recaptchaV2Success");
    }

    // ---------------------------------------------------------------- new guest

    public void recordCreateGuestShow(String type, String uid) {
        upload("openCreateGuestView", "type", type, "uid", uid);
    }

    public void recordCreateGuestResult(String type, String uid, String result) {
        upload("createGuestResult", "type", type, "uid", uid, "result", result);
    }

    public void recordCreateGuestCancel(String type, String uid) {
        upload("cancelCreateGuest", "type", type, "uid", uid);
    }

    public void recordStart(String type, String uid) {
        // recordStart, recordResult and recordCancel are aliases of the three create-guest events;
        // this three-argument recordResult is unrelated to the five-argument one that sends
        // deleteShareCodeDevice.
        recordCreateGuestShow(type, uid);
    }

    public void recordResult(String type, String uid, String result) {
        recordCreateGuestResult(type, uid, result);
    }

    public void recordCancel(String type, String uid) {
        recordCreateGuestCancel(type, uid);
    }

    // ---------------------------------------------------------------- user center and settings

    /**
     * The game opened the user center.
     */
    public void recordUserCenterOpen() {
        upload("openUserCenterSDK");
    }

    public void recordEnterUserCenter() {
        upload("openUserCenterView");
    }

    public void recordClickBindAccount() {
        upload("clickBindAccountButtonOnUserCenterView");
    }

    public void recordClickDeviceManager() {
        upload("clickDeviceManagerButtonOnUserCenterView");
    }

    public void recordClickHelp() {
        upload("clickHelpButtonOnUserCenterView");
    }

    public void recordClickNewGuest() {
        upload("clickNewGuestButtonOnUserCenterView");
    }

    public void recordEnterLegal() {
        upload("clickLegalButtonOnUserCenterView");
    }

    public void recordClickOtherSettings() {
        upload("clickOtherSettingsButtonOnUserCenterView");
    }

    public void recordEnterGuestDelete(String uid, String ndid) {
        upload("clickDeleteGuestButtonOnUserCenterView", "uid", uid, "ndid", ndid);
    }

    public void recordEnterResetPwd(String uid) {
        upload("clickResetPasswordButtonOnUserCenterView", "uid", uid);
    }

    public void recordClickLogout() {
        upload("clickLogoutButtonOnUserCenterView");
    }

    public void clickSetPassword(String uid) {
        upload("clickSetPasswordButtonOnResetPasswordView", "uid", uid);
    }

    public void recordSettingsOpen() {
        upload("openOtherSettingsView");
    }

    public void recordPushAgree(String uid) {
        upload("pushAgree", "uid", uid);
    }

    public void recordPushDisagree(String uid) {
        upload("pushDisagree", "uid", uid);
    }

    public void recordDeleteAccountClick() {
        upload("clickDeleteAccountButtonOnOtherSettingsView");
    }

    public void reportDeleteClick() {
        upload("clickDeleteButtonOnAccountRecoveryView");
    }

    public void reportRecoveryClick() {
        upload("clickRecoveryButtonOnAccountRecoveryView");
    }

    public void recordUserProtocol(String url, String result) {
        upload("openUserProtocolView", "url", url, "result", result);
    }

    public void recordLoginPrivacy(String url, String result) {
        upload("openLoginPrivacyView", "url", url, "result", result);
    }

    public void recordHelpView() {
        upload("openHelpView");
    }

    // ---------------------------------------------------------------- binding, share code, devices

    public void reportBindPageShow() {
        // The uid comes from the session at call time, so it is null before sign-in.
        upload("openBindingView", "uid", currentUid());
    }

    public void reportMigrateCodeClick() {
        upload("clickMigrateCodeButtonOnBindingView");
    }

    /**
     * A named bind or unbind outcome, e.g. ("bindFail", uid, "third_auth_cancel", "Crunchyroll").
     */
    public void recordBindResult(String eventKey, String uid, String failReason, String type) {
        // Delegates to the four-argument recordEvent, so the reason is sent under "failreason" and
        // the caller picks the event key.
        recordEvent(eventKey, uid, failReason, type);
    }

    public void reportBindEvent(String eventKey, String result) {
        // The caller picks the event key; the result and the session uid are added.
        upload(eventKey, "result", result, "uid", currentUid());
    }

    public void recordUnbind(String uid, String deviceId, String type) {
        // The device id goes out under the short key "did".
        upload("unbind", "uid", uid, "did", deviceId, "type", type);
    }

    public void recordShareCode(String uid, String shareCode, String imageUrl) {
        upload("createShareCode", "uid", uid, "sharecode", shareCode, "imageurl", imageUrl);
    }

    public void recordInvalidateShareCodeStatus(String result) {
        upload("invalidateShareCode", "result", result);
    }

    public void recordPageView() {
        upload("openDeviceManagerView");
    }

    /**
     * Result of removing a device from the account.
     */
    public void recordStatus(String result) {
        // A different event from the five-argument recordResult below, which records a share-code
        // device removal.
        upload("deleteDevice", "result", result);
    }

    /**
     * Result of removing a device from a share code.
     */
    public void recordResult(String result, String deviceName, String lastLoginTime, String osType, String ndid) {
        // Every key is lower case, e.g. lastLoginTime is sent as "lastlogintime" and osType as
        // "ostype".
        upload("deleteShareCodeDevice", "result", result, "devicename", deviceName,
                "lastlogintime", lastLoginTime, "ostype", osType, "ndid", ndid);
    }

    // ---------------------------------------------------------------- public SDK calls

    public void recordLogout() {
        upload("logoutSDK", "uid", currentUid());
    }

    public void recordLocalLanguages() {
        upload("getLocalLanguagesSDK");
    }

    public void recordSetLanguage() {
        upload("setLanguageSDK");
    }

    public void recordGetExternalFiles() {
        upload("getExternalFilesSDK");
    }

    public void recordAnnouncementType(int type) {
        // The type number is sent as its decimal string.
        upload("getAnnouncementSDK", "type", String.valueOf(type));
    }

    public void recordOpenGarriMexFaqs() {
        upload("openFaqsSDK");
    }

    public void recordOpenGarriMexElva() {
        upload("openElvaSDK");
    }

    public void recordOpenCustomerService() {
        upload("openCustomerServiceSDK");
    }

    public void recordShareStart(String shareType) {
        upload("shareStartSDK", "sharetype", shareType);
    }

    public void recordShareResult(String shareType, String result) {
        upload("shareResultSDK", "sharetype", shareType, "result", result);
    }

    public void reportObbMatched() {
        upload("obbMatched");
    }

    public void reportObbCheckFailure(String status) {
        // The status is sent under the key "error".
        upload("obbCheckFail", "error", status);
    }

    // ---------------------------------------------------------------- pay, as the game sees it

    public void recordPayStart(String productId) {
        // The pay events down to queryProductFail carry no channel, unlike the per-channel events
        // below.
        upload("payStart", "productid", productId);
    }

    public void recordPaySuccess(String productId, String payName) {
        upload("paySuccess", "productid", productId, "payname", payName);
    }

    public void recordPayCancel(String productId, String payName) {
        upload("payCancel", "productid", productId, "payname", payName);
    }

    public void recordPayFail(String productId, String payName, String code, String error) {
        upload("payFail", "productid", productId, "payname", payName, "code", code, "error", error);
    }

    public void recordQueryFail(String productIds, String code, String error) {
        // The ids go out as one string under "productids", in whatever form the caller joined
        // them.
        upload("queryProductFail", "productids", productIds, "code", code, "error", error);
    }

    // ---------------------------------------------------------------- pay, per store channel

    /**
     * @param result "success", "failed" or "cancel"
     */
    public void recordPayResult(String channel, String productId, String uid, String orderId, String result, String error) {
        // Each argument is sent under its lower-case key, so productId becomes "productid" and
        // orderId "orderid".
        upload("channelPayResult", "channel", channel, "productid", productId, "uid", uid,
                "orderid", orderId, "result", result, "error", error);
    }

    public void reportPayResult(String channel, String productId, String uid, String orderId, String result, String error) {
        // Alias of recordPayResult with the same argument order.
        recordPayResult(channel, productId, uid, orderId, result, error);
    }

    /**
     * Result of the server's check of a store purchase.
     */
    public void recordVerifyResult(String channel, String productId, String uid, String result, String error) {
        // Carries no order id, unlike channelPayResult and channelConsumeResult.
        upload("channelVerifyResult", "channel", channel, "productid", productId, "uid", uid,
                "result", result, "error", error);
    }

    public void recordConsumeStart(String channel, String productId, String uid) {
        upload("channelConsumeStart", "channel", channel, "productid", productId, "uid", uid);
    }

    public void recordConsumeResult(String channel, String productId, String uid, String orderId, String result, String error) {
        upload("channelConsumeResult", "channel", channel, "productid", productId, "uid", uid,
                "orderid", orderId, "result", result, "error", error);
    }

    /**
     * An unconsumed purchase of the product was found in the store.
     */
    public void recordOwnedPurchase(String channel, String productId, String uid) {
        upload("channelOwnedPurchase", "channel", channel, "productid", productId, "uid", uid);
    }

    public void recordQueryOwnedFailure(String channel, String productId, String error) {
        upload("channelQueryOwnedFail", "channel", channel, "productid", productId, "error", error);
    }

    public void recordPayQueryFailure(String channel, String productId, String error) {
        upload("channelPayQueryFail", "channel", channel, "productid", productId, "error", error);
    }

    public void reportQueryProductStart(String channel, String productIds) {
        upload("channelQueryProductStart", "channel", channel, "productids", productIds);
    }

    public void reportQueryProductFound(String channel, String productIds) {
        upload("channelQueryProductFound", "channel", channel, "productids", productIds);
    }

    public void reportQueryProductMissing(String channel, String productIds) {
        upload("channelQueryProductMissing", "channel", channel, "productids", productIds);
    }

    public void reportQueryProductFailure(String channel, String productIds, String error) {
        upload("channelQueryProductFail", "channel", channel, "productids", productIds, "error", error);
    }

    public void recordQueryProducts(String channel, String productIds) {
        // recordQueryProducts and recordQuery both send channelQueryProductStart; the aliases
        // below pair up in the same way for the found, missing and failure events.
        reportQueryProductStart(channel, productIds);
    }

    public void recordQuery(String channel, String productIds) {
        reportQueryProductStart(channel, productIds);
    }

    public void recordFoundProducts(String channel, String productIds) {
        reportQueryProductFound(channel, productIds);
    }

    public void recordItems(String channel, String productIds) {
        // Like recordFoundProducts, this sends channelQueryProductFound.
        reportQueryProductFound(channel, productIds);
    }

    public void recordMissingProducts(String channel, String productIds) {
        reportQueryProductMissing(channel, productIds);
    }

    public void recordMissingSkus(String channel, String productIds) {
        // Like recordMissingProducts, this sends channelQueryProductMissing.
        reportQueryProductMissing(channel, productIds);
    }

    public void recordQueryProductsFailure(String channel, String productIds, String error) {
        reportQueryProductFailure(channel, productIds, error);
    }

    public void recordQueryError(String channel, String productIds, String error) {
        // Like recordQueryProductsFailure, this sends channelQueryProductFail with the error.
        reportQueryProductFailure(channel, productIds, error);
    }
}
