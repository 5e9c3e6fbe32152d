/*
 * Holds the SDK's process-wide session in one lazily created singleton. Login flows write the user
 * through setUserInfo, refreshUserInfo and setInheritCode, the server config is stored bean by
 * bean and value by value, and the game's calls fill the role, server and device fields. Screens
 * and managers read these back through the getters instead of passing them along, so each getter
 * returns whatever its setter stored last. The three drop methods clear different parts of the
 * user state, and releaseMemoryCache clears only per-flow callbacks. Apart from the instance
 * reference, no field is volatile or guarded by a lock.
 */
package com.wellevia.global.core.manager;

import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.GarriMexConfigBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.deeplink.DeepLinkEvent;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentGdprConsent;
import com.wellevia.global.core.ui.FragmentGetConfigError;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * In-memory session of the SDK: the logged-in user, the remote config and the values taken from
 * it, the game's role and server state, and the callbacks of the flows that are running.
 * <p>
 * Several accessor names do not say what they hold (they come from an older API); each field
 * below is named by what it holds, and each accessor notes the field it reads or writes.
 */
public class SdkSessionManager {

    /**
     * 86,400 seconds; getGuestBindPromptSeconds multiplies the configured day count by it.
     */
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;

    /**
     * Volatile so that the double-checked creation in getInstance never gives another thread the
     * reference before the constructor has finished.
     */
    private static volatile SdkSessionManager sInstance;

    // user
    private UserInfo userInfo;
    /**
     * Only setLoginInfo writes it, so none of the logout or drop methods below clears it.
     */
    private LoginInfo loginInfo;
    /**
     * Every non-null setUserInfo resets it to false; only setUserDeleted sets it true.
     */
    private boolean userDeleted;
    private boolean switchAccount;
    /**
     * No drop method resets it, so it keeps the last reason until the next setLogoutMethod.
     */
    private String logoutMethod;
    private String lastLoginMethod;
    /**
     * Kept apart from userInfo so a code can be recorded while no user is logged in.
     * clearLoginInfo is the only drop method that clears it.
     */
    private String inheritCode;
    private ThirdInfo thirdInfo;

    // state latches
    private boolean initFinished;
    /**
     * Nothing in this class resets it, not even logout, so the screen that sets it must clear it
     * again.
     */
    private boolean loginViewShowing;
    private boolean privacyAccepted;
    /**
     * Final and changed in place: every caller of getGdprStatus gets this same instance and sees
     * the others' flag changes.
     */
    private final GdprStatus gdprStatus = new GdprStatus();

    // callbacks
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;
    /**
     * Returned by both getLogoutCallback and getLogoutListener.
     */
    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;
    /**
     * The login, logout and pay callbacks survive releaseMemoryCache. Every callback field from
     * here down is cleared by it.
     */
    private IGlobalSdkAPICallback.IPayCallback payCallback;
    private IGlobalSdkAPICallback.IBindClose bindCloseCallback;
    private IGlobalSdkAPICallback.IGetActivityDetailCallback activityDetailCallback;
    private IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback;
    /**
     * Wildcard-typed so any screen's listener fits; getNativeLoginListener casts it back to the
     * type its caller names.
     */
    private NativeLoginResultListener<?> nativeLoginListener;
    private ActivityMigrationCodeLogin.MCodeLoginListener mCodeLoginListener;
    private FragmentGdprConsent.GdprCallback gdprCallback;
    private FragmentGetConfigError.ReTryCallback reTryCallback;

    // remote config and the values taken from it
    private GetConfigBean remoteConfig;
    private List<String> languages;
    private String defaultLanguage;
    private String helpUrl;
    /**
     * Read back through getLegalUrl.
     */
    private String protocolUrl;
    private String privacyUrl;
    private String privacyContent;
    private Map<String, String> privacyContentList;
    private String pushContract;
    private int timeoutSeconds;
    private String googleTranslateKey;
    private String translationType;
    private boolean shareCodeEnabled;
    private boolean gdprRequired;
    /**
     * Written and read through setTokenLoginUiAllowed and getTokenLoginUiAllowed.
     */
    private boolean webPayEnabled;
    /**
     * Written and read through setPendingPhone and getPendingPhone.
     */
    private String thirdWebPayUrl;
    /**
     * Written and read through setMcodeLoginUrl and getMcodeLoginUrl.
     */
    private String officialWebPayUrl;
    private boolean unbindEnabled;
    private boolean quickLoginEnabled;
    private int guestBindPromptType;
    /**
     * A count of days; getGuestBindPromptSeconds converts it to seconds.
     */
    private int guestBindPromptDays;
    /**
     * Written by setPublicKey; getPublicKey, getPasswordKey and getEncryptKey all return it.
     */
    private String clientPublicKey;
    /**
     * Kept as the string the server sent; nothing here parses it to a number.
     */
    private String maxUserRecoverDays;
    /**
     * setBlockedTypes writes it; getBlockedTypes and getReplenishmentOrders return this same list.
     */
    private List<Integer> reissuePayTypes;
    private int customerServiceType;
    private String customerServiceUrl;
    private String defaultCountryCode;
    private int privacyType;
    private List<Integer> loginTypes;
    private List<Integer> bindTypes;
    /**
     * Read through isSupportQrLogin.
     */
    private boolean qrLoginSupported;
    private GarriMexConfigBean garriMexConfig;
    private String resConfigUrl;

    // game and device state
    private final GameInfo gameInfo = new GameInfo();
    /**
     * Only logout clears it; cleanForLogout and clearLoginInfo leave the role in place.
     */
    private RoleInfo roleInfo;
    /**
     * Only setGameServer writes this and gameServerTimezone, so the two always come from the same
     * call.
     */
    private String gameZoneId;
    private String gameServerTimezone;
    private String gameDeviceId;
    private String deviceTag;
    private String countryCode;
    private String region;
    /**
     * Starts empty, and setHiddenUserCenterOptions turns null into a new empty list, so
     * getHiddenUserCenterOptions never returns null.
     */
    private List<Integer> hiddenUserCenterOptions = new ArrayList<>();
    /**
     * releaseMemoryCache clears it, so a link still pending at that point is dropped.
     */
    private DeepLinkEvent deepLinkEvent;
    private String deleteTipText;

    /**
     * Private so that getInstance is the only way to obtain the session.
     */
    private SdkSessionManager() {
    }

    public static SdkSessionManager getInstance() {
        // The first check, made without the lock, keeps later calls from locking once the instance
        // exists.
        if (sInstance == null) {
            synchronized (SdkSessionManager.class) {
                // Checked again under the lock: two threads that both saw null above would
                // otherwise each create an instance, and the state written to one of them would be
                // lost.
                if (sInstance == null) {
                    sInstance = new SdkSessionManager();
                }
            }
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- user

    /**
     * Builds the session user from a login answer; the third-party accounts are copied over.
     */
    public void setUserInfo(LoginBean loginBean) {
        // A null answer clears only the user; thirdInfo, roleInfo and userDeleted keep their
        // values.
        if (loginBean == null) {
            userInfo = null;
            return;
        }
        UserInfo info = new UserInfo();
        info.setUid(loginBean.getUid());
        info.setToken(loginBean.getToken());
        // The numeric login type is stored as text, for example 3 becomes "3".
        info.setType(String.valueOf(loginBean.getLoginType()));
        info.setName(loginBean.getUsername());
        info.setAvatar(loginBean.getAvatar());
        info.setInheritCode(loginBean.getInheritCode());
        info.setPhoneNumber(loginBean.getPhoneNumber());
        info.setCountryCode(loginBean.getCountryCode());
        info.setPasswordExist(loginBean.getPasswordExist());
        info.setThirdUsers(ConvertUtil.convertThirdUserList(loginBean.getThirdUsers()));
        userInfo = info;
        // A new login clears any deleted mark left from before.
        userDeleted = false;
    }

    /**
     * The same object that getCurrentUser and getCurrentUserInfo return; null while no one is
     * logged in.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return userInfo;
    }

    /**
     * Replaces the session user with an edited copy and returns it.
     */
    public UserInfo refreshUserInfo(UserInfo info) {
        // Stores the passed object itself, so later changes the caller makes to it also change the
        // session user.
        userInfo = info;
        return userInfo;
    }

    public void setUserDeleted(boolean userDeleted) {
        this.userDeleted = userDeleted;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * The login of a bound game (see BindUserUIDPlatform); while it is set, requests are signed
     * with its app id and key.
     */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    /** Stores the login method (record name) used last. */
    public void setLastLoginMethod(String loginMethod) {
        this.lastLoginMethod = loginMethod;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
        // Also written into the current user so the user object carries the same code. With no
        // user logged in, only the session field changes.
        if (userInfo != null) {
            userInfo.setInheritCode(inheritCode);
        }
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    /** Why the user was logged out (UI or game logout); read when the logout answer arrives. */
    public void setLogoutMethod(String logoutMethod) {
        this.logoutMethod = logoutMethod;
    }

    public String getLogoutMethod() {
        return logoutMethod;
    }

    /** Drops the user after an account switch or a logout from the UI. */
    public void cleanForLogout() {
        // Keeps inheritCode and roleInfo, unlike clearLoginInfo and logout.
        userInfo = null;
        thirdInfo = null;
    }

    /** Drops the user after the account was deleted. */
    public void clearLoginInfo() {
        // Unlike cleanForLogout it also forgets inheritCode; roleInfo stays.
        userInfo = null;
        thirdInfo = null;
        inheritCode = null;
    }

    public void logout() {
        // Also drops roleInfo. inheritCode, loginInfo, the callbacks and gameInfo stay.
        userInfo = null;
        thirdInfo = null;
        roleInfo = null;
    }

    /** Frees what is held for the running flows when the game is destroyed. */
    public void releaseMemoryCache() {
        // The user and the game's login, logout and pay callbacks are kept. Only per-flow
        // listeners and the pending deep link are released.
        nativeLoginListener = null;
        mCodeLoginListener = null;
        qrScanCallback = null;
        bindCloseCallback = null;
        activityDetailCallback = null;
        gdprCallback = null;
        reTryCallback = null;
        deepLinkEvent = null;
    }

    // ---------------------------------------------------------------- latches

    /** Set once the init flow has finished. */
    public void setInitFinished(boolean initFinished) {
        this.initFinished = initFinished;
    }

    /** Whether init has finished. */
    public boolean isInitFinished() {
        return initFinished;
    }

    /** The SDK state: 1 once init has finished, else 0. */
    public int getInitState() {
        // Derived from initFinished on every call, so it always agrees with isInitFinished.
        return initFinished ? 1 : 0;
    }

    /** The latch that keeps a second login screen from opening while one is shown. */
    public void setLoginViewShowing(boolean loginViewShowing) {
        this.loginViewShowing = loginViewShowing;
    }

    public boolean isLoginViewShowing() {
        return loginViewShowing;
    }

    public void setPrivacyAccepted(boolean privacyAccepted) {
        this.privacyAccepted = privacyAccepted;
    }

    public GdprStatus getGdprStatus() {
        return gdprStatus;
    }

    // ---------------------------------------------------------------- callbacks

    public void setLoginCallback(IGlobalSdkAPICallback.ILoginCallback loginCallback) {
        // Only one login callback is held: a second call replaces the first, and
        // releaseMemoryCache leaves it set.
        this.loginCallback = loginCallback;
    }

    public IGlobalSdkAPICallback.ILoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLogoutCallback(IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public IGlobalSdkAPICallback.ILogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    /**
     * Returns the same callback as getLogoutCallback.
     */
    public IGlobalSdkAPICallback.ILogoutCallback getLogoutListener() {
        return logoutCallback;
    }

    public void setPayCallback(IGlobalSdkAPICallback.IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public IGlobalSdkAPICallback.IPayCallback getPayCallback() {
        return payCallback;
    }

    public void setBindCloseCallback(IGlobalSdkAPICallback.IBindClose bindCloseCallback) {
        this.bindCloseCallback = bindCloseCallback;
    }

    public IGlobalSdkAPICallback.IBindClose getBindCloseCallback() {
        return bindCloseCallback;
    }

    public void setActivityDetailCallback(IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        this.activityDetailCallback = callback;
    }

    public IGlobalSdkAPICallback.IGetActivityDetailCallback getActivityDetailCallback() {
        return activityDetailCallback;
    }

    public void setQrScanCallback(IGlobalSdkAPICallback.IQrScanResultCallback qrScanCallback) {
        this.qrScanCallback = qrScanCallback;
    }

    public IGlobalSdkAPICallback.IQrScanResultCallback getQrScanCallback() {
        return qrScanCallback;
    }

    /** The listener of the running phone, email or APJ screen; a later call replaces it. */
    public void setNativeLoginListener(NativeLoginResultListener<?> listener) {
        this.nativeLoginListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <T> NativeLoginResultListener<T> getNativeLoginListener() {
        // Unchecked because of erasure: asking for a different T than the listener was built for
        // does not fail here. It fails with a ClassCastException later, when a result is
        // delivered.
        return (NativeLoginResultListener<T>) nativeLoginListener;
    }

    public void releaseNativeLoginListener() {
        // Same effect as setNativeLoginListener(null); releaseMemoryCache also clears it.
        this.nativeLoginListener = null;
    }

    public void setMCodeLoginListener(ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        this.mCodeLoginListener = listener;
    }

    public ActivityMigrationCodeLogin.MCodeLoginListener getMCodeLoginListener() {
        return mCodeLoginListener;
    }

    public void setGdprCallback(FragmentGdprConsent.GdprCallback gdprCallback) {
        this.gdprCallback = gdprCallback;
    }

    public FragmentGdprConsent.GdprCallback getGdprCallback() {
        return gdprCallback;
    }

    public void setReTryCallback(FragmentGetConfigError.ReTryCallback reTryCallback) {
        this.reTryCallback = reTryCallback;
    }

    public FragmentGetConfigError.ReTryCallback getReTryCallback() {
        return reTryCallback;
    }

    // ---------------------------------------------------------------- remote config

    public void setRemoteConfig(GetConfigBean remoteConfig) {
        // Stores only the bean; the config-derived fields keep their old values until their own
        // setters run.
        this.remoteConfig = remoteConfig;
    }

    /** The last config from the server (or its cache); null until one arrived. */
    public GetConfigBean getConfig() {
        return remoteConfig;
    }

    /**
     * Returns the same field as getConfig.
     */
    public GetConfigBean getInitConfig() {
        return remoteConfig;
    }

    /** The languages the game offers. */
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public List<String> getLanguages() {
        return languages;
    }

    /** The game's default language. */
    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /** The help page url. */
    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /** The terms (protocol) page url. */
    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    /**
     * Returns the url stored by setProtocolUrl.
     */
    public String getLegalUrl() {
        return protocolUrl;
    }

    /** The privacy page url. */
    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyContent(String privacyContent) {
        this.privacyContent = privacyContent;
    }

    public String getPrivacyContent() {
        return privacyContent;
    }

    /** Privacy texts for particular languages, by language. */
    public void setPrivacyContentList(Map<String, String> privacyContentList) {
        this.privacyContentList = privacyContentList;
    }

    /** The push notification terms text. */
    public void setPushContract(String pushContract) {
        this.pushContract = pushContract;
    }

    public String getPushContract() {
        return pushContract;
    }

    /** The network timeout from the config, in seconds; 0 while none was given. */
    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /** The Google translate key. */
    public void setGoogleTranslateKey(String googleTranslateKey) {
        this.googleTranslateKey = googleTranslateKey;
    }

    /** The translation provider. */
    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }

    public String getTranslationType() {
        return translationType;
    }

    /** Whether share-code (migration code) login is on. */
    public void setShareCodeEnabled(boolean shareCodeEnabled) {
        this.shareCodeEnabled = shareCodeEnabled;
    }

    public boolean isShareCodeEnabled() {
        return shareCodeEnabled;
    }

    public void setGdprRequired(boolean gdprRequired) {
        this.gdprRequired = gdprRequired;
    }

    public boolean getGdprRequired() {
        return gdprRequired;
    }

    /** Whether web pay is on. */
    public void setTokenLoginUiAllowed(boolean webPayEnabled) {
        this.webPayEnabled = webPayEnabled;
    }

    public boolean getTokenLoginUiAllowed() {
        return webPayEnabled;
    }

    /** The third-party web pay url. */
    public void setPendingPhone(String thirdWebPayUrl) {
        this.thirdWebPayUrl = thirdWebPayUrl;
    }

    public String getPendingPhone() {
        return thirdWebPayUrl;
    }

    /** The official web pay url. */
    public void setMcodeLoginUrl(String officialWebPayUrl) {
        this.officialWebPayUrl = officialWebPayUrl;
    }

    public String getMcodeLoginUrl() {
        return officialWebPayUrl;
    }

    /** Whether a guest may unbind (delete) the guest account. */
    public void setUnbindEnabled(boolean unbindEnabled) {
        this.unbindEnabled = unbindEnabled;
    }

    public boolean isUnbindEnabled() {
        return unbindEnabled;
    }

    /** Quick login: log in from the saved accounts without the terms screen first. */
    public void setQuickLoginEnabled(boolean quickLoginEnabled) {
        this.quickLoginEnabled = quickLoginEnabled;
    }

    public boolean isQuickLoginEnabled() {
        return quickLoginEnabled;
    }

    /** How guests are asked to bind their account. */
    public void setGuestBindPromptType(int guestBindPromptType) {
        this.guestBindPromptType = guestBindPromptType;
    }

    public int getGuestBindPromptType() {
        return guestBindPromptType;
    }

    public void setGuestBindPromptDays(int guestBindPromptDays) {
        this.guestBindPromptDays = guestBindPromptDays;
    }

    public long getGuestBindPromptSeconds() {
        // The cast to long comes before the multiply so large day counts cannot overflow int.
        // Example: 30 days gives 30 * 86,400 = 2,592,000 seconds.
        return (long) guestBindPromptDays * SECONDS_PER_DAY;
    }

    /** The server's public key, used to encrypt passwords and codes. */
    public void setPublicKey(String clientPublicKey) {
        this.clientPublicKey = clientPublicKey;
    }

    public String getPublicKey() {
        return clientPublicKey;
    }

    /**
     * The same key as getPublicKey.
     */
    public String getPasswordKey() {
        return clientPublicKey;
    }

    public String getEncryptKey() {
        return clientPublicKey;
    }

    /** How many days a deleted account can still be recovered. */
    public void setMaxUserRecoverDays(String maxUserRecoverDays) {
        this.maxUserRecoverDays = maxUserRecoverDays;
    }

    public String getMaxUserRecoverDays() {
        return maxUserRecoverDays;
    }

    /** The pay types for which lost orders can be reissued. */
    public void setBlockedTypes(List<Integer> reissuePayTypes) {
        this.reissuePayTypes = reissuePayTypes;
    }

    public List<Integer> getBlockedTypes() {
        return reissuePayTypes;
    }

    /**
     * The same list as getBlockedTypes.
     */
    public List<Integer> getReplenishmentOrders() {
        return reissuePayTypes;
    }

    /** Which customer service the game uses: 1 AIHelp, 2 the web customer service. */
    public void setCustomerServiceType(int customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    public int getCustomerServiceType() {
        return customerServiceType;
    }

    /** The customer service url. */
    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    /** The default phone country code. */
    public void setDefaultCountryCode(String defaultCountryCode) {
        this.defaultCountryCode = defaultCountryCode;
    }

    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    /** How the privacy terms are shown (0, 1 or 2). */
    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setLoginTypes(List<Integer> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public List<Integer> getLoginTypes() {
        return loginTypes;
    }

    /** The account types that can be bound. */
    public void setBindTypes(List<Integer> bindTypes) {
        this.bindTypes = bindTypes;
    }

    public List<Integer> getBindTypes() {
        return bindTypes;
    }

    /** Whether QR login (login type 22) is offered. */
    public void setQrLoginSupported(boolean qrLoginSupported) {
        this.qrLoginSupported = qrLoginSupported;
    }

    public boolean isSupportQrLogin() {
        return qrLoginSupported;
    }

    /** The AIHelp settings from the server config. */
    public void setGarriMexConfig(GarriMexConfigBean garriMexConfig) {
        this.garriMexConfig = garriMexConfig;
    }

    public GarriMexConfigBean getGarriMexConfig() {
        return garriMexConfig;
    }

    /** The url of the resource patch config. */
    public void setResConfigUrl(String resConfigUrl) {
        this.resConfigUrl = resConfigUrl;
    }

    public String getResConfigUrl() {
        return resConfigUrl;
    }

    // ---------------------------------------------------------------- game and device

    /** The game's role and server state; never null, updated in place by the role records. */
    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /** The game server's zone id and time zone. */
    public void setGameServer(String zoneId, String serverTimezone) {
        // Both values are replaced together; passing null for one clears it.
        this.gameZoneId = zoneId;
        this.gameServerTimezone = serverTimezone;
    }

    public String getGameZoneId() {
        return gameZoneId;
    }

    public String getGameServerTimezone() {
        return gameServerTimezone;
    }

    /** The device id the game gave; it takes the place of the SDK's own device id. */
    public void setGameDeviceId(String gameDeviceId) {
        this.gameDeviceId = gameDeviceId;
    }

    public String getGameDeviceId() {
        return gameDeviceId;
    }

    /** The device tag the game gave; handed back with each login success. */
    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    /** The country (abbreviation) of the player's ip, looked up for web pay. */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /** The platform (region) the server answers for this ip. */
    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    /** The user center options the game hides. */
    public void setHiddenUserCenterOptions(List<Integer> options) {
        // A non-null list is kept as given, so later changes the caller makes to it show through
        // the getter.
        this.hiddenUserCenterOptions = options != null ? options : new ArrayList<>();
    }

    public List<Integer> getHiddenUserCenterOptions() {
        return hiddenUserCenterOptions;
    }

    /** A deep link that arrived before init finished. */
    public void setPendingDeepLink(DeepLinkEvent deepLinkEvent) {
        // Only one pending link is held; a second call replaces the first.
        this.deepLinkEvent = deepLinkEvent;
    }

    public DeepLinkEvent getPendingDeepLink() {
        return deepLinkEvent;
    }

    /** The text the game gives for the account deletion screen. */
    public void setDeleteTipText(String deleteTipText) {
        this.deleteTipText = deleteTipText;
    }

    public String getDeleteTipText() {
        return deleteTipText;
    }

    /**
     * The login of a bound game: its token, app id and app key.
     */
    public static class LoginInfo {
        /**
         * All fields are final, so a new bound-game login needs a new LoginInfo passed to
         * setLoginInfo.
         */
        private final String token;
        private final String appId;
        private final String appKey;

        public LoginInfo(String token, String appId, String appKey) {
            this.token = token;
            this.appId = appId;
            this.appKey = appKey;
        }

        public String getToken() {
            return token;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    /**
     * State of the GDPR popup: whether it is showing, and whether login was asked for meanwhile.
     */
    public static class GdprStatus {
        /**
         * Nothing in this class resets it, so whoever sets it true must set it false when the
         * popup closes.
         */
        private boolean gdprPopUping;
        /**
         * Also never reset here; the code that reads it through isLoginMethodCall must clear it.
         */
        private boolean loginMethodCall;

        public boolean isGdprPopUping() {
            return gdprPopUping;
        }

        public void setGdprPopUping(boolean gdprPopUping) {
            this.gdprPopUping = gdprPopUping;
        }

        public boolean isLoginMethodCall() {
            return loginMethodCall;
        }

        public void setLoginMethodCall(boolean loginMethodCall) {
            this.loginMethodCall = loginMethodCall;
        }
    }
}
