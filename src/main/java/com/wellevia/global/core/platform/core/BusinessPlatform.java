/*
 * Static entry points that a game calls for account, payment, sharing, support, community,
 * location, announcement, permission and web-activity features. Most public methods first pass a
 * gate (EventFilter, and ClickUtil for repeated taps) and return early when it refuses. They then
 * read shared state from the SdkSessionManager singleton (session user, translation type, region,
 * stored callbacks) and hand the work to AccountApi requests, UI activities or helper managers.
 * Network answers come back through observer subclasses that forward to the game's callback.
 * initSdk must run first, and many calls quietly do nothing until a user is logged in.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.ad.AdvertiseManager;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.ClassUtil;
import com.wellevia.global.base.utils.ClickUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.core.IGlobalSdkAPICallback.IActivateCodeCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IBindClose;
import com.wellevia.global.core.IGlobalSdkAPICallback.ICommonCallBack;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetActivityDetailCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetActivityListCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetExternalFilesCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetProductsCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetUserLocationInfoCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IInitCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILoginCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILogoutCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.INaverGameCallBack;
import com.wellevia.global.core.IGlobalSdkAPICallback.IOpenGarriMexCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPayCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPermissionCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IQrScanResultCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IShareCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ISurveyCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IThirdBindCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ITranslateCallback;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.AnnounceBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.bean.UserInfo.ThirdUser;
import com.wellevia.global.core.cdk.CdkCallback;
import com.wellevia.global.core.cdk.CdkManager;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.decorator.LoginCallbackDecorator;
import com.wellevia.global.core.manager.JsonFileManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.navercafe.NaverCafeManager;
import com.wellevia.global.core.moudle.obb.ObbFileManager;
import com.wellevia.global.core.moudle.permission.PermissionUtil;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.LogoutObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.platform.AIHelperAssistPlatform;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.platform.PlatformInitializer;
import com.wellevia.global.core.platform.DeviceInfoProvider;
import com.wellevia.global.core.platform.PushNotificationHelper;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentAccountBind;
import com.wellevia.global.core.ui.FragmentPmtSelect;
import com.wellevia.global.core.ui.FragmentQrLoginConfirm;
import com.wellevia.global.core.ui.FragmentQrRetryScan;
import com.wellevia.global.core.ui.WebViewProxyActivity;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.update.ResUpdateManager;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.DomainUtils;
import com.wellevia.global.core.utils.EventFilter;
import com.wellevia.global.core.utils.FileCacheUtil.FileCacheCallback;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.utils.SharePreconditionCheck;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.core.web.ActivitySDK;
import com.wellevia.global.core.web.models.GameUserInfo;
import com.wellevia.global.share.ShareListener;
import com.wellevia.global.share.ShareManager;
import com.wellevia.global.share.factory.ShareObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static and the class has no fields of its own; shared state lives only in
 * SdkSessionManager, DeviceInfoProvider.payParams and the other singletons it calls.
 */
public class BusinessPlatform {

    /**
     * Collects four identifiers under the keys ndid, adid, af_id and udid. adid and af_id are read
     * from preferences written elsewhere; initSdk writes the af_id source, so a call before init
     * reads whatever an earlier run stored.
     */
    public static Map<String, String> getUniqueIds(Context context) {

        // A refused call returns an empty map rather than null, so callers can iterate without a
        // null check.
        if (!EventFilter.isAllowed(context, "getDFUniqueIDs")) return new HashMap<>(1);

        Map<String, String> map = new HashMap<>(4);
        map.put("ndid", GlobalDeviceUtil.getDeviceId(context));
        map.put("adid", PreferenceUtil.getString(context, "preference_param_advertising_id"));
        map.put("af_id", PreferenceUtil.getString(context, "preference_param_appsflyer_id"));
        map.put("udid", GlobalDeviceUtil.getDfgaUdid(context));

        return map;
    }

    // Terminates the community; GlobalSDKPlatform.terminateCommunity calls it by this name, and
    // openCommunityByGame is the one that opens it.
    public static void terminateCommunity(Activity activity) {
        if (!EventFilter.isAllowed(activity, "terminateCommunity")) return;

        // Without a logged-in player the call logs a warning and returns without terminating
        // anything.
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            LogUtils.logWarn("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }

        NaverCafeManager.terminateCommunity();

    }

    public static List<Locale> getLocalLanguages(Context context) {

        if (!EventFilter.isAllowed(context, "getLocalLanguages"))
            return new ArrayList<>(1);

        // The call is recorded even when the language list turns out to be missing.
        RecordManager.getInstance().recordLocalLanguages();

        List<Locale> languages = new ArrayList<>();
        // The locale list is built from the session's language list, which is only filled
        // after SDK init; before that an empty list is returned with a warning.
        if (SdkSessionManager.getInstance().getLanguages() != null) {
            for (String locale : SdkSessionManager.getInstance().getLanguages()) {
                // Each stored tag becomes a Locale through LanguageUtil.parseLocale, in the
                // session's order.
                languages.add(LanguageUtil.parseLocale(locale));
            }
        } else {
            LogUtils.logWarn("---BusinessPlatform---getLocalLanguages must call after sdk init");
        }
        return languages;
    }

    /**
     * Exposes the gateway pay type from Constant; initActivitySdk also uses this value as the
     * default channel id.
     */
    public static int getSdkConstant(Context context) {
        return Constant.getGatewayPayType(context);
    }

    /**
     * Returns a clone of the session user reshaped for the game: type becomes "ge" for guests or
     * "third" for everyone else, and a null third type, avatar or name becomes an empty string. It
     * returns null when the gate refuses, no one is logged in, or cloning fails.
     */
    public static UserInfo getUserInfo(Context context) {

        if (!EventFilter.isAllowed(context, "getUserInfo")) return null;

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return null;
        }

        UserInfo userInfoTmp = null;
        try {
            // Setters called on the copy leave the session object's own type and name fields
            // untouched. That is why the third-party branch below parses userInfo, whose type
            // still holds the server number.
            userInfoTmp = (UserInfo) userInfo.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            LogUtils.logWarn("---BusinessPlatform---getUserInfo cloneNotSupportedException : " + e.getMessage());
        } catch (Exception e) {
            LogUtils.logException("---BusinessPlatform---getUserInfo Exception : ", e);
        }

        if (userInfoTmp == null) {
            return null;
        }

        // 游客账号
        if (String.valueOf(0).equals(userInfoTmp.getType())) {
            userInfoTmp.setType("ge");

            String name = String.format("%s %s",
                    ResourceHelper.getString(LanguageUtil.updateContextLocale(context, LanguageUtil.getAppLocale(context)), "global_lib_guest"),
                    userInfoTmp.getUid());
            userInfoTmp.setName(name);
        } else {
            // 三方登录
            userInfoTmp.setType("third");

            // The original object is parsed because the copy's type is already "third". For
            // example, server type "5" becomes whatever ConvertUtil.serverToClient(5) returns. A
            // non-numeric type makes Integer.parseInt throw NumberFormatException out of this
            // method.
            String thirdType = ConvertUtil.serverToClient(Integer.parseInt(userInfo.getType()));
            userInfoTmp.setThirdType(thirdType);
        }

        // Normalizes the three string fields so the game never gets null for them; a guest
        // therefore gets an empty third type.
        userInfoTmp.setThirdType(userInfoTmp.getThirdType() == null ? "" : userInfoTmp.getThirdType());
        userInfoTmp.setAvatar(userInfoTmp.getAvatar() == null ? "" : userInfoTmp.getAvatar());
        userInfoTmp.setName(userInfoTmp.getName() == null ? "" : userInfoTmp.getName());

        List<UserInfo.ThirdUser> users = userInfoTmp.getThirdUsers();
        if (users != null && !users.isEmpty()) {
            for (UserInfo.ThirdUser user : users) {
                String type = user.getThirdType();
                // Each binding's server type number is converted in place to its client name, with
                // the same numeric requirement as the account type.
                String clientType = ConvertUtil.serverToClient(Integer.parseInt(type));
                user.setThirdType(clientType);
            }
        }
        return userInfoTmp;
    }

    /**
     * Sends the logout request with the current token and uid. LogoutObserver handles the answer,
     * so this returns before the server replies.
     */
    public static void logout(Context context) {

        // The fast-click guard runs before the gate, so a rapid repeat is dropped without being
        // checked or recorded.
        if (ClickUtil.isFastClick("logout")) return;

        if (!EventFilter.isAllowed(context, "logout")) return;

        // Recording comes before the user check, so a logout with no one logged in is still
        // recorded but sends no request.
        RecordManager.getInstance().recordLogout();

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo == null) {
            return;
        }

        String token = userInfo.getToken();
        String uid = userInfo.getUid();

        LogoutObserver observer = new LogoutObserver(context);
        AccountApi.requestWithToken(context, token, uid, observer);
    }

    /**
     * Only the first non-empty app id given before init finishes is saved; every later call and
     * any empty id is logged and ignored.
     */
    public static void setConfigAppId(String appId) {

        // The call is logged before any guard, so rejected ids also appear in the log.
        EventFilter.logCall("setUpConfigAppID", appId);

        // App id changes are refused once init has finished.
        if (SdkSessionManager.getInstance().isInitFinished()) {
            LogUtils.logWarn("---BusinessPlatform---setUpConfigAppID after initSDK!!");
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            LogUtils.logWarn("---BusinessPlatform---setUpConfigAppID use a null appid!");
            return;
        }

        // An app id already held by AppConfigManager blocks any overwrite, so two calls with
        // different ids keep the first.
        if (!(TextUtils.isEmpty(AppConfigManager.getInstance().getAppId()))){
            LogUtils.logWarn("---BusinessPlatform---setUpConfigAppID app has been set to "+AppConfigManager.getInstance().getAppId());
            return;
        }

        // Saved with the application context from AppContextHolder rather than the caller's
        // context.
        AppConfigManager.getInstance().saveAppId(AppContextHolder.getContext(), appId);
    }



    public static void openGarriMexFaqs(Activity activity,
                                      String serverId, String roleId, String roleName,
                                      IOpenGarriMexCallback callback) {
        // Capability 1 must be supported; openGarriMexElva uses the same capability, while customer
        // service uses 2.
        if (!EventFilter.isSupported(activity, 1)) return;

        if (ClickUtil.isFastClick("openGarriMexFAQS")) return;

        if (!EventFilter.checkCall(activity, "openGarriMexFAQS", serverId, roleId, roleName))
            return;

        // uid stays empty when no one is logged in, so the FAQ still opens for a player without a
        // session.
        String uid = "";

        RecordManager.getInstance().recordOpenGarriMexFaqs();

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo != null) {
            uid = userInfo.getUid();
        }

        AIHelperAssistPlatform.openFaq(activity, uid, serverId, roleId, roleName,
                callback);
    }

    /**
     * Translates sourceString into targetLanguage through the server and reports the text or an
     * error to callback.
     */
    public static void translate(Activity activity, String targetLanguage,
                                 String sourceString, ITranslateCallback callback) {
        if (!EventFilter.checkCall(activity, "translateBySdk", sourceString))
            return;

        // An empty source is dropped after the gate without any callback, so the game gets no
        // answer for it.
        if (TextUtils.isEmpty(sourceString)) {
            LogUtils.logWarn("---BusinessPlatform---translateBySdk sourceString is null !!");
            return;
        }

        // An empty translation type means the config was not applied yet; the config is fetched and
        // stored first so the translation request and its provider name have a type to use.
        if (TextUtils.isEmpty(SdkSessionManager.getInstance().getTranslationType())) {
            LogUtils.logError("---BusinessPlatform---TranslationType is null !! should not happen");
            AccountApi.getConfig(activity, true, new GameObserver<GetConfigBean>(activity) {
                @Override
                protected void onSuccess(GetConfigBean data) {
                    PlatformInitializer.applyConfigData(activity, data);
                    PlatformInitializer.saveConfigBean(activity, data);

                    requestTranslation(activity, targetLanguage, sourceString, callback);
                }

                @Override
                protected void onError(int code, String value) {
                    // A config failure ends the translation; the callback gets the config
                    // request's error text.
                    callback.onFail(value);
                }

                @Override
                protected String setTag() {
                    return activity.toString();
                }
            });

        } else {
            // With a translation type already set, the request goes out directly.
            requestTranslation(activity, targetLanguage, sourceString, callback);
        }
    }

    /**
     * Validates the game's setup, starts the SDK libraries, stores the login and logout callbacks
     * in the session, then hands init to PlatformInitializer, which reports through initCallback.
     * Every failed check except the sub-channel one returns without calling initCallback.
     */
    public static void initSdk(Activity activity, IInitCallback initCallback, ILoginCallback loginCallback, ILogoutCallback logoutCallback) {

        if (!EventFilter.checkTheme(activity)) {
            Log.e("---BusinessPlatform---", "game's theme is error!");
            return;
        }

        // The theme check runs before this log call, so a bad theme leaves no initSdk call record.
        EventFilter.logCall("initSdk");

        // A sub-channel problem is only logged, and init continues.
        if (!EventFilter.checkSubChannel(activity))
            Log.e("---BusinessPlatform---", "checkSubChanel failed");

        if (!EventFilter.checkFbProvider(activity)) {
            Log.e("---BusinessPlatform---", "game's fb provider is error!");
            return;
        }

        if (!EventFilter.checkGlobalConfig(activity)) {
            Log.e("---BusinessPlatform---", "globalsdk_config is error!");
            return;
        }

        if (!EventFilter.checkMetaData(activity)) {
            Log.e("---BusinessPlatform---", "meta-data is error!");
            return;
        }

        if (!EventFilter.checkGoogleServerJson(activity)) {
            Log.e("---BusinessPlatform---", "google_server.json is error!");
            return;
        }

        // Environment preparation and library start run only after every blocking check has
        // passed, and before the session callbacks are set.
        EventFilter.prepareEnvironment(activity);
        EventFilter.initSdkLibs(activity);

        // The callbacks are in the session before PlatformInitializer.initSdk runs, so anything it
        // triggers can find them. The login callback is wrapped in LoginCallbackDecorator first.
        SdkSessionManager.getInstance().setLoginCallback(new LoginCallbackDecorator(loginCallback));
        SdkSessionManager.getInstance().setLogoutCallback(logoutCallback);

        // The id from AdvertiseManager.getAppsFlyerUid is stored under the same preference key
        // that getUniqueIds reads as af_id.
        PreferenceUtil.putString(activity, "preference_param_appsflyer_id", AdvertiseManager.getInstance().getAppsFlyerUid(activity));

        PlatformInitializer.initSdk(activity, initCallback);

    }

    private static void requestTranslation(Activity activity, String targetLanguage, final String sourceString, final ITranslateCallback translateCallback) {
        // uid is null for a logged-out player, and the request is still sent.
        String uid = SdkSessionManager.getInstance().getUserInfo() != null ? SdkSessionManager.getInstance().getUserInfo().getUid() : null;
        AccountApi.translateText(activity, targetLanguage, sourceString, uid, new GameObserver<TranslationBean>(activity) {
            @Override
            protected void onSuccess(TranslationBean data) {
                LogUtils.logDebug("---GameObserver---" + data.toString());
                if (!TextUtils.isEmpty(data.getTextTo())) {
                    // Success and failure are both recorded with the provider derived from the
                    // translation type and the source text length; an empty translated text
                    // counts as a failure.
                    RecordManager.getInstance().recordEvent("translateSuccessSDK", ConvertUtil.mapProviderName(SdkSessionManager.getInstance().getTranslationType()), sourceString.length());
                    translateCallback.onSuccess(data.getTextTo());
                } else {
                    RecordManager.getInstance().recordEvent("translateFailSDK", ConvertUtil.mapProviderName(SdkSessionManager.getInstance().getTranslationType()), sourceString.length());
                    // An answer with empty text reaches the game as the fixed message "unknown
                    // error".
                    translateCallback.onFail("unknown error");
                }
            }

            @Override
            protected void onError(int code, String value) {
                RecordManager.getInstance().recordEvent("translateFailSDK", ConvertUtil.mapProviderName(SdkSessionManager.getInstance().getTranslationType()), sourceString.length());
                translateCallback.onFail(value);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }

    /**
     * Opens the QR scanner for a logged-in player and checks a non-empty result with the server in
     * handleQrResult. A cancel does nothing and a scan failure is only logged.
     */
    public static void scanCodeLogin(Activity activity) {
        if (!EventFilter.isAllowed(activity, "scanCodeLogin")) return;

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---scanCodeLogin : userInfo is null !!");
            // Without a session user the player sees a toast and no scanner opens.
            ToastUtil2.show(ResourceHelper.getString(activity, "global_lib_scan_with_logout"));
            return;
        }

        QrScanLauncher.startScan(activity, new IQrScanResultCallback() {
            @Override
            public void cancel() {

            }

            @Override
            public void onFail(int resultCode, String errorMessage) {
                LogUtils.logWarn("---BusinessPlatform---" + resultCode + errorMessage);
            }

            @Override
            public void onSuccess(String qrResult) {
                // An empty scan result is logged and no screen opens.
                if (!TextUtils.isEmpty(qrResult)) {
                    handleQrResult(activity, qrResult);
                } else {
                    LogUtils.logWarn("---BusinessPlatform---scan qr empty, invalid status");
                }
            }

        });
    }

    /**
     * Returns DfgaPlatform's device map as it is, or null when the gate refuses.
     */
    public static HashMap<String, String> getDeviceInfo(Context context) {

        if (!EventFilter.isAllowed(context, "getDeviceInfo")) return null;

        return DfgaPlatform.getInstance().getDeviceInfo(context);

    }

    /**
     * Asks the server whether the scanned code exists and opens the matching login screen. exist 1
     * opens FragmentQrLoginConfirm with the code under qr_result; any other value opens
     * FragmentQrRetryScan with an empty bundle.
     */
    private static void handleQrResult(Activity activity, String qrResult) {
        AccountApi.checkLoginQrcode(activity, qrResult, new UIObserver<GuestCodeExist>(activity) {
            @Override
            protected void onSuccess(GuestCodeExist data) {

                LogUtils.logDebug("---UIObserver---   requestQrExist success : " + data.toString());
                Bundle bundle = new Bundle();

                Intent intent;
                if (data.getExist() == 1) {
                    bundle.putString("qr_result", qrResult);
                    intent = ActivityLogin.getIntent(activity, FragmentQrLoginConfirm.class, bundle);
                } else {
                    intent = ActivityLogin.getIntent(activity, FragmentQrRetryScan.class, bundle);
                }

                activity.startActivity(intent);
            }

            @Override
            protected void onError(int code, String value) {
                LogUtils.logWarn("---UIObserver---   requestQrExist onError : " + value);

                // Only code -1 shows the warm-prompt toast; other errors are logged and the player
                // sees nothing.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(activity, "global_lib_warm_prompt_hint"));
                    return;
                }
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }

        });
    }

    /**
     * Stores the language tag in preferences, starts an async resource update, records the change
     * and passes the same tag to DfgaPlatform. There is no gate or init check, so every step runs
     * on each call.
     */
    public static void setLanguage(Context context, Locale locale) {
        EventFilter.logCall("setLanguage", locale);

        PreferenceUtil.putString(context, "preference_param_game_set_language", LanguageUtil.getLanguageTag(locale));

        ResUpdateManager.instance().applyAsync(context);

        RecordManager.getInstance().recordSetLanguage();
        DfgaPlatform.getInstance().setGameLanguage(context, LanguageUtil.getLanguageTag(locale));
    }

    /**
     * Runs the share through ShareManager and records its start and its result (success, cancel or
     * failed) under the platform's share type string. shareCallback may be null; the records are
     * written either way.
     */
    public static void shareOtherPlatforms(Context context, ShareObj shareObj, IShareCallback shareCallback) {

        if (ClickUtil.isFastClick("shareOtherPlatforms")) return;

        if (!EventFilter.checkCall(context, "shareOtherPlatforms", shareObj)) return;

        // Invalid share parameters end the call silently, with no callback and no record.
        if (!SharePreconditionCheck.isShareParamsValid(shareObj)) return;

        // The start record is written before ShareManager runs, so even a share that fails at once
        // has a start record.
        RecordManager.getInstance().recordShareStart(ConvertUtil.sharePlatform2ShareTypeStr(shareObj.getSharePlatform()));
        ShareManager.getInstance().share(context, shareObj, new ShareListener() {

            @Override
            public void onShareSuccess() {
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }

                RecordManager.getInstance().recordShareResult(ConvertUtil.sharePlatform2ShareTypeStr(shareObj.getSharePlatform()), "success");
            }

            @Override
            public void onShareCancel() {
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }

                RecordManager.getInstance().recordShareResult(ConvertUtil.sharePlatform2ShareTypeStr(shareObj.getSharePlatform()), "cancel");
            }

            // ShareManager reports failures through onShareFailed(Exception).
            @Override
            public void onShareFailed(Exception throwable) {

                // Only an AppUninstallException leads to a toast, and only when ConvertUtil has a
                // non-empty uninstall message for the platform. The game callback fires for every
                // failure.
                if (throwable instanceof AppUninstallException) {
                    if (!TextUtils.isEmpty(ConvertUtil.sharePlatform2UninstallStr(context, shareObj.getSharePlatform())))
                        ToastUtil2.show(ConvertUtil.sharePlatform2UninstallStr(context, shareObj.getSharePlatform()));
                }

                if (shareCallback != null) {
                    shareCallback.onShareFail();
                }

                RecordManager.getInstance().recordShareResult(ConvertUtil.sharePlatform2ShareTypeStr(shareObj.getSharePlatform()), "failed");
            }
        });
    }

    /**
     * Same flow as openGarriMexFaqs, with its own click key and record, ending in
     * AIHelperAssistPlatform.openRobot instead of openFaq.
     */
    public static void openGarriMexElva(Activity activity,
                                      String serverId, String roleId, String roleName,
                                      IOpenGarriMexCallback callback) {
        if (!EventFilter.isSupported(activity, 1)) return;

        if (ClickUtil.isFastClick("openGarriMexElva")) return;

        if (!EventFilter.checkCall(activity, "openGarriMexElva", serverId, roleId, roleName))
            return;

        String uid = "";

        RecordManager.getInstance().recordOpenGarriMexElva();

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo != null) {
            uid = userInfo.getUid();
        }

        AIHelperAssistPlatform.openRobot(activity, uid, serverId, roleId, roleName, callback);
    }

    /**
     * Opens the community home only for a logged-in player; otherwise it logs and returns.
     */
    public static void openCommunityByGame(Activity activity) {

        if (!EventFilter.isAllowed(activity, "openCommunityByGame")) return;

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---openCommunityByGame : userInfo or roleInfo is null !!");
            return;
        }

        NaverCafeManager.openHome(activity);

    }

    /**
     * Opens the customer-service web page built by buildCustomerServiceUrl. needIndependentWindow
     * goes to WebViewProxyActivity together with an empty string as the third argument.
     */
    public static void openCustomerService(Activity activity, String serverId, String roleId,
                                           String roleName, boolean needIndependentWindow) {

        if (!EventFilter.isSupported(activity, 2)) return;

        if (ClickUtil.isFastClick("openCustomerService")) return;

        if (!EventFilter.checkCall(activity, "openCustomerService", serverId, roleId, roleName))
            return;

        RecordManager.getInstance().recordOpenCustomerService();

        String url = buildCustomerServiceUrl(activity, serverId, roleId, roleName);

        // A null URL means the configured address is empty. buildCustomerServiceUrl has already
        // logged it, so this returns quietly after the call was recorded.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        WebViewProxyActivity.openCustomerService(activity, url, "", needIndependentWindow);
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; the false flag passed to
     * queryProducts is fixed here.
     */
    public static void getProductList(Context context, ArrayList<String> productIdList, IGetProductsCallback callback) {

        if (ClickUtil.isFastClick("getProductList")) return;

        if (!EventFilter.checkCall(context, "getProductList", productIdList)) return;

        DeviceInfoProvider.queryProducts((Activity) context, productIdList, false, callback);
    }

    /**
     * Picks one of three pay paths: under Constant.isAmazonPay a pay URL from the session, a
     * payment-selection screen when web pay can be shown, or a direct DeviceInfoProvider.pay. The
     * first two store the request in the static DeviceInfoProvider.payParams, replacing any
     * earlier one.
     */
    public static void gameAddCash(
            Context context,
            String productId,
            String productName,
            String price,
            String currency,
            String cpOrder,
            String extraJson,
            IPayCallback callback,
            boolean needDelivery) {
        if (ClickUtil.isFastClick("gameAddCash")) return;

        if (!EventFilter.checkCall(context, "gameAddCash",
                productId, productName, price, currency, cpOrder, extraJson, needDelivery))
            return;

        LogUtils.logDebug("---BusinessPlatform---productId :" + productId);


        // This check comes first, so with that setting the web-pay and direct paths are never
        // reached.
        if (Constant.isAmazonPay(context)) {
            DeviceInfoProvider.payParams = new DeviceInfoProvider.PayRequest(context, productId, productName, price, currency, cpOrder, extraJson, callback, needDelivery);

            LogUtils.logDebug("---BusinessPlatform---of web pay");

            String mcode = SdkSessionManager.getInstance().getMcodeLoginUrl();
            // Without the session's mcode URL the payment fails at once with code 60090 and an
            // empty message; payParams is already set by then.
            if (TextUtils.isEmpty(mcode)) {
                if (callback != null) {
                    callback.onPayFail(60090, "");
                }
                LogUtils.logError("---BusinessPlatform---official pay but no url");
                return;
            }


            // Only productId and the mcode URL are passed here; the rest of the order is held in
            // payParams.
            DeviceInfoProvider.openPayUrl(productId, mcode);

            return;
        }

        if (DeviceInfoProvider.canShowWebPay(context)) {
            // 起中间页选择支付方式
            DeviceInfoProvider.payParams = new DeviceInfoProvider.PayRequest(context, productId, productName, price, currency, cpOrder, extraJson, callback, needDelivery);
            context.startActivity(ActivityPhone.getIntent(context, FragmentPmtSelect.class, null));
        } else {
            // The direct path stores nothing in payParams.
            DeviceInfoProvider.pay(context, productId, productName, price, currency, cpOrder, extraJson, callback, needDelivery);
        }
    }

    /**
     * Builds the URL from the session's customer-service address, the config appId, the player uid
     * and the role and server values, or returns null when the address is empty. A missing uid,
     * role id, role name or server id becomes "0" in the query.
     */
    private static String buildCustomerServiceUrl(Context context, String serverId, String roleId, String roleName) {
        String url = SdkSessionManager.getInstance().getCustomerServiceUrl();

        //地址为空则不能跳转
        if (TextUtils.isEmpty(url)) {
            LogUtils.logWarn("---BusinessPlatform--- CustomerUrl is empty, please check config");
            return null;
        }

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        String gameId = ConfigReader.readConfig(context, "appId");
        String playerId = userInfo == null ? "0" : userInfo.getUid();
        // Example: roleId null, roleName "Ann" and serverId "" put roleId=0, roleName=Ann and
        // serverId=0 in the query.
        String roleId_ = TextUtils.isEmpty(roleId) ? "0" : roleId;
        String roleName_ = TextUtils.isEmpty(roleName) ? "0" : roleName;
        String serverId_ = TextUtils.isEmpty(serverId) ? "0" : serverId;

        // 签名使用原始的 roleId 和 serverId
        String sign_s = gameId + playerId + roleId + serverId + "SIGN_SALT_PLACEHOLDER";
        // Worked example: gameId "g1", uid "42", roleId "" and serverId "s1" put roleId=0 in the
        // query but sign g142s1 plus the fixed suffix, because the raw empty roleId adds nothing
        // to the signed text.
        sign_s = StringUtils.signString(sign_s);

        // Role and server values are URL-encoded so characters such as '&', '=' or spaces do not
        // change how the query string splits.
        return url +
                "?gameid=" + gameId +
                "&playerId=" + playerId +
                "&roleId=" + Uri.encode(roleId_) +
                "&roleName=" + Uri.encode(roleName_) +
                "&serverId=" + Uri.encode(serverId_) +
                "&sign=" + sign_s;
    }

    /**
     * Registers push for the logged-in player and puts a RoleInfo holding only this role id and
     * server id in the session, replacing the one there. The user is read before the gate and
     * click checks but used only after them.
     */
    public static void registerSdkPush(Context context,
                                       String roleId, String serverId) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();

        if (!EventFilter.checkCall(context, "registerSdkPush", roleId, serverId))
            return;

        if (ClickUtil.isFastClick("registerSdkPush")) return;

        if (userInfo != null) {
            String uid = userInfo.getUid();

            SdkSessionManager.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId(roleId).setServerId(serverId).build());

            PushNotificationHelper.registerPush(context, uid, roleId, serverId, 1);
        } else {
            LogUtils.logError("---BusinessPlatform---user not logged in! when call registerSdkPush");
        }
    }

    /**
     * Queues the request in PermissionUtil and passes the granted, refused and permanently refused
     * lists unchanged to globalCallback; no gate or click guard applies.
     */
    public static void requestPermissions(Activity activity, boolean showToast, String[] permissionArray, LinkedHashMap<String, String> requestPermissionsTips, IPermissionCallback globalCallback) {

        PermissionUtil.enqueueRequest(activity, showToast, permissionArray, requestPermissionsTips, new PermissionUtil.PermissionResultCallback() {
            @Override
            public void onPermissionResult(List<String> gotPermission, List<String> refusePermission, List<String> refusedForever) {
                globalCallback.onPermissionResult(gotPermission, refusePermission, refusedForever);
            }
        });
    }

    /**
     * Forwards type, role id, close flag and callback to NaverCafeManager.openCommunity once the
     * gate passes and a player is logged in.
     */
    public static void openCommunityByGameWithType(Activity activity, int type_id, long role_id, boolean isClose, INaverGameCallBack callBack) {
        if (!EventFilter.checkCall(activity, "openCommunityByGameWithType", type_id, role_id, isClose))
            return;

        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            LogUtils.logWarn("---BusinessPlatform---openCommunityByGameWithType : userInfo or roleInfo is null !!");
            return;
        }

        NaverCafeManager.openCommunity(activity, type_id, role_id, isClose, callBack);

    }

    /**
     * Looks up the player's IP location with an empty code. Once the gate passes, infoCallback is
     * answered once, from server data, then the file cache, then a map holding only the system
     * country.
     */
    public static void getUserLocationInfo(Context context, IGetUserLocationInfoCallback infoCallback) {
        if (!EventFilter.isAllowed(context, "getUserLocationInfo")) return;

        AccountApi.getIpLocation(context, "", new GameObserver<IpLocationResult>(context) {
            @Override
            protected void onSuccess(IpLocationResult data) {
                HashMap<String, String> map = ConvertUtil.ipLocationToMap(data);

                // countryCode is overwritten with the device locale's country; a device set to
                // Locale.KOREA reports "KR" whatever the server said.
                map.put("countryCode", LanguageUtil.getSystemLocale().getCountry());
                infoCallback.onFinish(map);

                // The map is cached after the callback, and onError reads that cache on a later
                // failure.
                JsonFileManager.getInstance().saveIpLocation(context, map);
            }

            @Override
            protected void onError(int code, String value) {
                LogUtils.logWarn("---GameObserver---getUserLocationInfo request error, read data from file : code=" + code + "  errorMsg=" + value);

                JsonFileManager.getInstance().loadIpLocation(context, new FileCacheCallback<HashMap<String, String>>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        HashMap<String, String> data = new HashMap<>(2);

                        data.put("countryCode", LanguageUtil.getSystemLocale().getCountry());
                        infoCallback.onFinish(data);
                    }

                    @Override
                    public void onSuccess(HashMap<String, String> fromFileCache) {

                        // A cache that loads as null still answers with an empty map, so the game
                        // never gets null.
                        if (fromFileCache == null) {
                            fromFileCache = new HashMap<>(2);
                        }

                        infoCallback.onFinish(fromFileCache);
                    }
                });
            }

            @Override
            protected String setTag() {
                return context.toString();
            }
        });
    }

    /**
     * Variant that sends the given code, keeps the server's own countryCode, writes no cache and
     * answers an empty map on error. It uses the same gate name as getUserLocationInfo.
     */
    public static void getUserLocationInfoByCode(Context context, String code, IGetUserLocationInfoCallback infoCallback) {
        if (!EventFilter.isAllowed(context, "getUserLocationInfo")) return;

        AccountApi.getIpLocation(context, code, new GameObserver<IpLocationResult>(context) {
            @Override
            protected void onSuccess(IpLocationResult data) {
                HashMap<String, String> map = ConvertUtil.ipLocationToMap(data);

                map.put("countryCode", data.getCountryCode());
                infoCallback.onFinish(map);
            }

            @Override
            protected void onError(int code, String value) {
                LogUtils.logWarn("---GameObserver---getUserLocationInfo request error, read data from file : code=" + code + "  errorMsg=" + value);

                HashMap<String, String> data = new HashMap<>(2);

                infoCallback.onFinish(data);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }
        });

    }

    /**
     * Records the call and hands the root directory and callback to ObbFileManager.fetchObbInfo.
     */
    public static void getExternalFilesStatus(Activity activity, String fileRootDir, IGetExternalFilesCallback callback) {
        if (!EventFilter.isAllowed(activity, "getExternalFilesStatus")) return;

        RecordManager.getInstance().recordGetExternalFiles();
        ObbFileManager.fetchObbInfo(activity, fileRootDir, callback);
    }

    /**
     * Activates the code for the logged-in player with uid and token, forwarding CdkManager's
     * cancel and finish to callback. No callback fires when no one is logged in.
     */
    public static void loginByCDKey(Activity activity, String cdk,  IActivateCodeCallback callback) {
        if (!EventFilter.checkCall(activity, "loginByCDKey", cdk))
            return;

        UserInfo loginInfo = SdkSessionManager.getInstance().getUserInfo();
        if (loginInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---activateCode : userInfo or roleInfo is null !!");
            return;
        }

        CdkManager.getInstance().activate(activity, loginInfo.getUid(), loginInfo.getToken(), cdk, new CdkCallback() {
            @Override
            public void cancel() {
                callback.cancel();
            }

            @Override
            public void finish() {
                callback.finish();
            }
        });
    }


    /**
     * Passes data to AdvertiseManager only when the class com.appsflyer.AppsFlyerLib can be found
     * at runtime; otherwise the call ends with an error log.
     */
    public static void setAdditionalData(Map<String, Object> data) {
        EventFilter.logCall("setAdditionalData", data);

        if (ClassUtil.isClassAvailable("com.appsflyer.AppsFlyerLib"))
            AdvertiseManager.getInstance().setAppsFlyerData(data);
        else
            LogUtils.logError("---BusinessPlatform---setAdditionalData call without appflyer sdk");

    }

    /**
     * Asks PermissionUtil for a single-result request and reports its integer code through
     * onSuccess; no path here calls onFail.
     */
    public static void requestPermissionsWithResult(Context context, boolean isTip, String[] requestPermissions, String headInfo, String tailInfo, ICommonCallBack<Integer> globalCallback) {

        PermissionUtil.requestSinglePermission(context, isTip, requestPermissions, headInfo, tailInfo, new PermissionUtil.SinglePermissionCallback() {
            @Override
            public void onSingleResult(int code) {
                globalCallback.onSuccess(code);
            }
        });
    }

    /**
     * Fetches announcements of announceType. Type 2 needs a logged-in player and sends the uid;
     * other types send a null user id. Successes are cached while a network is reported, and
     * failures fall back to the cache only when none is.
     */
    public static void getAnnouncement(Activity activity, int announceType, int showType, String moduleId, String moduleType, ICommonCallBack<AnnounceList> globalCallback) {
        if (!EventFilter.checkCall(activity, "getAnnouncement", showType, moduleId, moduleType))
            return;

        String userId = null;
        // Type 2 with no session user returns without any callback.
        if (announceType == 2) {
            UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
            if (userInfo == null) {
                LogUtils.logWarn("---BusinessPlatform---getAnnouncementAfter : userInfo is null !!");
                return;
            }
            userId = userInfo.getUid();
        }

        // The type is recorded before the request, so failed fetches are recorded too.
        RecordManager.getInstance().recordAnnouncementType(announceType);
        AccountApi.getAnnounce(activity, announceType, showType, userId, moduleId, moduleType, new GameObserver<AnnounceList>(activity) {
            @Override
            protected void onSuccess(AnnounceList data) {
                // The cache is written only while the device reports a network connection.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    JsonFileManager.getInstance().saveAnnounce(activity, announceType, data);
                }
                globalCallback.onSuccess(data);
            }

            @Override
            protected void onError(int code, String value) {
                LogUtils.logWarn("getAnnouncement error: code:" + code + "  errorMsg:" + value);

                // The cache is read only when the network reports as unavailable; with a network
                // the server error is passed straight through.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    // mContext is a field of the observer's GameObserver base, since
                    // BusinessPlatform has no fields.
                    JsonFileManager.getInstance().loadAnnounce(mContext, announceType, new FileCacheCallback<AnnounceList>() {
                        @Override
                        public void onFail(Throwable throwable) {
                            LogUtils.logWarn("---GameObserver---" + throwable.getMessage());
                            globalCallback.onFail(code, value);
                        }

                        @Override
                        public void onSuccess(AnnounceList data) {
                            if (data != null && data.getAnnouncements() != null) {
                                // 数据过期的剔除
                                List<AnnounceBean> announcements = data.getAnnouncements();
                                List<AnnounceBean> announcements_real = new ArrayList<>();

                                // Times are compared in seconds, so currentTimeMillis is divided
                                // by 1000.
                                long curTime = System.currentTimeMillis() / 1000;
                                for (AnnounceBean announce : announcements) {
                                    // A type mismatch is only logged; such an entry is still kept
                                    // if it falls in its time window.
                                    if (announceType != announce.getShowtimeType()) {
                                        LogUtils.logWarn("getAnnouncement from cache type error: expected announceType:" + announceType + "  actual announceType:" + announce.getShowtimeType());
                                    }

                                    // Worked example: start 1000 and end 2000 keep the entry for
                                    // curTime 1000 through 2000 inclusive and drop it at 2001.
                                    if (curTime >= announce.getStartTime() && curTime <= announce.getEndTime()) {
                                        announcements_real.add(announce);
                                    }
                                }

                                // The loaded list is emptied and refilled in place, so data keeps
                                // its other fields and the game sees only live entries.
                                announcements.clear();
                                announcements.addAll(announcements_real);
                            }
                            // A null cache result is passed to onSuccess as null.
                            globalCallback.onSuccess(data);

                        }
                    });
                } else {
                    globalCallback.onFail(code, value);
                }
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }




    /**
     * Redeems code for the logged-in player on the given server. serverId, code and lang must be
     * non-empty, while roleId, roleName and ext may be empty. Local failures report code 103, and
     * globalCallback may be null throughout.
     */
    public static void redeemCodeVerify(Activity activity, String serverId, String roleId, String roleName, String code, String lang, String ext, ICommonCallBack<Object> globalCallback) {
        if (!EventFilter.checkCall(activity, "redeemCodeVerifyWithRoleId", serverId, roleId, roleName, code, lang, ext))
            return;

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---redeemCodeVerifyWithRoleId : userInfo is null !!");
            if (globalCallback != null)
                globalCallback.onFail(103, "userInfo is null");
            return;
        }

        // Missing required fields fail with code 103 and a fixed message before any request is
        // sent.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(code) || TextUtils.isEmpty(lang)) {
            if (globalCallback != null)
                globalCallback.onFail(103, "\u53c2\u6570\u9519\u8bef\uff0c\u5305\u62ec\u65e0\u53c2");
            return;
        }

        // Both the uid and the token of the session user go with the request.
        AccountApi.redeemCode(activity, userInfo.getUid(), userInfo.getToken(), serverId, roleId, roleName, code, lang, ext, new GameObserver<Object>(activity) {
            @Override
            protected void onSuccess(Object data) {
                if (globalCallback != null) {
                    globalCallback.onSuccess(data);
                } else
                    LogUtils.logWarn("---GameObserver---redeemCodeVerifyWithRoleId onSuccess but redeemCodeCallBack is null !!");

            }

            @Override
            protected void onError(int code, String value) {
                if (globalCallback != null) {
                    globalCallback.onFail(code, value);
                } else
                    LogUtils.logWarn("---GameObserver---redeemCodeVerifyWithRoleId onError [code=" + code + " errorMsg=" + value + "] but redeemCodeCallBack is null !!");
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }

    /**
     * Lists the player's roles on serverId using uid and token. A missing user fails with 103, and
     * a null globalCallback is tolerated.
     */
    public static void getRolesWithServerId(Activity activity, String serverId, ICommonCallBack<List<RoleBean>> globalCallback) {
        if (!EventFilter.checkCall(activity, "getRolesWithServerId", serverId))
            return;

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---getRolesWithServerId : userInfo is null !!");
            if (globalCallback != null)
                globalCallback.onFail(103, "userInfo is null");
            return;
        }

        AccountApi.getRoleList(activity, userInfo.getUid(), serverId, userInfo.getToken(), new GameObserver<List<RoleBean>>(activity) {
            @Override
            protected void onSuccess(List<RoleBean> data) {
                if (globalCallback != null) {
                    globalCallback.onSuccess(data);
                } else {
                    LogUtils.logWarn("---GameObserver---getRolesWithServerId onSuccess but getRolesCallBack is null !!");
                }
            }

            @Override
            protected void onError(int code, String value) {
                if (globalCallback != null) {
                    globalCallback.onFail(code, value);
                } else {
                    LogUtils.logWarn("---GameObserver---getRolesWithServerId onError [code=" + code + " errorMsg=" + value + "] but getRolesCallBack is null !!");
                }
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }

    /**
     * Looks key up in DfgaPlatform's device map; null comes back when the gate refuses or the key
     * is absent.
     */
    public static String getDeviceInfoByKey(Context context, String key) {

        if (!EventFilter.checkCall(context, "getDeviceInfoByKey", key)) return null;

        return DfgaPlatform.getInstance().getDeviceInfo(context).get(key);

    }

    /**
     * Answers with the session's region when it is set; otherwise asks the server and stores the
     * answer, so later calls skip the request. An empty string counts as unset.
     */
    public static void getPlatform(Context context, ICommonCallBack<String> globalCallback) {
        if (!EventFilter.isAllowed(context, "getPlatform")) return;

        String platform = SdkSessionManager.getInstance().getRegion();
        if (!TextUtils.isEmpty(platform)) {
            LogUtils.logWarn("---BusinessPlatform---cachePlatform from mm = " + platform);
            globalCallback.onSuccess(platform);
            return;
        }

        AccountApi.getPlatformList(context, new GameObserver<PlatFormBean>(context) {
            @Override
            protected void onSuccess(PlatFormBean result) {
                // Stored before the callback, so a call made from inside onSuccess already sees
                // the cached region.
                SdkSessionManager.getInstance().setRegion(result.getPlatform());
                globalCallback.onSuccess(result.getPlatform());
            }

            @Override
            protected void onError(int code, String value) {
                globalCallback.onFail(code, value);
            }

            @Override
            protected String setTag() {
                return context.toString();
            }
        });
    }

    /**
     * Returns the session's GDPR-required flag, or false when the gate refuses.
     */
    public static boolean isExamining(Context context) {
        if (!EventFilter.isAllowed(context, "examinStatus")) return false;

        return SdkSessionManager.getInstance().getGdprRequired();
    }

    /**
     * Binds a third-party account of type for the logged-in player, or opens the bind page when
     * type is null, -1 or unsupported. Types 7 and 8 go through phone and email registration,
     * others through LoginPlatform.thirdBind. Results arrive through bindFailCallBack, whose
     * failures carry the localized global_lib_authority_fail text.
     */
    public static void showBindByView(Activity activity, IBindClose bindFailCallBack, Integer type) {
        if (!EventFilter.checkCall(activity, "showBindByView", type))
            return;

        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        String errorMsg = ResourceHelper.getString(activity, "global_lib_authority_fail");

        // Without a user the bind fails with code 104.
        if (userInfo == null) {
            LogUtils.logError("---BusinessPlatform---showBindByView : userInfo is null !!");
            bindFailCallBack.onBindFail(104, errorMsg);
            return;
        }

        // 未指定或不支持的类型则打开绑定页面
        if (type == null || type == -1 || !ConvertUtil.isBindTypeSupport(type)) {
            // The callback is stored in the session for the bind page, and from_interface_call in
            // the bundle tells that page the game opened it.
            SdkSessionManager.getInstance().setBindCloseCallback(bindFailCallBack);
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_interface_call", true);
            activity.startActivity(ActivityUserCenter.getIntent(activity, FragmentAccountBind.class, bundle));
            return;
        }

        List<ThirdUser> thirdUserList = userInfo.getThirdUsers();
        if (thirdUserList != null) {
            for (ThirdUser item : thirdUserList) {
                // A type that is already bound fails with 121; for example, a stored third type
                // "3" blocks type 3. Each stored type must parse as an int.
                if (Integer.parseInt(item.getThirdType()) == type) {
                    LogUtils.logError("---BusinessPlatform---showBindByView : type has been bind:" + type);
                    bindFailCallBack.onBindFail(121, errorMsg);
                    return;
                }
            }
        }

        if (type == 7 || type == 8) {
            NativeLoginResultListener<LoginBean> registerCallback = new NativeLoginResultListener<LoginBean>() {

                @Override
                public void onSuccess(LoginBean loginBean) {
                    LogUtils.logDebug("---BusinessPlatform---bindMobilePhone onSuccess");

                    // A successful registration replaces the session user and the stored account
                    // row before the game gets the refreshed session user.
                    SdkSessionManager.getInstance().setUserInfo(loginBean);
                    AccountDbManager.getInstance().updateLogin(loginBean);
                    bindFailCallBack.onBindClose(SdkSessionManager.getInstance().getUserInfo());
                }

                @Override
                public void onCancel() {
                    LogUtils.logDebug("---BusinessPlatform---bindMobilePhone onCancel");

                    bindFailCallBack.onBindFail(101, "third_auth_cancel");
                }

                @Override
                public void onLoginFail(Throwable throwable) {
                    // A login failure runs only the listener's default handling; bindFailCallBack
                    // is not called from here.
                    NativeLoginResultListener.super.onLoginFail(throwable);

                }
            };

            if (type == 7)
                LoginPlatform.showPhoneRegister(activity, registerCallback);
            else if (type == 8)
                LoginPlatform.showEmailRegister(activity, registerCallback);

            return;
        }

        // A bind success makes no session update here; onBindClose gets the session user as it
        // stands.
        LoginPlatform.thirdBind(activity, type, userInfo.getToken(), userInfo.getUid(), new IThirdBindCallback() {
            @Override
            public void onBindSuccess(String sessionId, String uid) {
                bindFailCallBack.onBindClose(SdkSessionManager.getInstance().getUserInfo());
            }

            @Override
            public void onBindFail(int code, String value) {
                // The server's message is replaced with the localized error text; only the code is
                // passed on.
                bindFailCallBack.onBindFail(code, errorMsg);
            }
        });
    }

    /**
     * Ends the process with exit status 0, with killProcess on its own pid after that.
     */
    public static void killSystem() {
        LogUtils.logDebug("---BusinessPlatform---System kill");

        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * 打开网页：活动SDK的网页弹窗
     * The page's close and its JS calls go to the activity-detail callback the session holds (set
     * by getActivityDetails or the web pay); show puts up the nav bar with back and forward.
     */
    public static void openWebConfig(Activity activity, ActivityConfig.Builder configBuilder, String url, boolean show) {
        // The session's detail callback is used only where the builder left the close or JS
        // listener unset.
        ActivityConfig config = initActivitySdk(activity, configBuilder, SdkSessionManager.getInstance().getActivityDetailCallback());
        // barStyle and offlineEnable are written onto the config that initActivitySdk returns
        // after ActivitySDK.init, and then the URL is shown.
        config.barStyle = show ? 1 : 0;
        config.offlineEnable = true;
        ActivitySDK.getInstance().showWebViewWithUrl(activity, url);
    }

    /**
     * 活动列表：the activities the activity server shows this role.
     */
    public static void getActivityList(Context context, RoleInfo roleInfo, IGetActivityListCallback callback) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        // No callback fires when no one is logged in.
        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---getActivityList : userInfo is null !!");
            return;
        }
        setGameUserInfo(context, userInfo, roleInfo);
        // context is cast to Activity, so a non-Activity context throws ClassCastException. No
        // detail callback is given, so the close and JS listeners stay as a plain builder leaves
        // them.
        initActivitySdk((Activity) context, null, null);
        getActivityData(context, "", userInfo, new ICommonCallBack<List<ActivityBean>>() {
            @Override
            public void onSuccess(List<ActivityBean> data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 活动详情：opens the activity's page; the callback hears of the page's JS calls and close.
     */
    public static void getActivityDetails(Activity activity, ActivityConfig.Builder configBuilder, RoleInfo roleInfo,
                                          ActivityBean activityBean, IGetActivityDetailCallback callback) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---getActivityDetails : userInfo is null !!");
            return;
        }
        // A missing bean or template URL fails with -1 before any session state changes.
        if (activityBean == null || TextUtils.isEmpty(activityBean.getTemplateUrl())) {
            callback.onFail(-1, "activity has no page");
            return;
        }
        setGameUserInfo(activity, userInfo, roleInfo);
        // Stored before opening, so openWebConfig reads it from the session as the page's
        // callback.
        SdkSessionManager.getInstance().setActivityDetailCallback(callback);
        openWebConfig(activity, configBuilder, activityBean.getTemplateUrl(), true);
    }

    /**
     * 问卷：the activity server names the survey page for the location; the page opens with the
     * game user's ids, and the callback hears when it is finished and closed.
     */
    public static void showSurveyUrl(Activity activity, String location, ISurveyCallback callBack) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.logWarn("---BusinessPlatform---showSurveyUrl : userInfo is null !!");
            return;
        }
        initActivitySdk(activity, null, null);
        getActivityData(activity, location, userInfo, new ICommonCallBack<List<ActivityBean>>() {
            @Override
            public void onSuccess(List<ActivityBean> data) {
                // Only the first entry's template URL is used; an empty list or a missing URL is
                // logged and callBack never fires.
                if (data == null || data.isEmpty() || TextUtils.isEmpty(data.get(0).getTemplateUrl())) {
                    LogUtils.logWarn("---BusinessPlatform---showSurveyUrl : no survey at " + location);
                    return;
                }
                ActivitySDK.getInstance().showSurveyUrl(activity, data.get(0).getTemplateUrl(),
                        callBack::onWebClose, callBack::onFinish);
            }

            @Override
            public void onFail(int code, String msg) {
                // Request failures are only logged, and callBack hears nothing.
                LogUtils.logWarn("---BusinessPlatform---showSurveyUrl : code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Starts the web activity SDK with the game's builder (or a plain one). Unless the game set
     * them: close and JS calls go to detailCallback (a JS call is answered with ""), the secure
     * domains are those of the SDK's and the activity servers, channel and media ids are the
     * app's. The activity data comes from the current activity server.
     */
    private static ActivityConfig initActivitySdk(Activity activity, ActivityConfig.Builder configBuilder,
                                                  IGetActivityDetailCallback detailCallback) {
        ActivityConfig config = (configBuilder != null ? configBuilder : new ActivityConfig.Builder()).build();
        if (config.mOnWebCloseListener == null && detailCallback != null) {
            config.mOnWebCloseListener = detailCallback::onWebClose;
        }
        if (config.mOnJsActionListener == null && detailCallback != null) {
            config.mOnJsActionListener = (action, result) -> {
                detailCallback.onJsAction(action);
                result.onResult("");
            };
        }
        if (config.mWebSecurityDomains == null) {
            config.mWebSecurityDomains = DomainUtils.getWebSecurityDomains().toArray(new String[0]);
        }
        if (config.mChannelId == null) {
            config.mChannelId = String.valueOf(getSdkConstant(activity));
        }
        if (config.mMediaId == null) {
            config.mMediaId = String.valueOf(Constant.getMediaId(activity));
        }
        // mUrl is the only field set unconditionally, so a URL set on the builder is replaced.
        config.mUrl = DomainUtils.getActivityCurrentDomain() + "/c/api/activity/list";
        // init runs on every call with the config built by that call.
        ActivitySDK.getInstance().init(activity, config);
        return config;
    }

    /**
     * The activity data of a location ("" for every location) for the user and the role the game
     * set; the answer is the server's envelope around the activities.
     */
    private static void getActivityData(Context context, String location, UserInfo userInfo,
                                        ICommonCallBack<List<ActivityBean>> callback) {
        HashMap<String, String> settings = new HashMap<>();
        // Only the token goes in the settings map, and the uid is its own argument; the two
        // boolean flags are fixed here.
        settings.put("token", userInfo.getToken());
        ActivitySDK.getInstance().getActivityData(context, location, userInfo.getUid(), settings, true, false,
                (success, data) -> {
                    // A failed fetch passes data on as the message with code -1.
                    if (!success) {
                        callback.onFail(-1, data);
                        return;
                    }
                    try {
                        // The body is parsed as a StandardBaseResult envelope around a list of
                        // ActivityBean; a server-side failure reports the envelope's own code and
                        // message.
                        StandardBaseResult<List<ActivityBean>> result = new Gson().fromJson(data,
                                new TypeToken<StandardBaseResult<List<ActivityBean>>>() { }.getType());
                        if (result.isSuccess()) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFail(result.getCode(), result.getMsg());
                        }
                    } catch (Exception e) {
                        // Any parse or access error becomes code -1, and String.valueOf turns a
                        // null message into "null".
                        callback.onFail(-1, String.valueOf(e.getMessage()));
                    }
                });
    }

    /**
     * The game user the web pages get (GameUserInfoHolder): the session's user and the role.
     */
    private static void setGameUserInfo(Context context, UserInfo userInfo, RoleInfo roleInfo) {
        GameUserInfo.Builder builder = new GameUserInfo.Builder()
                .setAppId(ConfigReader.readConfig(context, "appId"))
                .setUid(userInfo.getUid())
                .setToken(userInfo.getToken());
        // Without roleInfo the page gets only the app id, uid and token.
        if (roleInfo != null) {
            builder.setRoleId(roleInfo.getRoleId())
                    .setServiceId(roleInfo.getServerId())
                    .setRoleLevel(roleInfo.getLevel())
                    .setRoleVip(roleInfo.getVip())
                    .setExtendMap(roleInfo.getParams());
        }
        ActivitySDK.getInstance().setGameUserInfo(context, builder.build());
    }

}
