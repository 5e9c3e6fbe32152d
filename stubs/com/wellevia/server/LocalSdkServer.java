/*
 * Stands in for the game's account and config servers (the SDK's "user", "activity" and "gcode"
 * domains), which can't be had. It is a small local HTTP server on the JDK's
 * com.sun.net.httpserver that answers, from the request and its in-memory data, the paths of
 * UserApiService that SDK init and the calls without a screen use. Answers come in the envelope
 * StandardBaseResult parses ({"code", "msg", "data"}; code 0 = success) with the fields the beans
 * read. Every request must carry the signature AccountApi.signParams makes with the settings
 * file's game_key; a bad one is refused.
 */
package com.wellevia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The local account/config server: start(port), getPort(), stop(). Users, tokens, roles, used
 * redeem codes and the push switch live in memory for the life of the instance.
 */
public class LocalSdkServer {

    public static final int CODE_OK = 0;
    /** The code the SDK reads as "token error" (BaseLoginFragment switches to the token-error page). */
    public static final int CODE_TOKEN_ERROR = 20001;
    public static final int CODE_SIGN_ERROR = 40001;
    public static final int CODE_PARAM_ERROR = 40002;
    public static final int CODE_REDEEM_REFUSED = 40003;
    /** A third-party sign-in the provider did not issue (unknown or used code, wrong token). */
    public static final int CODE_THIRD_AUTH_REFUSED = 40021;
    /** A third-party account already bound to another user. */
    public static final int CODE_THIRD_BOUND = 40022;
    /** An order that is unknown, already confirmed, another user's, or sent without its receipt. */
    public static final int CODE_ORDER_ERROR = 40010;
    /** A code (migration, share, guest or activation code) that is wrong, used up or unknown. */
    public static final int CODE_CODE_REFUSED = 40004;
    /** A device, share code, login QR code or order the request names is unknown or not allowed. */
    public static final int CODE_NOT_FOUND = 40004;
    /** A verification code that was not sent to the address, or was already used. */
    public static final int CODE_CAPTCHA_ERROR = 40004;
    /** An unbind of a login type the account has not bound. */
    public static final int CODE_NOT_BOUND = 40005;
    /** A migration code another account already holds. */
    public static final int CODE_INHERIT_CODE_TAKEN = 40006;

    /** The render settings the game downloads at init, and where. */
    public static final String RENDER_CONFIG = "{\"quality\":\"high\",\"fps\":60}";
    private static final String RENDER_CONFIG_PATH = "/game/render/config.json";
    /** The activity server's data (the web SDK's FairyHttpEngine POST, not signed with the game key). */
    private static final String ACTIVITY_DATA_PATH = "/c/api/activity/list";
    /** The activity pages (GET /c/activity/page/<id>.html) and their offline packages (GET /c/activity/package.zip?location=). */
    private static final String ACTIVITY_FILES_PATH = "/c/activity/";
    /** The Naver game SDK's jackpot log collector (POST, one log a line, not signed with the game key). */
    private static final String JACKPOT_COLLECT_PATH = "/jackpot/collect";
    /** Mail.ru's REST API (users.getInfo), at the settings' mailru_api_domain. */
    private static final String MAILRU_API_PATH = "/platform/api";
    /** The Mail.ru app the config hands out (login type 15); its secret signs the API calls. */
    private static final String MAILRU_APP_ID = "mailru-app";
    private static final String MAILRU_SECRET = "mailru-secret";
    /** The user protocol page the config names (urlProtocol; the SDK appends ".html"). */
    public static final String TERMS_PATH = "/terms/user-protocol";

    /** A login type of the SDK: 0 is a guest account. */
    private static final int LOGIN_TYPE_GUEST = 0;
    /** The login type of a guest-code (uid + code) login. */
    private static final int LOGIN_TYPE_GUEST_PASSWORD = 26;

    private interface Handler {
        Object handle(Map<String, String> params, HttpExchange exchange) throws ApiError;
    }

    /** A refused request: its code and message go into the envelope. */
    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class User {
        final String uid;
        final long createTime;
        /** The login type the account was made with (0 guest, 7 phone, 8 e-mail, ...). */
        int loginType = LOGIN_TYPE_GUEST;
        /** Events the server holds for the user; the client reports the ones it has logged. */
        final List<String> events = new ArrayList<>();
        /** Roles reported through device/update/role: server id → role ids. */
        final Map<String, Set<String>> roles = new HashMap<>();
        final Set<String> usedRedeemCodes = new HashSet<>();
        /** The guest login code (type 26) the user set, in clear; null until set. */
        String guestPassword;
        /** Whether the user's CD key gate is passed. */
        boolean activated;

        User(String uid, long createTime) {
            this.uid = uid;
            this.createTime = createTime;
        }
    }

    /** A device signed in to an account: by its own login, or through the account's share code. */
    private static class Device {
        final String ndid;
        final String name;
        final int osType;
        final String token;
        /** The share code it signed in with; null for the account's own logins. */
        final String shareCode;
        int lastLoginTime = (int) nowSeconds();

        Device(String ndid, String name, int osType, String token, String shareCode) {
            this.ndid = ndid;
            this.name = name;
            this.osType = osType;
            this.token = token;
            this.shareCode = shareCode;
        }
    }

    /** A share code: other devices may sign in to its account with it, up to a count, until it expires. */
    private static class ShareCodeInfo {
        final String code;
        final String uid;
        final long expireTime;
        final int deviceCountMax;

        ShareCodeInfo(String code, String uid, long expireTime, int deviceCountMax) {
            this.code = code;
            this.uid = uid;
            this.expireTime = expireTime;
            this.deviceCountMax = deviceCountMax;
        }
    }

    /** A store order the store has reported paid, waiting for its items. */
    private static class Order {
        final String uid;
        final int payType;
        boolean delivered;

        Order(String uid, int payType) {
            this.uid = uid;
            this.payType = payType;
        }
    }

    /** A pay order: created for a user and a product, then verified and confirmed once paid. */
    private static class PayOrder {
        final String uid;
        final String channel;
        final String productId;
        final String sdkOrderId;
        final String gatewayOrderId;
        /** The store's purchase data the server checked, or null. */
        String purchase;
        boolean confirmed;

        PayOrder(String uid, String channel, String productId, String sdkOrderId, String gatewayOrderId) {
            this.uid = uid;
            this.channel = channel;
            this.productId = productId;
            this.sdkOrderId = sdkOrderId;
            this.gatewayOrderId = gatewayOrderId;
        }
    }

    private final String mGameKey;
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final long mStartTime = nowSeconds();
    private final Map<String, Handler> mHandlers = new LinkedHashMap<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    /** Per live token: its last login (seconds) and login count, for the token list. */
    private final Map<String, int[]> mTokenUses = new HashMap<>();
    private final Set<String> mRedeemCodes = new HashSet<>();
    private long mNextUid = 100001;
    private int mOpenPush;
    /** The push token the device last reported. */
    private String mPushToken;
    /** The config's kgSh: the game build is under store review. */
    private boolean mExamining;
    /** Fields added to every login answer: the steps the server asks the client to take next. */
    private final Map<String, Object> mLoginExtras = new LinkedHashMap<>();
    /** Activation (CD) keys not yet used. */
    private final Set<String> mActivateCodes = new HashSet<>();
    /** Whether the device agreed to the terms (device/privacy/read). */
    private boolean mPrivacyRead;
    /** Fields added to (or replacing those of) the config answer. */
    private final Map<String, Object> mConfigExtras = new LinkedHashMap<>();
    /** Per uid: the devices signed in to the account, by ndid. */
    private final Map<String, Map<String, Device>> mDevices = new HashMap<>();
    /** The live share codes, and each account's current one. */
    private final Map<String, ShareCodeInfo> mShareCodes = new HashMap<>();
    private final Map<String, String> mUserShareCodes = new HashMap<>();
    /** Login QR codes a PC shows: code → uid that confirmed it, null while waiting. */
    private final Map<String, String> mQrSessions = new HashMap<>();
    /** Paid store orders by the store's order id. */
    private final Map<String, Order> mOrders = new HashMap<>();
    /** Orders by their SDK order id and by their gateway order id (both keys, one order). */
    private final Map<String, PayOrder> mPayOrders = new HashMap<>();
    /** TapTap's order ids, as TapTap's server notified them, to our order ids. */
    private final Map<String, String> mTapTapOrders = new HashMap<>();
    private long mNextOrder = 1;
    /** The third-party web pay page the config offers, or null: web pay is off. */
    private String mWebPayUrl;
    /** Xsolla access tokens handed out: token → uid. */
    private final Map<String, String> mXsollaTokens = new HashMap<>();
    /** Activities of the activity server, in the order added: each an ActivityBean's fields plus its location and server. */
    private final List<Map<String, Object>> mActivities = new ArrayList<>();
    /** The jackpot logs the collector took, in order. */
    private final List<String> mJackpotLogs = new ArrayList<>();
    /** Codes the third parties issued and no login has redeemed yet: code → "type:thirdId". */
    private final Map<String, String> mThirdCodes = new HashMap<>();
    /** Third-party accounts and the user each one signs in: "type:thirdId" → uid. */
    private final Map<String, String> mThirdLinks = new HashMap<>();
    /** Access tokens the third parties issued: token → "type:thirdId". */
    private final Map<String, String> mThirdTokens = new HashMap<>();
    private HttpServer mServer;
    /** The analytics collector's paths (dfga ApiUrls): its two configs, then the batch uploads. */
    private static final String[] DFGA_PATHS = {"/initConfig", "/getconfig", "/rc", "/rcwarn", "/sdklog"};
    /** The salt of the collector's upload key (dfga EventUploader.addTimeSign), as the client holds it. */
    private static final String DFGA_UPLOAD_SALT = "YOUR_UPLOAD_SALT";
    /** Events the collector took, in order: each the event's JSON fields plus "path" (where it came). */
    private final List<Map<String, Object>> mDfgaEvents = new ArrayList<>();
    /** The device record of each accepted batch, in order. */
    private final List<Map<String, Object>> mDfgaDevices = new ArrayList<>();
    /** Batches refused (bad key, or the collector set busy). */
    private int mDfgaRefused;
    /** While true the collector answers every batch "busy" (result 1) and keeps nothing. */
    private boolean mDfgaBusy;
    /** The key of the game guard's config requests (its ConfigHeaderInterceptor), as the client holds it. */
    private static final String GUARD_API_KEY = "YOUR_API_KEY";
    /** The game guard's task id; its config is asked of /getconfig with this tid. */
    private static final String GUARD_TID = "15";
    /** App ids the guard's config was given to, in order. */
    private final List<String> mGuardConfigs = new ArrayList<>();
    /** A ticket (account recovery or deletion) that is not the one the login answer gave. */
    public static final int CODE_TICKET_ERROR = 40010;
    /** The age agreement of each region, by country code (setAgeAgreement). */
    private final Map<String, Object> mAgeAgreements = new LinkedHashMap<>();
    /** Per uid: the agreement types (privacy/read) the user has agreed to. */
    private final Map<String, Set<String>> mAgreed = new HashMap<>();
    /** Per uid: the e-mail address given through activity/info/update. */
    private final Map<String, String> mEmails = new HashMap<>();
    /** The key pair whose public half the config hands out as clientPublicKey; passwords come encrypted with it. */
    private final KeyPair mRsaKeyPair = newRsaKeyPair();
    /** The config's bindTypes when a test sets them; null keeps the default. */
    private List<Integer> mBindTypes;
    /** Per uid: the bound login types (7 phone, 8 e-mail, third parties) and their account names. */
    private final Map<String, Map<Integer, String>> mThirdUsers = new HashMap<>();
    /** Migration codes: code → uid. */
    private final Map<String, String> mInheritCodes = new HashMap<>();
    /** Verification codes sent and not yet used: address (e-mail, or "+country phone") → code. */
    private final Map<String, String> mSentCodes = new HashMap<>();
    /** Passwords set by address, as decrypted with the private key. */
    private final Map<String, String> mPasswords = new HashMap<>();

    /** Refusals of the phone, e-mail and A+ Japan calls. */
    public static final int CODE_PASSWORD_ERROR = 40012;
    public static final int CODE_ACCOUNT_BOUND = 40013;
    /** The A+ Japan service's key pair; its public half is the config's apjPublicKey. */
    private final KeyPair mApjKeys = newRsaKeyPair();
    /** Codes sent and not used yet: "sms:+81 9012345678", "email:a@b.c", "apj:a@b.c" → code. */
    private final Map<String, String> mAccountCodes = new HashMap<>();
    /** Phone ("+81 9012345678") or e-mail account → uid, and uid → password. */
    private final Map<String, String> mAccountUids = new HashMap<>();
    private final Map<String, String> mUidPasswords = new HashMap<>();
    /** A+ Japan accounts by e-mail, and the access tokens the service has issued. */
    private final Map<String, ApjAccount> mApjAccounts = new HashMap<>();
    private final Map<String, ApjAccount> mApjTokens = new HashMap<>();
    /** A+ Japan tokens of logins from a new device, waiting for the code sent to the address. */
    private final Map<String, ApjAccount> mApjPendingTokens = new HashMap<>();
    private long mNextApjId = 700001;

    private static class ApjAccount {
        final String userId;
        final String email;
        String password;
        /** The devices (deviceUdid) that confirmed a login with a code. */
        final Set<String> devices = new HashSet<>();

        ApjAccount(String userId, String email, String password) {
            this.userId = userId;
            this.email = email;
            this.password = password;
        }
    }

    /**
     * @param gameKey the settings file's game_key, the signing secret before login
     */
    public LocalSdkServer(String gameKey) {
        this.mGameKey = gameKey;
        // The config, plus the pay stores' accounts, and the web pay switch and page when a test
        // turns web pay on.
        mHandlers.put("/c/api/config/getV2", (p, ex) -> withPayConfig(config(ex)));
        mHandlers.put("/c/api/user/guest/loginV2", (p, ex) -> login(newUser(), newToken(), true));
        mHandlers.put("/c/api/user/guest/newV2", (p, ex) -> {
            userOf(p.get("uid"), p.get("token"));
            return login(newUser(), newToken(), true);
        });
        mHandlers.put("/c/api/user/token/login", (p, ex) -> login(userOf(p.get("uid"), p.get("token")), p.get("token"), false));
        mHandlers.put("/c/api/user/token/delete", (p, ex) -> {
            userOf(p.get("uid"), p.get("token"));
            mTokens.remove(p.get("token"));
            return null;
        });
        mHandlers.put("/c/api/user/delete", (p, ex) -> {
            User user = userOf(p.get("uid"), p.get("token"));
            mUsers.remove(user.uid);
            mTokens.values().removeIf(user.uid::equals);
            return null;
        });
        mHandlers.put("/c/api/user/token/list", (p, ex) -> tokenList());
        mHandlers.put("/c/api/translation/proxy", (p, ex) -> translate(p));
        mHandlers.put("/c/api/ip/getData", (p, ex) -> ipData(p, ex));
        mHandlers.put("/c/api/ip/platform", (p, ex) -> map("platform", isLocal(ex) ? "local" : "global"));
        mHandlers.put("/c/api/announcement/list", (p, ex) -> announcements(p));
        mHandlers.put("/gc/api/get/roles", (p, ex) -> roles(userOf(p.get("userId"), p.get("token")), p.get("serverId")));
        mHandlers.put("/gc/api/redeemCode/verify", (p, ex) -> redeem(userOf(p.get("userId"), p.get("token")), p.get("redeemCode")));
        mHandlers.put("/c/api/user/event/log/get", (p, ex) -> eventLog(userOf(p.get("uid"), p.get("token")), p.get("eventsLogged")));
        mHandlers.put("/c/api/device/openPush/state", (p, ex) -> map("openPush", mOpenPush));
        mHandlers.put("/c/api/device/update/role", (p, ex) -> reportPush(p));
        mHandlers.put("/c/api/device/list", (p, ex) -> deviceList(userOf(p.get("uid"), p.get("token")), p.get("token"), false));
        mHandlers.put("/c/api/device/delete", (p, ex) -> deleteDevice(userOf(p.get("uid"), p.get("token")), p.get("token"), p.get("ndid"), false));
        mHandlers.put("/c/api/loginShareCode/generate", (p, ex) -> generateShareCode(userOf(p.get("uid"), p.get("token")), p));
        mHandlers.put("/c/api/loginShareCode/get/text", (p, ex) -> shareCodeText(userOf(p.get("uid"), p.get("token"))));
        mHandlers.put("/c/api/loginShareCode/device/list", (p, ex) -> deviceList(userOf(p.get("uid"), p.get("token")), p.get("token"), true));
        mHandlers.put("/c/api/loginShareCode/device/disable", (p, ex) -> deleteDevice(userOf(p.get("uid"), p.get("token")), p.get("token"), p.get("disableNdid"), true));
        mHandlers.put("/c/api/loginShareCode/disable", (p, ex) -> disableShareCode(userOf(p.get("uid"), p.get("token"))));
        mHandlers.put("/c/api/loginQrcode/exist", (p, ex) -> map("exist", mQrSessions.containsKey(p.get("loginQrcode")) && mQrSessions.get(p.get("loginQrcode")) == null ? 1 : 0));
        mHandlers.put("/c/api/loginQrcode/scan", (p, ex) -> confirmQrLogin(userOf(p.get("userId"), p.get("token")), p.get("loginQrcode")));
        mHandlers.put("/c/api/order/android/reissueOrder", (p, ex) -> reissueOrder(userOf(p.get("userId"), p.get("token")), p));
        mHandlers.put("/c/api/user/recoverV2", (p, ex) -> recover(p));
        mHandlers.put("/c/api/user/deleteWithoutRecovery", (p, ex) -> deleteWithoutRecovery(p));
        mHandlers.put("/c/api/user/privacy/read", (p, ex) -> readPrivacy(p));
        mHandlers.put("/c/api/user/privacy/ageAgreement", (p, ex) -> ageAgreement(p.get("countryCode")));
        mHandlers.put("/c/api/user/activity/info/update", (p, ex) -> updateActivityInfo(p));
        mHandlers.put("/c/api/user/inherit/code/login", (p, ex) -> inheritLogin(p.get("uid"), p.get("inheritCode")));
        mHandlers.put("/c/api/loginShareCode/login", (p, ex) -> shareCodeLogin(p.get("shareCode")));
        mHandlers.put("/c/api/user/guest/password/bind", (p, ex) -> setGuestPassword(userOf(p.get("uid"), p.get("token")), p.get("token"), null, p.get("password")));
        mHandlers.put("/c/api/user/guest/password/change", (p, ex) -> setGuestPassword(userOf(p.get("uid"), p.get("token")), p.get("token"), p.get("passwordOld"), p.get("password")));
        mHandlers.put("/c/api/user/guest/password/login", (p, ex) -> guestPasswordLogin(p.get("uid"), p.get("password")));
        mHandlers.put("/c/api/device/privacy/state", (p, ex) -> privacyState());
        mHandlers.put("/c/api/device/privacy/read", (p, ex) -> {
            mPrivacyRead = true;
            return null;
        });
        mHandlers.put("/c/api/activateCode/device/kg", (p, ex) -> activateState(userOf(p.get("uid"), p.get("token"))));
        mHandlers.put("/c/api/activateCode/activate", (p, ex) -> activate(userOf(p.get("uid"), p.get("token")), p.get("activateCode")));
        mHandlers.put("/c/api/phone/countryCode/list", (p, ex) -> countryCodes());
        mHandlers.put("/c/api/phone/password/exist", (p, ex) -> passwordExist(phoneKey(p)));
        mHandlers.put("/c/api/phone/login", (p, ex) -> codeLogin(phoneKey(p), "sms:", p.get("smsCode"), 7));
        mHandlers.put("/c/api/phone/login/password", (p, ex) -> passwordLogin(phoneKey(p), p.get("password")));
        mHandlers.put("/c/api/phone/bind/user", (p, ex) -> bind(p, phoneKey(p), "sms:", p.get("smsCode"), 7));
        mHandlers.put("/c/api/email/password/exist", (p, ex) -> passwordExist(emailOf(p.get("email"))));
        mHandlers.put("/c/api/email/captcha/login", (p, ex) -> codeLogin(emailOf(p.get("email")), "email:", p.get("captcha"), 8));
        mHandlers.put("/c/api/email/login/password", (p, ex) -> passwordLogin(emailOf(p.get("email")), p.get("password")));
        mHandlers.put("/c/api/email/bind/user", (p, ex) -> bind(p, emailOf(p.get("email")), "email:", p.get("captcha"), 8));
        mHandlers.put("/c/api/user/guest/bind/third", (p, ex) -> thirdBind(p));
        mHandlers.put("/c/api/user/third/playstation/loginUrl", (p, ex) ->
                map("loginUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/third/playstation/login"));
        // Orders: one create path per store channel, the receipt confirm, the Xsolla token and
        // confirm, and the stores' purchase checks before a purchase is consumed.
        for (String channel : new String[]{"android", "onestore", "huawei", "honor", "flexion", "xsolla", "samsung", "rustore", "taptap"}) {
            mHandlers.put("/c/api/order/" + channel + "/create", (p, ex) -> createOrder(channel, p));
        }
        mHandlers.put("/c/api/order/confirmV2/", (p, ex) -> confirmOrder(p));
        mHandlers.put("/c/api/order/xsolla/getAccessToken", (p, ex) -> xsollaToken(userOf(p.get("uid"), p.get("token"))));
        mHandlers.put("/c/api/order/xsolla/confirm", (p, ex) -> confirmXsolla(p));
        for (String channel : new String[]{"huawei", "honor", "samsung", "flexion"}) {
            mHandlers.put("/c/api/order/" + channel + "/submit/inAppPurchaseData", (p, ex) -> verifyPurchase(p.get("orderId"), p.get("inAppPurchaseData")));
        }
            mHandlers.put("/c/api/user/inherit/code/create", (p, ex) -> createInheritCode(userOf(p.get("uid"), p.get("token")), p.get("inheritCode")));
        mHandlers.put("/c/api/user/third/unbind", (p, ex) -> unbindThirdParty(p));
        mHandlers.put("/c/api/email/captcha/getV2", (p, ex) -> sendEmailCode(p));
        mHandlers.put("/c/api/phone/get/sms/captchaV2", (p, ex) -> sendSmsCode(p));
        mHandlers.put("/c/api/email/password/set", (p, ex) -> setPassword(p.get("email"), p.get("captcha"), p.get("password")));
        mHandlers.put("/c/api/phone/password/set", (p, ex) -> setPassword(phoneAddress(p), p.get("smsCode"), p.get("password")));
        mHandlers.put("/c/api/user/third/login", (p, ex) -> withApjThirdUser(p, thirdLogin(p)));
        mHandlers.put("/c/api/APlusJapan/accessToken", (p, ex) -> apjAccessToken(userOf(p.get("uid"), p.get("token"))));
        mHandlers.put("/c/api/APlusJapan/proxy", (p, ex) -> apjTokenProxy(p));
        // Honor's purchase check names its order sdkOrderId (AccountApi.consumeInAppPurchase).
        mHandlers.put("/c/api/order/honor/submit/inAppPurchaseData", (p, ex) -> verifyPurchase(p.get("sdkOrderId"), p.get("inAppPurchaseData")));
        // RuStore's purchase check sends the purchase id as inAppPurchaseData and an empty
        // rustorePurchaseToken (AccountApi.verifyRustorePurchase, from PurchaseResultListener).
        mHandlers.put("/c/api/order/rustore/submit/receiptV2", (p, ex) -> verifyPurchase(p.get("orderId"), p.get("inAppPurchaseData")));
        // TapTap's purchase record sends only TapTap's order id (AccountApi.createThirdOrderRecord);
        // TapTap's server told which order of ours it pays (tapTapPaid).
        mHandlers.put("/c/api/order/taptap/submit/receipt", (p, ex) -> recordTapTap(p.get("thirdOrderId")));
        // The push report as before, also keeping the device's push token.
    }

    /**
     * Starts listening on 127.0.0.1; port 0 takes any free port.
     */
    public synchronized void start(int port) throws IOException {
        // Bound to the loopback address, so only clients on this machine reach it, unlike the
        // game's own servers, which clients reach over the network.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.createContext(RENDER_CONFIG_PATH, this::renderConfig);
        mServer.createContext(ACTIVITY_DATA_PATH, this::activityData);
        mServer.createContext(ACTIVITY_FILES_PATH, this::activityFiles);
        mServer.createContext(JACKPOT_COLLECT_PATH, this::jackpotCollect);
        mServer.createContext(RES_PATCH_PATH, this::resPatch);
        mServer.createContext(MAILRU_API_PATH, this::mailRuApi);
        for (String path : DFGA_PATHS) {
            mServer.createContext(path, this::dfga);
        }
        mServer.start();
    }

    public synchronized int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        // Stopped outside the lock: HttpServer.stop waits for the dispatcher, which may be waiting
        // for the lock to serve a request that just came in.
        HttpServer server;
        synchronized (this) {
            server = mServer;
            mServer = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Makes a redeem code valid; each user may use it once.
     */
    public synchronized void addRedeemCode(String code) {
        mRedeemCodes.add(code);
    }

    /**
     * Marks the game build as under store review in the config the server hands out.
     */
    public synchronized void setExamining(boolean examining) {
        mExamining = examining;
    }

    /**
     * Adds a field to every login answer from now on (null removes it), as the real server does
     * when it asks the client for a step after the login: account recovery, an agreement, an
     * e-mail update, a bind prompt.
     */
    public synchronized void setLoginAnswer(String key, Object value) {
        if (value == null) {
            mLoginExtras.remove(key);
        } else {
            mLoginExtras.put(key, value);
        }
    }

    /**
     * Adds a field to the config answer from now on (null removes it), as the game's settings on
     * the real server would, e.g. "reissuePayTypes", the push terms (pushContract) or how guests
     * are asked to bind (guestBindPromptType, guestBindPromptDays).
     */
    public synchronized void setConfigAnswer(String key, Object value) {
        if (value == null) {
            mConfigExtras.remove(key);
        } else {
            mConfigExtras.put(key, value);
        }
    }

    /**
     * Another device signs in to the account with its own login (as a second phone or a PC
     * would); returns the device's ndid.
     */
    public synchronized String signInOnOtherDevice(String uid, String deviceName, int osType) {
        String token = newToken();
        mTokens.put(token, uid);
        return addDevice(uid, deviceName, osType, token, null).ndid;
    }

    /**
     * Another device signs in with a share code, as FragmentLoginShareCode on that device would;
     * returns its ndid, or throws when the code is unknown, expired or used up.
     */
    public synchronized String signInWithShareCode(String code, String deviceName, int osType) {
        ShareCodeInfo info = mShareCodes.get(code);
        if (info == null || info.expireTime < nowSeconds()) {
            throw new IllegalArgumentException("share code invalid");
        }
        if (shareCodeDevices(info).size() >= info.deviceCountMax) {
            throw new IllegalArgumentException("share code used up");
        }
        String token = newToken();
        mTokens.put(token, info.uid);
        return addDevice(info.uid, deviceName, osType, token, code).ndid;
    }

    /**
     * A PC opens a login session and shows its QR code; returns the code's content.
     */
    public synchronized String openQrLoginSession() {
        String code = "qrlogin-" + newToken();
        mQrSessions.put(code, null);
        return code;
    }

    /**
     * What the PC polls: the uid that confirmed its QR code, or null while nobody has.
     */
    public synchronized String qrLoginUid(String code) {
        return mQrSessions.get(code);
    }

    /**
     * The store reports an order paid for the user (its items not yet delivered).
     */
    public synchronized void addPaidOrder(String uid, int payType, String orderId) {
        mOrders.put(orderId, new Order(uid, payType));
    }

    public synchronized boolean isOrderDelivered(String orderId) {
        Order order = mOrders.get(orderId);
        return order != null && order.delivered;
    }

    /**
     * Sets the age agreement (the AgeAgreement bean's fields) of a region: privacy/ageAgreement
     * answers it, and privacy/read checks a type-5 agreement against it.
     */
    public synchronized void setAgeAgreement(String countryCode, Object ageAgreement) {
        mAgeAgreements.put(countryCode, ageAgreement);
    }

    /** Whether the user still exists (not deleted). */
    public synchronized boolean hasUser(String uid) {
        return mUsers.containsKey(uid);
    }

    /** The agreement types (privacy/read) the user has agreed to. */
    public synchronized Set<String> getAgreed(String uid) {
        Set<String> agreed = mAgreed.get(uid);
        return agreed == null ? new HashSet<>() : new HashSet<>(agreed);
    }

    /** The push switch last reported (device/update/role): 1 on. */
    public synchronized int getOpenPush() {
        return mOpenPush;
    }

    /** The push token last reported (device/update/role), or null. */
    public synchronized String getPushToken() {
        return mPushToken;
    }

    /** The e-mail address the user gave through activity/info/update, or null. */
    public synchronized String getEmail(String uid) {
        return mEmails.get(uid);
    }

    /**
     * Sets the login types the config offers for binding.
     */
    public synchronized void setBindTypes(Integer... types) {
        mBindTypes = Arrays.asList(types);
    }

    /**
     * Binds a login type to an account, as a bind made on another device does: for e-mail (8)
     * the name is the address, for phone (7) "+country number".
     */
    public synchronized void bindThirdUser(String uid, int thirdType, String name) {
        mThirdUsers.computeIfAbsent(uid, u -> new LinkedHashMap<>()).put(thirdType, name);
    }

    /**
     * The login types bound to an account.
     */
    public synchronized Set<Integer> boundTypes(String uid) {
        Map<Integer, String> bound = mThirdUsers.get(uid);
        return bound == null ? new HashSet<>() : new HashSet<>(bound.keySet());
    }

    /**
     * The code last sent to an address and not yet used (the mail or SMS the player reads), or
     * null.
     */
    public synchronized String codeSentTo(String address) {
        return mSentCodes.get(address);
    }

    /**
     * The password set for an address, as the server decrypted it, or null.
     */
    public synchronized String passwordOf(String address) {
        return mPasswords.get(address);
    }

    /**
     * The push switch as last reported by the device (1 on, 0 off).
     */
    public synchronized int openPush() {
        return mOpenPush;
    }

    /**
     * The account holding a migration code, or null.
     */
    public synchronized String inheritCodeOwner(String code) {
        return mInheritCodes.get(code);
    }

    /**
     * Makes an activation (CD) key valid; it activates one account.
     */
    public synchronized void addActivateCode(String code) {
        mActivateCodes.add(code);
    }

    /**
     * Offers web pay in the config from now on (twpKg on, the page thirdWebPayUrl, a query
     * template the client fills in); null switches it off.
     */
    public synchronized void setWebPayUrl(String url) {
        mWebPayUrl = url;
    }

    /**
     * TapTap's server notifies a paid purchase: TapTap's order id and the payload the client gave
     * when it started the purchase, whose sdkOrderId names our order.
     */
    public synchronized void tapTapPaid(String tapTapOrderId, String payload) {
        JsonObject json = new Gson().fromJson(payload, JsonObject.class);
        mTapTapOrders.put(tapTapOrderId, json.get("sdkOrderId").getAsString());
    }

    /**
     * The state of the user's last order of the product: "created", "verified" (the store's
     * purchase checked), "confirmed", or null when there is none; with its channel, e.g.
     * "android:confirmed".
     */
    public synchronized String orderState(String uid, String productId) {
        PayOrder last = null;
        for (PayOrder order : mPayOrders.values()) {
            if (order.uid.equals(uid) && order.productId.equals(productId)
                    && (last == null || order.sdkOrderId.compareTo(last.sdkOrderId) > 0)) {
                last = order;
            }
        }
        if (last == null) {
            return null;
        }
        return last.channel + ":" + (last.confirmed ? "confirmed" : last.purchase != null ? "verified" : "created");
    }

    /**
     * An activity the activity server shows at a location ("survey" ones are survey pages) to the
     * roles of a server (null: every server); its page is served here. Returns the page URL.
     */
    public synchronized String addActivity(String location, String serverId, String activityId, String giftName) {
        Map<String, Object> activity = new LinkedHashMap<>();
        activity.put("activityId", activityId);
        activity.put("giftName", giftName);
        activity.put("templateUrl", "http://127.0.0.1:" + getPort() + ACTIVITY_FILES_PATH + "page/" + activityId + ".html");
        activity.put("location", location);
        activity.put("serverId", serverId);
        mActivities.add(activity);
        return (String) activity.get("templateUrl");
    }

    /**
     * The activities at the request's location ("" for all) that the user's role may see: those
     * of its server, or of every server when isAllServer is 1. The uid and token must match.
     */
    private synchronized void activityData(HttpExchange exchange) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Map<String, String> p = parseForm(readBody(exchange.getRequestBody()));
            userOf(p.get("uid"), p.get("token"));
            String location = p.get("location") == null ? "" : p.get("location");
            boolean allServers = "1".equals(p.get("isAllServer"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> activity : mActivities) {
                Object serverId = activity.get("serverId");
                if ((location.isEmpty() || location.equals(activity.get("location")))
                        && (allServers || serverId == null || serverId.equals(p.get("serverId")))) {
                    Map<String, Object> bean = new LinkedHashMap<>(activity);
                    bean.remove("location");
                    bean.remove("serverId");
                    list.add(bean);
                }
            }
            envelope.put("code", CODE_OK);
            envelope.put("msg", "success");
            envelope.put("data", list);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("msg", e.getMessage());
        }
        sendBytes(exchange, "application/json; charset=utf-8", mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * An activity's page, titled with its name; or the zip of the pages of a location, each under
     * its path on this server.
     */
    private synchronized void activityFiles(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(ACTIVITY_FILES_PATH + "page/") && path.endsWith(".html")) {
            for (Map<String, Object> activity : mActivities) {
                if (path.equals(ACTIVITY_FILES_PATH + "page/" + activity.get("activityId") + ".html")) {
                    sendBytes(exchange, "text/html; charset=utf-8", activityPage(activity));
                    return;
                }
            }
        } else if (path.equals(ACTIVITY_FILES_PATH + "package.zip")) {
            String query = exchange.getRequestURI().getQuery();
            String location = query != null && query.startsWith("location=") ? query.substring("location=".length()) : "";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map<String, Object> activity : mActivities) {
                    if (location.equals(activity.get("location"))) {
                        zip.putNextEntry(new ZipEntry(ACTIVITY_FILES_PATH.substring(1) + "page/" + activity.get("activityId") + ".html"));
                        zip.write(activityPage(activity));
                        zip.closeEntry();
                    }
                }
            }
            exchange.getResponseHeaders().set("ETag", md5(location + mActivities.size()));
            sendBytes(exchange, "application/zip", bytes.toByteArray());
            return;
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static byte[] activityPage(Map<String, Object> activity) {
        return ("<html><head><title>" + activity.get("giftName") + "</title></head><body>"
                + activity.get("giftName") + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The analytics collector. GET /initConfig and /getconfig answer the upload config of the app
     * (appId / aid) asked for. A batch POST carries ts and key in its query: the key must be the
     * SHA-256 hex of ts + salt + the body's length as sent (gzip bytes for a gzip body); the body,
     * un-gzipped when sent so, is {"device":{...},"events":[...]}, and its events are kept.
     * /getconfig with tid 15 is the game guard's config, signed in its headers.
     */
    private synchronized void dfga(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.equals("/getconfig") && GUARD_TID.equals(query.get("tid"))) {
            // The guard's config: headers ts and key = upper-case MD5 of ts + key, as it signs them.
            String ts = exchange.getRequestHeaders().getFirst("ts");
            String appId = query.get("aid");
            if (ts == null || !md5(ts + GUARD_API_KEY).toUpperCase().equals(exchange.getRequestHeaders().getFirst("key"))) {
                answer.put("Result", String.valueOf(CODE_SIGN_ERROR));
                answer.put("msg", "key error");
            } else if (appId == null || appId.isEmpty() || appId.equals("0")) {
                answer.put("Result", String.valueOf(CODE_PARAM_ERROR));
                answer.put("msg", "no app id");
            } else {
                mGuardConfigs.add(appId);
                Map<String, Object> data = map("aid", appId);
                data.put("tid", GUARD_TID);
                answer.put("Result", "0");
                answer.put("msg", "success");
                answer.put("data", data);
            }
        } else if (path.equals("/initConfig") || path.equals("/getconfig")) {
            String appId = path.equals("/initConfig") ? query.get("appId") : query.get("aid");
            if (appId == null || appId.isEmpty()) {
                answer.put("result", 1);
                answer.put("msg", "no app id");
            } else {
                Map<String, Object> data = map("intervalTime", 3);
                data.put("piece", 50);
                if (path.equals("/initConfig")) {
                    data.put("deviceSendInterval", 30);
                    data.put("collectSwitch", 1);
                }
                answer.put("result", 0);
                answer.put("data", data);
            }
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(raw);
            byte[] bytes = raw.toByteArray();
            String key = sha256(query.get("ts") + DFGA_UPLOAD_SALT + bytes.length);
            if (mDfgaBusy || query.get("ts") == null || !key.equals(query.get("key"))) {
                mDfgaRefused++;
                answer.put("result", mDfgaBusy ? 1 : CODE_SIGN_ERROR);
                answer.put("msg", mDfgaBusy ? "busy" : "key error");
            } else {
                if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    bytes = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(bytes)).readAllBytes();
                }
                JsonObject info = mGson.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
                Type mapType = new TypeToken<Map<String, Object>>() { }.getType();
                if (info.has("device")) {
                    mDfgaDevices.add(mGson.fromJson(info.get("device"), mapType));
                }
                if (info.has("events")) {
                    for (JsonElement element : info.getAsJsonArray("events")) {
                        Map<String, Object> event = mGson.fromJson(element, mapType);
                        event.put("path", path);
                        mDfgaEvents.add(event);
                    }
                }
                answer.put("result", 0);
                answer.put("msg", "success");
            }
        }
        sendBytes(exchange, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The events the collector took so far (a copy). */
    public synchronized List<Map<String, Object>> dfgaEvents() {
        return new ArrayList<>(mDfgaEvents);
    }

    /** The device records of the accepted batches so far (a copy). */
    public synchronized List<Map<String, Object>> dfgaDevices() {
        return new ArrayList<>(mDfgaDevices);
    }

    /** The app ids the game guard's config was given to, in order. */
    public synchronized List<String> guardConfigs() {
        return new ArrayList<>(mGuardConfigs);
    }

    /** How many batches the collector refused. */
    public synchronized int dfgaRefused() {
        return mDfgaRefused;
    }

    /** Sets the collector busy (every batch answered result 1 and not kept) or back to work. */
    public synchronized void setDfgaBusy(boolean busy) {
        mDfgaBusy = busy;
    }

    private static String sha256(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendBytes(HttpExchange exchange, String type, byte[] body) throws IOException {
        try {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * What a third party's authorize page hands the app after its user signs in: an authorization
     * code for that account (login type thirdType, e.g. 9 for VK), which the SDK sends on and this
     * server redeems once.
     */
    public synchronized String issueThirdCode(int thirdType, String thirdId) {
        String code = newToken();
        mThirdCodes.put(code, thirdType + ":" + thirdId);
        return code;
    }

    /**
     * What a web login page (Steam, Twitter) hands the app after its user signs in: an access
     * token for that account, which the SDK sends on with the third id.
     */
    public synchronized String issueThirdToken(int thirdType, String thirdId) {
        String token = newToken();
        mThirdTokens.put(token, thirdType + ":" + thirdId);
        return token;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            Handler handler = mHandlers.get(exchange.getRequestURI().getPath());
            if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Map<String, String> params = parseForm(readBody(exchange.getRequestBody()));
                checkSign(params);
                Object data = handler.handle(params, exchange);
                envelope.put("code", CODE_OK);
                envelope.put("msg", "success");
                envelope.put("data", data);
            } catch (ApiError e) {
                envelope.put("code", e.code);
                envelope.put("msg", e.getMessage());
            }
            byte[] body = mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * The client's rule (AccountApi.buildSign): the values ordered by key (String.compareTo),
     * joined, the secret appended, lower-case hex MD5.
     */
    private void checkSign(Map<String, String> params) throws ApiError {
        String sign = params.remove("sign");
        StringBuilder builder = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            builder.append(value);
        }
        if (sign == null || !sign.equals(md5(builder.append(mGameKey).toString()))) {
            throw new ApiError(CODE_SIGN_ERROR, "sign error");
        }
    }

    private Object config(HttpExchange exchange) {
        // The domains point back at this server, as the client reached it.
        String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timestamp", nowSeconds());
        data.put("domains", Arrays.asList(self));
        data.put("activityProHosts", Arrays.asList(self));
        data.put("languages", Arrays.asList("en", "ja", "ko", "zh-TW"));
        data.put("languageDefault", "en");
        data.put("loginTypes", Arrays.asList(LOGIN_TYPE_GUEST, 8));
        data.put("bindTypes", Arrays.asList(8));
        data.put("privacyType", 1);
        data.put("networkTimeout", 10);
        data.put("translationType", "1");
        data.put("kgLog", 1);
        data.put("kgUnbind", 1);
        data.put("kgSh", mExamining ? 1 : 0);
        data.put("kgGoogleCaptcha", new ArrayList<>());
        data.put("reissuePayTypes", new ArrayList<>());
        data.put("maxUserRecoverDays", "30");
        data.put("appsFlyerConfig", map("devKey", ""));
        // Naver sign-in is configured, so the game's third-party calls reach its SDK stand-in.
        Map<String, Object> naver = map("clientId", "naver-client");
        naver.put("appSecret", "naver-secret");
        data.put("thirdAccountConfig", map("naver", naver));
        // LINE and Huawei sign-in are configured too, so their SDK stand-ins are reached.
        Map<String, Object> thirdAccountConfig = (Map<String, Object>) data.get("thirdAccountConfig");
        thirdAccountConfig.put("line", map("channelId", "line-channel"));
        Map<String, Object> hw = map("appId", "hw-app");
        hw.put("appSecret", "hw-secret");
        hw.put("hwRedirectUrl", "hms://redirect_url");
        thirdAccountConfig.put("hw", hw);
        // Steam signs in on the game's own web login page, which ends by opening the app's web-login
        // scheme (proHostImapi) with the third id and the access token the page was given.
        thirdAccountConfig.put("steam", map("loginUrl", self + "/third/steam/login"));
        Map<String, Object> twitter = map("appKey", "twitter-key");
        twitter.put("appSecret", "twitter-secret");
        twitter.put("loginUrl", self + "/third/twitter/login");
        thirdAccountConfig.put("twitter", twitter);
        // InfiPlay signs in on its own page, which ends at its callNative URL with the id and token.
        thirdAccountConfig.put("infiplay", map("loginUrl", self + "/third/infiplay/login"));
        // Google signs in through the Credential Manager with this web client id.
        thirdAccountConfig.put("google", map("webClientId", "1234-pwm.apps.googleusercontent.com"));
        // Sign in with Apple and Crunchyroll sign in on their authorize pages, which redirect to the
        // configured URL (Apple with the code and id token in the fragment, Crunchyroll with a code).
        Map<String, Object> apple = map("clientId", "com.brimemex.pwmru.signin");
        apple.put("appleLoginCallbackUrl", "https://pwm.example/apple/callback");
        thirdAccountConfig.put("apple", apple);
        Map<String, Object> crunchyroll = map("clientId", "cr-client");
        crunchyroll.put("redirectUri", "pwmcr://login");
        crunchyroll.put("loginUrl", "https://sso.crunchyroll.example/authorize");
        thirdAccountConfig.put("crunchyroll", crunchyroll);
        Map<String, Object> mailru = map("clientId", MAILRU_APP_ID);
        mailru.put("appSecret", MAILRU_SECRET);
        thirdAccountConfig.put("mailru", mailru);
        data.put("proHostImapi", "pwmweb://third-login");
        data.put("gameRenderConfigUrl", self + RENDER_CONFIG_PATH);
        data.put("clientPublicKey", publicKeyOf(mRsaKeyPair));
        ((Map<String, Object>) data.get("thirdAccountConfig")).put("apjPublicKey", publicKeyOf(mApjKeys));
        data.put("urlProtocol", self + TERMS_PATH);
        if (mBindTypes != null) {
            data.put("bindTypes", mBindTypes);
        }
        data.putAll(mConfigExtras);
        return data;
    }

    /**
     * The game's render settings file, a plain download (GET) named by the config's
     * gameRenderConfigUrl.
     */
    private void renderConfig(HttpExchange exchange) throws IOException {
        byte[] body = RENDER_CONFIG.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A new guest; its account creation is an event the server holds for the client to report.
     */
    private User newUser() {
        User user = new User(String.valueOf(mNextUid++), nowSeconds());
        user.events.add("register");
        mUsers.put(user.uid, user);
        return user;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        mRandom.nextBytes(bytes);
        return hex(bytes);
    }

    /**
     * The user a token belongs to; the uid must match.
     */
    private User userOf(String uid, String token) throws ApiError {
        if (token == null || uid == null || !uid.equals(mTokens.get(token))) {
            throw new ApiError(CODE_TOKEN_ERROR, "token error");
        }
        return mUsers.get(uid);
    }

    /**
     * A LoginBean for the user signed in with the token, which the server now remembers.
     */
    private Object login(User user, String token, boolean created) {
        mTokens.put(token, user.uid);
        int[] use = mTokenUses.computeIfAbsent(token, t -> new int[2]);
        use[0] = (int) nowSeconds();
        use[1]++;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("token", token);
        data.put("loginType", user.loginType);
        data.put("createTime", user.createTime);
        data.put("isNewCreate", created ? 1 : 0);
        data.put("isAdult", 1);
        data.putAll(mLoginExtras);
        return data;
    }

    /**
     * The live tokens, for AccountApi.getTokenList. The list asks by device id (ndid), but no
     * login request sends one, so tokens can't be grouped by device: every live token is listed.
     */
    private Object tokenList() {
        List<Map<String, Object>> tokens = new ArrayList<>();
        for (Map.Entry<String, String> entry : mTokens.entrySet()) {
            int[] use = mTokenUses.get(entry.getKey());
            Map<String, Object> token = new LinkedHashMap<>();
            token.put("token", entry.getKey());
            token.put("uid", Integer.parseInt(entry.getValue()));
            token.put("loginType", mUsers.get(entry.getValue()).loginType);
            token.put("lastLoginTime", use[0]);
            token.put("loginCount", use[1]);
            tokens.add(token);
        }
        return map("tokens", tokens);
    }

    /**
     * No translation engine here: the answer is the text marked with the target language.
     */
    private Object translate(Map<String, String> p) throws ApiError {
        String text = p.get("textFrom");
        String langTo = p.get("langTo");
        if (isEmpty(text) || isEmpty(langTo)) {
            throw new ApiError(CODE_PARAM_ERROR, "textFrom and langTo are required");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("langTo", langTo);
        data.put("textFrom", text);
        data.put("textTo", "[" + langTo + "] " + text);
        data.put("translationType", p.get("translationType"));
        return data;
    }

    /**
     * The asked-for address, or the caller's; there is no location database behind this server.
     */
    private Object ipData(Map<String, String> p, HttpExchange exchange) {
        String ip = p.get("clientIp");
        return map("ip", isEmpty(ip) ? exchange.getRemoteAddress().getAddress().getHostAddress() : ip);
    }

    /**
     * One announcement of the asked-for type (1 before login, 2 after), shown from the server's
     * start for 30 days.
     */
    private Object announcements(Map<String, String> p) throws ApiError {
        Map<String, Object> announcement = new LinkedHashMap<>();
        announcement.put("showtimeType", parseInt(p.get("showtimeType")));
        announcement.put("startTime", mStartTime);
        announcement.put("endTime", mStartTime + 30L * 24 * 3600);
        return map("announcements", Arrays.asList(announcement));
    }

    private Object roles(User user, String serverId) {
        List<Map<String, Object>> roles = new ArrayList<>();
        Set<String> roleIds = user.roles.get(serverId);
        if (roleIds != null) {
            for (String roleId : roleIds) {
                Map<String, Object> role = new LinkedHashMap<>();
                role.put("roleId", roleId);
                role.put("serverId", serverId);
                roles.add(role);
            }
        }
        return roles;
    }

    private Object redeem(User user, String code) throws ApiError {
        if (!mRedeemCodes.contains(code)) {
            throw new ApiError(CODE_REDEEM_REFUSED, "redeem code invalid");
        }
        if (!user.usedRedeemCodes.add(code)) {
            throw new ApiError(CODE_REDEEM_REFUSED, "redeem code already used");
        }
        return null;
    }

    private Object eventLog(User user, String eventsLogged) throws ApiError {
        List<String> logged;
        try {
            logged = mGson.fromJson(eventsLogged, new TypeToken<List<String>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new ApiError(CODE_PARAM_ERROR, "eventsLogged is not a JSON list");
        }
        List<Map<String, Object>> unlogged = new ArrayList<>();
        for (String event : user.events) {
            if (logged == null || !logged.contains(event)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("eventName", event);
                item.put("eventValue", map("uid", user.uid));
                unlogged.add(item);
            }
        }
        return map("eventsUnLogged", unlogged);
    }

    /**
     * Keeps the reported push token, then the switch and role as updateRole does.
     */
    private Object reportPush(Map<String, String> p) throws ApiError {
        mPushToken = p.get("pushToken");
        return updateRole(p);
    }

    /**
     * Keeps the push switch and, for a known user, the role on its server.
     */
    private Object updateRole(Map<String, String> p) throws ApiError {
        mOpenPush = parseInt(p.get("openPush"));
        User user = mUsers.get(p.get("uid"));
        String roleId = p.get("gameRoleId");
        if (user != null && !isEmpty(roleId)) {
            String serverId = p.get("gameServerId") == null ? "" : p.get("gameServerId");
            Set<String> roleIds = user.roles.get(serverId);
            if (roleIds == null) {
                roleIds = new HashSet<>();
                user.roles.put(serverId, roleIds);
            }
            roleIds.add(roleId);
        }
        return null;
    }

    private Device addDevice(String uid, String name, int osType, String token, String shareCode) {
        Device device = new Device("ndid-" + newToken().substring(0, 12), name, osType, token, shareCode);
        mDevices.computeIfAbsent(uid, u -> new LinkedHashMap<>()).put(device.ndid, device);
        return device;
    }

    /**
     * The user's devices still signed in (their token live); the asking session is one of the
     * account's own devices, an Android phone, known by its token.
     */
    private List<Device> liveDevices(String uid, String token) {
        Map<String, Device> devices = mDevices.computeIfAbsent(uid, u -> new LinkedHashMap<>());
        devices.values().removeIf(d -> !mTokens.containsKey(d.token));
        boolean known = false;
        for (Device device : devices.values()) {
            known |= device.token.equals(token);
        }
        if (!known && token != null) {
            addDevice(uid, "Android", 2, token, null).lastLoginTime = mTokenUses.containsKey(token) ? mTokenUses.get(token)[0] : (int) nowSeconds();
        }
        return new ArrayList<>(devices.values());
    }

    private List<Device> shareCodeDevices(ShareCodeInfo info) {
        List<Device> devices = new ArrayList<>();
        for (Device device : liveDevices(info.uid, null)) {
            if (info.code.equals(device.shareCode)) {
                devices.add(device);
            }
        }
        return devices;
    }

    /**
     * A DeviceList: the account's own devices, or those signed in with its share code.
     */
    private Object deviceList(User user, String token, boolean shareCode) {
        List<Map<String, Object>> devices = new ArrayList<>();
        for (Device device : liveDevices(user.uid, token)) {
            if ((device.shareCode != null) != shareCode) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ndid", device.ndid);
            item.put("deviceName", device.name);
            item.put("lastLoginTime", device.lastLoginTime);
            item.put("osType", device.osType);
            item.put("isSelf", device.token.equals(token) ? 1 : 0);
            devices.add(item);
        }
        return map("devices", devices);
    }

    /**
     * Signs another device out of the account: its token stops working.
     */
    private Object deleteDevice(User user, String token, String ndid, boolean shareCode) throws ApiError {
        Device device = null;
        for (Device d : liveDevices(user.uid, token)) {
            if (d.ndid.equals(ndid) && (d.shareCode != null) == shareCode) {
                device = d;
            }
        }
        if (device == null) {
            throw new ApiError(CODE_NOT_FOUND, "device not found");
        }
        if (device.token.equals(token)) {
            throw new ApiError(CODE_NOT_FOUND, "the current device can't be removed");
        }
        mDevices.get(user.uid).remove(ndid);
        mTokens.remove(device.token);
        return null;
    }

    /**
     * A new share code for the account (replacing its old one): valid expireTimeFromNow seconds,
     * for deviceCountMax devices; the answer's image is its QR code.
     */
    private Object generateShareCode(User user, Map<String, String> p) throws ApiError {
        int seconds = parseInt(p.get("expireTimeFromNow"));
        int count = parseInt(p.get("deviceCountMax"));
        if (seconds <= 0 || seconds > 30 * 24 * 3600 || count <= 0 || count > 10) {
            throw new ApiError(CODE_PARAM_ERROR, "expireTimeFromNow or deviceCountMax out of range");
        }
        disableShareCodeOf(user.uid);
        String code = newToken().substring(0, 8).toUpperCase();
        ShareCodeInfo info = new ShareCodeInfo(code, user.uid, nowSeconds() + seconds, count);
        mShareCodes.put(code, info);
        mUserShareCodes.put(user.uid, code);
        return shareCode(info);
    }

    private Object shareCodeText(User user) throws ApiError {
        ShareCodeInfo info = mShareCodes.get(mUserShareCodes.get(user.uid));
        if (info == null || info.expireTime < nowSeconds()) {
            throw new ApiError(CODE_NOT_FOUND, "no share code");
        }
        return shareCode(info);
    }

    /**
     * Ends the account's share code and signs out every device that used it.
     */
    private Object disableShareCode(User user) throws ApiError {
        if (!disableShareCodeOf(user.uid)) {
            throw new ApiError(CODE_NOT_FOUND, "no share code");
        }
        return null;
    }

    private boolean disableShareCodeOf(String uid) {
        String code = mUserShareCodes.remove(uid);
        ShareCodeInfo info = code == null ? null : mShareCodes.remove(code);
        if (info == null) {
            return false;
        }
        Map<String, Device> devices = mDevices.get(uid);
        if (devices != null) {
            for (Device device : new ArrayList<>(devices.values())) {
                if (code.equals(device.shareCode)) {
                    devices.remove(device.ndid);
                    mTokens.remove(device.token);
                }
            }
        }
        return true;
    }

    private Object shareCode(ShareCodeInfo info) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shareCode", info.code);
        data.put("imageUrl", qrImageUrl(info.code));
        data.put("expireTime", info.expireTime);
        data.put("deviceCountMax", info.deviceCountMax);
        data.put("deviceCountUsed", shareCodeDevices(info).size());
        return data;
    }
    /**
     * Sets the account's migration code: 1 to 8 letters or digits that no other account holds;
     * the account's former code is freed.
     */
    private Object createInheritCode(User user, String code) throws ApiError {
        if (code == null || !code.matches("[A-Za-z0-9]{1,8}")) {
            throw new ApiError(CODE_PARAM_ERROR, "inheritCode must be 1 to 8 letters or digits");
        }
        String owner = mInheritCodes.get(code);
        if (owner != null && !owner.equals(user.uid)) {
            throw new ApiError(CODE_INHERIT_CODE_TAKEN, "inheritCode already in use");
        }
        mInheritCodes.values().removeIf(user.uid::equals);
        mInheritCodes.put(code, user.uid);
        return map("inheritCode", code);
    }

    /**
     * Unbinds a bound login type; the answer is the account as a LoginBean with the types still
     * bound.
     */
    private Object unbindThirdParty(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        int thirdType = parseInt(p.get("thirdType"));
        Map<Integer, String> bound = mThirdUsers.get(user.uid);
        if (bound == null || bound.remove(thirdType) == null) {
            throw new ApiError(CODE_NOT_BOUND, "account not bound");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("token", p.get("token"));
        data.put("loginType", user.loginType);
        data.put("createTime", user.createTime);
        List<Map<String, Object>> thirdUsers = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : bound.entrySet()) {
            Map<String, Object> thirdUser = new LinkedHashMap<>();
            thirdUser.put("thirdType", String.valueOf(entry.getKey()));
            thirdUser.put("uid", user.uid);
            thirdUser.put("username", entry.getValue());
            thirdUsers.add(thirdUser);
        }
        data.put("thirdUsers", thirdUsers);
        return data;
    }

    /**
     * The text's QR code (ZXing) as a PNG in a data URL.
     */
    private static String qrImageUrl(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends a code to an e-mail address: the logged-in account's bound address when uid and token
     * come, else the address sent. The answer names the address, which the client hands back
     * with the code.
     */
    private Object sendEmailCode(Map<String, String> p) throws ApiError {
        String email = p.get("email");
        if (p.get("uid") != null) {
            Map<Integer, String> bound = mThirdUsers.get(userOf(p.get("uid"), p.get("token")).uid);
            email = bound == null ? null : bound.get(8);
        }
        if (isEmpty(email)) {
            throw new ApiError(CODE_PARAM_ERROR, "no e-mail address");
        }
        if (p.get("uid") == null) {
            email = emailOf(email);
        }
        // No mail is sent, where the game's server mails the code to the player. The code is only
        // kept, under the bare address for setPassword and codeSentTo, and under "email:" plus the
        // address for codeLogin and bind. With uid and token it is the bound address, which does
        // not go through emailOf.
        String code = newCode();
        mSentCodes.put(email, code);
        mAccountCodes.put("email:" + email, code);
        return map("email", email);
    }

    private Object sendSmsCode(Map<String, String> p) throws ApiError {
        if (isEmpty(p.get("phoneNumber")) || isEmpty(p.get("countryCode"))) {
            throw new ApiError(CODE_PARAM_ERROR, "phoneNumber and countryCode are required");
        }
        // No SMS is sent, where the game's server texts the code to the phone. The code is kept
        // twice. It is kept under phoneAddress's form ("+", country code, space, number) for
        // setPassword and codeSentTo. It is also kept under "sms:" plus phoneKey's form, which
        // adds no plus, for codeLogin and bind.
        String code = newCode();
        mSentCodes.put(phoneAddress(p), code);
        mAccountCodes.put("sms:" + phoneKey(p), code);
        return null;
    }

    /**
     * Sets the password of an address after checking the code sent to it (used once); the
     * password comes RSA-encrypted with the config's public key.
     */
    private Object setPassword(String address, String code, String encrypted) throws ApiError {
        if (isEmpty(code) || !code.equals(mSentCodes.get(address))) {
            throw new ApiError(CODE_CAPTCHA_ERROR, "verification code error");
        }
        String password = decrypt(mRsaKeyPair, encrypted);
        if (password == null) {
            throw new ApiError(CODE_PARAM_ERROR, "password not encrypted with the public key");
        }
        if (!password.matches("[\\x21-\\x7E]{6,20}")) {
            throw new ApiError(CODE_PARAM_ERROR, "password must be 6 to 20 characters");
        }
        mSentCodes.remove(address);
        mPasswords.put(address, password);
        return null;
    }

    private static String phoneAddress(Map<String, String> p) {
        return "+" + p.get("countryCode") + " " + p.get("phoneNumber");
    }

    private String newCode() {
        return String.format("%06d", mRandom.nextInt(1000000));
    }

    private static KeyPair newRsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user confirms a PC's login QR code: the PC is signed in to the account.
     */
    private Object confirmQrLogin(User user, String code) throws ApiError {
        if (code == null || !mQrSessions.containsKey(code) || mQrSessions.get(code) != null) {
            throw new ApiError(CODE_NOT_FOUND, "login qrcode not found or already used");
        }
        mQrSessions.put(code, user.uid);
        String token = newToken();
        mTokens.put(token, user.uid);
        addDevice(user.uid, "PC", 4, token, null);
        return null;
    }

    /**
     * Delivers a paid order's items once, when the store and order id match what the store
     * reported for this user and the game lists the store for reissue.
     */
    private Object reissueOrder(User user, Map<String, String> p) throws ApiError {
        int payType = parseInt(p.get("payType"));
        Object reissueTypes = mConfigExtras.get("reissuePayTypes");
        if (!(reissueTypes instanceof List) || !((List<?>) reissueTypes).contains(payType)) {
            throw new ApiError(CODE_PARAM_ERROR, "pay type not reissued");
        }
        Order order = mOrders.get(p.get("thirdOrderId"));
        if (order == null || !order.uid.equals(user.uid) || order.payType != payType) {
            throw new ApiError(CODE_NOT_FOUND, "order not found");
        }
        if (order.delivered) {
            throw new ApiError(CODE_NOT_FOUND, "order already delivered");
        }
        order.delivered = true;
        return null;
    }

    /**
     * The ticket must be the one the login answer handed out with the deleted account.
     */
    private void checkTicket(String ticket) throws ApiError {
        Object issued = mLoginExtras.get("ticket");
        if (issued == null || isEmpty(ticket) || !issued.toString().equals(ticket)) {
            throw new ApiError(CODE_TICKET_ERROR, "ticket invalid");
        }
    }

    /**
     * Recovers a deleted account: a login answer that no longer asks for recovery.
     */
    @SuppressWarnings("unchecked")
    private Object recover(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        checkTicket(p.get("ticket"));
        Map<String, Object> data = (Map<String, Object>) login(user, p.get("token"), false);
        data.remove("clientDeleted");
        data.remove("recoverExpireMessage");
        return data;
    }

    /**
     * Deletes a deleted account at once, without the recovery period: the user and its tokens go.
     */
    private Object deleteWithoutRecovery(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        checkTicket(p.get("ticket"));
        mUsers.remove(user.uid);
        mTokens.values().removeIf(user.uid::equals);
        return null;
    }

    private Object ageAgreement(String countryCode) throws ApiError {
        Object agreement = mAgeAgreements.get(countryCode);
        if (agreement == null) {
            throw new ApiError(CODE_PARAM_ERROR, "unknown region: " + countryCode);
        }
        return map("ageAgreement", agreement);
    }

    /**
     * An agreement read and agreed to (UserPrivacyResultBean). Type 5, the age agreement, must
     * name a known region and carry what its type asks for (1 birthday, 2 age, 3 age scope), not
     * in the future and 1 to 99 years, and every box the region marks needCheck; the answer
     * carries the age. Types 3, 4 and 6 (migrations) are recorded as agreed.
     */
    private Object readPrivacy(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        String type = p.get("type");
        if (!"1".equals(p.get("agree")) || !Arrays.asList("3", "4", "5", "6").contains(type)) {
            throw new ApiError(CODE_PARAM_ERROR, "unknown agreement: " + type);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("isAdult", 1);
        if ("5".equals(type)) {
            Object agreement = mAgeAgreements.get(p.get("countryCode"));
            if (agreement == null) {
                throw new ApiError(CODE_PARAM_ERROR, "unknown region: " + p.get("countryCode"));
            }
            JsonObject region = mGson.toJsonTree(agreement).getAsJsonObject();
            int age = ageOf(region.getAsJsonObject("currentCountry").get("type").getAsInt(), p, region);
            Set<String> ticked = new HashSet<>();
            String ids = p.get("textCheckboxIds");
            if (ids != null) {
                for (String id : ids.replace("[", "").replace("]", "").split(",")) {
                    ticked.add(id.trim());
                }
            }
            for (String required : requiredBoxes(region.getAsJsonArray("textCheckboxList"))) {
                if (!ticked.contains(required)) {
                    throw new ApiError(CODE_PARAM_ERROR, "agreement " + required + " must be ticked");
                }
            }
            data.put("age", age);
            data.put("isAdult", age >= 18 ? 1 : 0);
            data.put("ageCountryCode", p.get("countryCode"));
        }
        Set<String> agreed = mAgreed.get(user.uid);
        if (agreed == null) {
            agreed = new HashSet<>();
            mAgreed.put(user.uid, agreed);
        }
        agreed.add(type);
        return data;
    }

    /**
     * The age the request gives in the way the region's type asks for; -1 for an age scope.
     */
    private static int ageOf(int regionType, Map<String, String> p, JsonObject region) throws ApiError {
        int age = -1;
        if (regionType == 1) {
            LocalDate birth;
            try {
                birth = LocalDate.parse(p.get("birthDate"), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                throw new ApiError(CODE_PARAM_ERROR, "birthDate must be yyyyMMdd");
            }
            if (birth.isAfter(LocalDate.now())) {
                throw new ApiError(CODE_PARAM_ERROR, "birthDate is in the future");
            }
            age = Period.between(birth, LocalDate.now()).getYears();
        } else if (regionType == 2) {
            age = parseInt(p.get("age"));
        } else if (regionType == 3) {
            boolean known = false;
            for (JsonElement scope : region.getAsJsonArray("ageScopeList")) {
                known |= scope.getAsJsonObject().get("id").getAsString().equals(p.get("ageScopeId"));
            }
            if (!known) {
                throw new ApiError(CODE_PARAM_ERROR, "unknown age scope: " + p.get("ageScopeId"));
            }
            return -1;
        }
        if (regionType != 4 && (age < 1 || age > 99)) {
            throw new ApiError(CODE_PARAM_ERROR, "age out of range");
        }
        return age;
    }

    /** The ids of the boxes marked needCheck, at any depth. */
    private static List<String> requiredBoxes(JsonArray boxes) {
        List<String> ids = new ArrayList<>();
        if (boxes == null) {
            return ids;
        }
        for (JsonElement element : boxes) {
            JsonObject box = element.getAsJsonObject();
            if (box.has("needCheck") && box.get("needCheck").getAsInt() == 1) {
                ids.add(box.get("id").getAsString());
            }
            ids.addAll(requiredBoxes(box.getAsJsonArray("textCheckboxList")));
        }
        return ids;
    }

    /**
     * Keeps the e-mail address the user gives after the login; one that is no address is refused.
     */
    private Object updateActivityInfo(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        String email = p.get("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(CODE_PARAM_ERROR, "email invalid");
        }
        mEmails.put(user.uid, email);
        return null;
    }

    private Object inheritLogin(String uid, String code) throws ApiError {
        User user = uid == null ? null : mUsers.get(uid);
        if (user == null || code == null || !uid.equals(mInheritCodes.get(code))) {
            throw new ApiError(CODE_CODE_REFUSED, "uid or migration code is wrong");
        }
        return login(user, newToken(), false);
    }

    /**
     * A login with a share code signs this device in to the sharing account, as one of the
     * code's devices.
     */
    private Object shareCodeLogin(String code) throws ApiError {
        ShareCodeInfo info = code == null ? null : mShareCodes.get(code.trim());
        if (info == null || info.expireTime < nowSeconds() || shareCodeDevices(info).size() >= info.deviceCountMax
                || !mUsers.containsKey(info.uid)) {
            throw new ApiError(CODE_CODE_REFUSED, "share code is invalid or used up");
        }
        String token = newToken();
        addDevice(info.uid, "Android", 1, token, info.code);
        return login(mUsers.get(info.uid), token, false);
    }

    /**
     * Sets (old null) or changes the guest login code; codes come encrypted with clientPublicKey
     * and must be 8 letters or digits. A change needs the current code.
     */
    private Object setGuestPassword(User user, String token, String oldEncrypted, String encrypted) throws ApiError {
        String password = decryptClient(encrypted);
        if (!password.matches("[A-Za-z0-9]{8}")) {
            throw new ApiError(CODE_PARAM_ERROR, "the code must be 8 letters or digits");
        }
        if (oldEncrypted != null && (user.guestPassword == null || !user.guestPassword.equals(decryptClient(oldEncrypted)))) {
            throw new ApiError(CODE_CODE_REFUSED, "the current code is wrong");
        }
        user.guestPassword = password;
        return login(user, token, false);
    }

    private Object guestPasswordLogin(String uid, String encrypted) throws ApiError {
        User user = uid == null ? null : mUsers.get(uid);
        String password = decryptClient(encrypted);
        if (user == null || user.guestPassword == null || !user.guestPassword.equals(password)) {
            throw new ApiError(CODE_CODE_REFUSED, "uid or code is wrong");
        }
        // This session is a guest-code (type 26) login of the account.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) login(user, newToken(), false);
        data.put("loginType", LOGIN_TYPE_GUEST_PASSWORD);
        return data;
    }

    /**
     * The two terms the device must agree to, and whether it has.
     */
    private Object privacyState() {
        List<Map<String, Object>> terms = new ArrayList<>();
        Map<String, Object> service = map("content", "Terms of Service");
        service.put("url", "https://127.0.0.1/terms");
        terms.add(service);
        Map<String, Object> privacy = map("content", "Privacy Policy");
        privacy.put("url", "https://127.0.0.1/privacy");
        terms.add(privacy);
        Map<String, Object> data = map("agree", mPrivacyRead ? 1 : 0);
        data.put("privacyContractV3", terms);
        return data;
    }

    /**
     * kg 1: the account still needs an activation key (shown in the key screen, openType 1).
     */
    private Object activateState(User user) {
        Map<String, Object> data = map("kg", user.activated ? 0 : 1);
        data.put("openType", 1);
        data.put("alertMessage", user.activated ? "" : "An activation code is needed.");
        return data;
    }

    private Object activate(User user, String code) throws ApiError {
        if (code == null || !mActivateCodes.remove(code.trim())) {
            throw new ApiError(CODE_CODE_REFUSED, "activation code invalid");
        }
        user.activated = true;
        return map("successMessage", "Activated.");
    }

    private String decryptClient(String encrypted) throws ApiError {
        String value = decrypt(mRsaKeyPair, encrypted);
        if (value == null) {
            throw new ApiError(CODE_PARAM_ERROR, "not encrypted with the client key");
        }
        return value;
    }

    /**
     * A phone account ("+81", "9012345678") with a password, as the user center's password page
     * leaves one; it is made when there is none.
     */
    public synchronized void addPhoneAccount(String countryCode, String phoneNumber, String password) {
        addAccount(countryCode + " " + phoneNumber, 7, password);
    }

    /**
     * An e-mail account with a password; it is made when there is none.
     */
    public synchronized void addEmailAccount(String email, String password) {
        addAccount(email.trim().toLowerCase(), 8, password);
    }

    /**
     * An A+ Japan account; no device has confirmed a login to it yet.
     */
    public synchronized void addApjAccount(String email, String password) {
        String address = email.trim().toLowerCase();
        mApjAccounts.put(address, new ApjAccount(String.valueOf(mNextApjId++), address, password));
    }

    /**
     * The code last sent by SMS to the phone and not used yet, as the phone would receive it.
     */
    public synchronized String getSmsCode(String countryCode, String phoneNumber) {
        return mAccountCodes.get("sms:" + countryCode + " " + phoneNumber);
    }

    /**
     * The code last mailed to the address (by the SDK's server, or by A+ Japan when apj is true)
     * and not used yet.
     */
    public synchronized String getEmailCode(String email, boolean apj) {
        return mAccountCodes.get((apj ? "apj:" : "email:") + email.trim().toLowerCase());
    }

    private void addAccount(String account, int loginType, String password) {
        String uid = mAccountUids.get(account);
        if (uid == null) {
            uid = newAccount(account, loginType).uid;
        }
        mUidPasswords.put(uid, password);
    }

    private User newAccount(String account, int loginType) {
        User user = newUser();
        user.loginType = loginType;
        mAccountUids.put(account, user.uid);
        return user;
    }

    private static String phoneKey(Map<String, String> p) throws ApiError {
        String phone = p.get("phoneNumber");
        String countryCode = p.get("countryCode");
        if (isEmpty(phone) || isEmpty(countryCode)) {
            throw new ApiError(CODE_PARAM_ERROR, "phoneNumber and countryCode are required");
        }
        return countryCode + " " + phone;
    }

    /**
     * The address as the client sends it: plain (bind), or AES-encrypted (login, code, check)
     * with the key the client uses before it knows an app key (StringUtils.DEFAULT_KEY, a made-up
     * value the server shares).
     */
    private static String emailOf(String value) throws ApiError {
        if (isEmpty(value)) {
            throw new ApiError(CODE_PARAM_ERROR, "email is required");
        }
        if (value.contains("@")) {
            return value.trim().toLowerCase();
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EMAIL_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(value));
            return new String(plain, StandardCharsets.UTF_8).trim().toLowerCase();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ApiError(CODE_PARAM_ERROR, "email cannot be read");
        }
    }

    private static final String EMAIL_KEY = "w3lLeV1aD3fK3y16";

    private static final String[][] COUNTRY_CODES = {
            {"+1", "United States"}, {"+44", "United Kingdom"}, {"+81", "Japan"}, {"+82", "Korea"},
            {"+886", "Taiwan"}};

    private Object countryCodes() {
        List<Map<String, Object>> codes = new ArrayList<>();
        for (String[] country : COUNTRY_CODES) {
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("countryCode", country[0]);
            code.put("areaName", country[1]);
            codes.add(code);
        }
        return map("codes", codes);
    }

    /**
     * A new six-digit code for the receiver ("sms:…", "email:…", "apj:…"), as the SMS or mail
     * would carry it; it replaces one sent before.
     */
    private Object sendCode(String to) {
        mAccountCodes.put(to, String.format("%06d", mRandom.nextInt(1000000)));
        return null;
    }

    /**
     * The code must be the one last sent to the receiver; it is used up.
     */
    private void useCode(String to, String code) throws ApiError {
        String sent = mAccountCodes.get(to);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(CODE_CAPTCHA_ERROR, "verification code error");
        }
        mAccountCodes.remove(to);
    }

    private Object passwordExist(String account) {
        String uid = mAccountUids.get(account);
        return map("exist", uid != null && mUidPasswords.containsKey(uid) ? 1 : 0);
    }

    /**
     * Login with the code sent to the phone or address; the account is made on its first login.
     */
    private Object codeLogin(String account, String channel, String code, int loginType) throws ApiError {
        useCode(channel + account, code);
        String uid = mAccountUids.get(account);
        User user = uid == null ? newAccount(account, loginType) : mUsers.get(uid);
        return login(user, newToken(), uid == null);
    }

    /**
     * The password comes RSA-encrypted with the config's clientPublicKey.
     */
    private Object passwordLogin(String account, String encrypted) throws ApiError {
        String uid = mAccountUids.get(account);
        String password = uid == null ? null : mUidPasswords.get(uid);
        if (password == null || !password.equals(decrypt(mRsaKeyPair, encrypted))) {
            throw new ApiError(CODE_PASSWORD_ERROR, "account or password error");
        }
        return login(mUsers.get(uid), newToken(), false);
    }

    /**
     * Binds the phone or address, proved by its code, to the signed-in account, which then logs
     * in with it.
     */
    private Object bind(Map<String, String> p, String account, String channel, String code, int loginType) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        useCode(channel + account, code);
        String owner = mAccountUids.get(account);
        if (owner != null && !owner.equals(user.uid)) {
            throw new ApiError(CODE_ACCOUNT_BOUND, "already bound to another account");
        }
        mAccountUids.put(account, user.uid);
        user.loginType = loginType;
        return login(user, p.get("token"), false);
    }

    /**
     * Third-party login; here only A+ Japan (type 24), whose id and token must be a user id and
     * access token the A+ Japan calls issued.
     */
    private Object apjThirdLogin(Map<String, String> p) throws ApiError {
        if (!"24".equals(p.get("thirdType"))) {
            throw new ApiError(CODE_PARAM_ERROR, "third type not served: " + p.get("thirdType"));
        }
        ApjAccount apj = mApjTokens.get(p.get("thirdAuthToken"));
        if (apj == null || !apj.userId.equals(p.get("thirdId"))) {
            throw new ApiError(CODE_TOKEN_ERROR, "third token error");
        }
        String account = "apj:" + apj.userId;
        String uid = mAccountUids.get(account);
        User user = uid == null ? newAccount(account, 24) : mUsers.get(uid);
        return login(user, newToken(), uid == null);
    }

    /**
     * The SDK server's proxy to A+ Japan: apjHttpPath and its JSON apjHttpBody (plus
     * apjAccessToken) go to the service, whose answer ({code, msg, data}) comes back as
     * apjHttpResBody; a refusal of the service is a success of the proxy.
     */
    private Object apjProxy(Map<String, String> p) throws ApiError {
        Map<String, String> body;
        try {
            body = mGson.fromJson(p.get("apjHttpBody"), new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (RuntimeException e) {
            throw new ApiError(CODE_PARAM_ERROR, "apjHttpBody is not JSON");
        }
        if (body == null) {
            body = new HashMap<>();
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data = apj(p.get("apjHttpPath"), body, p.get("apjAccessToken"));
            answer.put("code", 0);
            answer.put("msg", "success");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        }
        return map("apjHttpResBody", answer);
    }

    private static final int APJ_CODE_ERROR = 1001;

    private Object apj(String path, Map<String, String> body, String token) throws ApiError {
        String email = body.get("userEmail") == null ? "" : body.get("userEmail").trim().toLowerCase();
        ApjAccount account = mApjAccounts.get(email);
        switch (path == null ? "" : path) {
            case "/api/user/v1/passport_verify_code":
                // type 1: an address to register; 2: the address of an account
                if ("1".equals(body.get("verifyType")) ? account != null : account == null) {
                    throw new ApiError(APJ_CODE_ERROR, account != null ? "This e-mail is already registered." : "No account has this e-mail.");
                }
                return sendCode("apj:" + email);
            case "/api/user/v1/passport_register": {
                if (account != null || email.isEmpty()) {
                    throw new ApiError(APJ_CODE_ERROR, "This e-mail cannot be registered.");
                }
                useCode("apj:" + email, body.get("verifyCode"));
                ApjAccount created = new ApjAccount(String.valueOf(mNextApjId++), email, apjPassword(body));
                created.devices.add(String.valueOf(body.get("deviceUdid")));
                mApjAccounts.put(email, created);
                return apjLogin(created);
            }
            case "/api/user/v1/passport_login":
                if (account == null || !account.password.equals(decrypt(mApjKeys, body.get("userPassword")))) {
                    throw new ApiError(APJ_CODE_ERROR, "The e-mail or password is wrong.");
                }
                if (account.devices.contains(String.valueOf(body.get("deviceUdid")))) {
                    return apjLogin(account);
                }
                // a new device: the login waits for the code mailed to the account's address
                String pending = newToken();
                mApjPendingTokens.put(pending, account);
                mApjPendingDevices.put(pending, String.valueOf(body.get("deviceUdid")));
                sendCode("apj:" + account.email);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("accessToken", pending);
                data.put("userEmail", account.email);
                data.put("isNeedVerifyCode", 1);
                return data;
            case "/api/user/v1/confirm_verify_code": {
                ApjAccount waiting = mApjPendingTokens.get(token);
                if (waiting == null) {
                    throw new ApiError(APJ_CODE_ERROR, "The login has expired.");
                }
                useCode("apj:" + waiting.email, body.get("verifyCode"));
                mApjPendingTokens.remove(token);
                waiting.devices.add(mApjPendingDevices.remove(token));
                return apjLogin(waiting);
            }
            case "/api/user/v1/passport_forget_password":
                if (account == null) {
                    throw new ApiError(APJ_CODE_ERROR, "No account has this e-mail.");
                }
                useCode("apj:" + email, body.get("verifyCode"));
                account.password = apjPassword(body);
                return null;
            default:
                throw new ApiError(APJ_CODE_ERROR, "not served: " + path);
        }
    }

    private final Map<String, String> mApjPendingDevices = new HashMap<>();

    private String apjPassword(Map<String, String> body) throws ApiError {
        String password = decrypt(mApjKeys, body.get("userPassword"));
        if (isEmpty(password)) {
            throw new ApiError(APJ_CODE_ERROR, "The password cannot be read.");
        }
        return password;
    }

    /**
     * A new access token of the account, as an ApjRegisterResultBean.
     */
    private Object apjLogin(ApjAccount account) {
        String token = newToken();
        mApjTokens.put(token, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", token);
        data.put("userId", account.userId);
        data.put("userEmail", account.email);
        data.put("isNeedVerifyCode", 0);
        return data;
    }

    private static String publicKeyOf(KeyPair keys) {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /**
     * A value the client encrypted with the public key (RSA/ECB/PKCS1Padding, Base64), or null when
     * it cannot be read.
     */
    private static String decrypt(KeyPair keys, String value) {
        if (isEmpty(value)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private Object withPayConfig(Object config) {
        // The game's accounts at TapTap and RuStore (made-up ids), which their pay clients need.
        Map<String, Object> accounts = (Map<String, Object>) ((Map<String, Object>) config).get("thirdAccountConfig");
        Map<String, Object> taptap = map("clientId", "taptap-client");
        taptap.put("clientToken", "taptap-token");
        accounts.put("taptap", taptap);
        Map<String, Object> rustore = map("consoleApplicationId", "rustore-app");
        rustore.put("deeplinkScheme", "pwmrupay");
        accounts.put("rustore", rustore);
        if (mWebPayUrl != null) {
            ((Map<String, Object>) config).put("twpKg", 1);
            ((Map<String, Object>) config).put("thirdWebPayUrl", mWebPayUrl);
        }
        return config;
    }

    /**
     * A new order of the user's product on the channel: CreateOrderBean's SDK and gateway ids.
     */
    private Object createOrder(String channel, Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        String productId = p.get("productId");
        if (isEmpty(productId)) {
            throw new ApiError(CODE_PARAM_ERROR, "productId is required");
        }
        long n = mNextOrder++;
        PayOrder order = new PayOrder(user.uid, channel, productId, String.format("S%08d", n), String.format("G%08d", n));
        mPayOrders.put(order.sdkOrderId, order);
        mPayOrders.put(order.gatewayOrderId, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sdkOrderId", order.sdkOrderId);
        data.put("gatewayOrderId", order.gatewayOrderId);
        data.put("sandbox", 0);
        return data;
    }

    /** The unconfirmed order with that id. */
    private PayOrder openOrder(String orderId) throws ApiError {
        PayOrder order = orderId == null ? null : mPayOrders.get(orderId);
        if (order == null) {
            throw new ApiError(CODE_ORDER_ERROR, "order not found");
        }
        if (order.confirmed) {
            throw new ApiError(CODE_ORDER_ERROR, "order already confirmed");
        }
        return order;
    }

    /**
     * A store's purchase data for an order, checked before the store purchase is consumed.
     */
    private Object verifyPurchase(String orderId, String purchase) throws ApiError {
        PayOrder order = openOrder(orderId);
        // Any non-empty purchase data is kept as checked. Nothing is verified with the store,
        // where a server check of a store purchase goes through the store's signature or API.
        if (isEmpty(purchase)) {
            throw new ApiError(CODE_ORDER_ERROR, "purchase data is required");
        }
        order.purchase = purchase;
        return null;
    }

    /**
     * Records a TapTap purchase for the order TapTap's server said it pays.
     */
    private Object recordTapTap(String tapTapOrderId) throws ApiError {
        if (isEmpty(tapTapOrderId) || !mTapTapOrders.containsKey(tapTapOrderId)) {
            throw new ApiError(CODE_ORDER_ERROR, "TapTap order not found");
        }
        return verifyPurchase(mTapTapOrders.get(tapTapOrderId), tapTapOrderId);
    }

    /**
     * The receipt confirm: the user's order, paid with the store receipt and its signature.
     */
    private Object confirmOrder(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uid"), p.get("token"));
        PayOrder order = openOrder(p.get("gatewayOrderId"));
        if (!order.uid.equals(user.uid)) {
            throw new ApiError(CODE_ORDER_ERROR, "order of another user");
        }
        // Any non-empty receiptAndroid passes, as does a purchase that verifyPurchase or
        // recordTapTap stored. Neither the receipt nor its signature is checked with the store, as
        // a server confirming a store receipt would do.
        if (isEmpty(p.get("receiptAndroid")) && order.purchase == null) {
            throw new ApiError(CODE_ORDER_ERROR, "receipt is required");
        }
        return confirmed(order);
    }

    /** The Xsolla confirm: the SDK order and the invoice Xsolla paid it with. */
    private Object confirmXsolla(Map<String, String> p) throws ApiError {
        PayOrder order = openOrder(p.get("sdkOrderId"));
        if (isEmpty(p.get("invoiceId"))) {
            throw new ApiError(CODE_ORDER_ERROR, "invoiceId is required");
        }
        order.purchase = p.get("invoiceId");
        return confirmed(order);
    }

    /** Marks the order paid; ConfirmOrderBean: its product and whether it is the user's first. */
    private Object confirmed(PayOrder order) {
        boolean first = true;
        for (PayOrder other : mPayOrders.values()) {
            if (other.uid.equals(order.uid) && other.confirmed) {
                first = false;
            }
        }
        order.confirmed = true;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productId", order.productId);
        data.put("firstConfirm", first ? 1 : 0);
        return data;
    }

    private Object xsollaToken(User user) {
        // The token is made here and kept with the uid, unlike Xsolla's access tokens, which
        // Xsolla's own token API issues for its payment page.
        String token = newToken();
        mXsollaTokens.put(token, user.uid);
        return map("accessToken", token);
    }

    /**
     * The third-party account a request signs in with: the thirdCode must be one the provider
     * issued for this thirdType, and is used up; without a code, the thirdAuthToken must be one
     * issued for this thirdType and thirdId.
     */
    private String thirdAccount(Map<String, String> p) throws ApiError {
        if (isEmpty(p.get("thirdCode"))) {
            String account = p.get("thirdType") + ":" + p.get("thirdId");
            if (!account.equals(mThirdTokens.get(p.get("thirdAuthToken")))) {
                throw new ApiError(CODE_THIRD_AUTH_REFUSED, "third-party sign-in refused");
            }
            return account;
        }
        String account = mThirdCodes.get(p.get("thirdCode"));
        if (account == null || !account.startsWith(p.get("thirdType") + ":")) {
            throw new ApiError(CODE_THIRD_AUTH_REFUSED, "third-party sign-in refused");
        }
        mThirdCodes.remove(p.get("thirdCode"));
        return account;
    }

    /**
     * Login with a third-party account: the user it is bound to, or a new user of that login type.
     */
    private Object thirdLogin(Map<String, String> p) throws ApiError {
        if ("24".equals(p.get("thirdType"))) {
            return apjThirdLogin(p);
        }
        String account = thirdAccount(p);
        User user = mUsers.get(mThirdLinks.get(account));
        boolean created = user == null;
        if (created) {
            user = newUser();
            user.loginType = parseInt(p.get("thirdType"));
            mThirdLinks.put(account, user.uid);
        }
        return login(user, newToken(), created);
    }

    /**
     * Binds a third-party account to the signed-in guest (uidGuest/tokenGuest), which takes that
     * login type; an account bound to another user is refused.
     */
    private Object thirdBind(Map<String, String> p) throws ApiError {
        User user = userOf(p.get("uidGuest"), p.get("tokenGuest"));
        String account = thirdAccount(p);
        String boundUid = mThirdLinks.get(account);
        if (boundUid != null && !boundUid.equals(user.uid)) {
            throw new ApiError(CODE_THIRD_BOUND, "third-party account already bound");
        }
        mThirdLinks.put(account, user.uid);
        user.loginType = parseInt(p.get("thirdType"));
        return login(user, p.get("tokenGuest"), false);
    }

    private static boolean isLocal(HttpExchange exchange) {
        InetAddress address = exchange.getRemoteAddress().getAddress();
        return address.isLoopbackAddress() || address.isSiteLocalAddress();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static int parseInt(String value) throws ApiError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(CODE_PARAM_ERROR, "not a number: " + value);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String md5(String source) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    /**
     * An A+ Japan login answer also lists the A+ Japan account (type 24) with its address, as the
     * APJ settings page reads it.
     */
    @SuppressWarnings("unchecked")
    private Object withApjThirdUser(Map<String, String> p, Object answer) {
        ApjAccount apj = mApjTokens.get(p.get("thirdAuthToken"));
        if ("24".equals(p.get("thirdType")) && apj != null) {
            Map<String, Object> thirdUser = new LinkedHashMap<>();
            thirdUser.put("thirdType", "24");
            thirdUser.put("thirdId", apj.userId);
            thirdUser.put("uid", ((Map<String, Object>) answer).get("uid"));
            thirdUser.put("username", apj.email);
            thirdUser.put("thirdEmail", apj.email);
            ((Map<String, Object>) answer).put("thirdUsers", Arrays.asList(thirdUser));
        }
        return answer;
    }

    /** The A+ Japan account the user logged in with, or null. */
    private ApjAccount apjAccountOf(User user) {
        for (ApjAccount apj : mApjAccounts.values()) {
            if (user.uid.equals(mAccountUids.get("apj:" + apj.userId))) {
                return apj;
            }
        }
        return null;
    }

    /**
     * A new A+ Japan access token of the user's A+ Japan account; none (null) for another user.
     */
    private Object apjAccessToken(User user) {
        ApjAccount apj = apjAccountOf(user);
        if (apj == null) {
            return map("apjAccessToken", null);
        }
        String token = newToken();
        mApjTokens.put(token, apj);
        return map("apjAccessToken", token);
    }

    /**
     * The proxy with the calls made with an account's access token: a code mailed to the account's
     * address, and a new password set with it; other paths go to apjProxy.
     */
    private Object apjTokenProxy(Map<String, String> p) throws ApiError {
        String path = p.get("apjHttpPath");
        if (!"/api/user/v1/get_verify_code_with_token".equals(path)
                && !"/api/user/v1/passport_reset_password".equals(path)
                && !"/api/user/v1/reset_email".equals(path)) {
            return apjProxy(p);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        ApjAccount account = mApjTokens.get(p.get("apjAccessToken"));
        try {
            if (account == null) {
                throw new ApiError(APJ_CODE_ERROR, "The login has expired.");
            }
            Object data = null;
            if (path.endsWith("get_verify_code_with_token")) {
                sendCode("apj:" + account.email);
            } else {
                Map<String, String> body = mGson.fromJson(p.get("apjHttpBody"), new TypeToken<Map<String, String>>() {
                }.getType());
                useCode("apj:" + account.email, body.get("verifyCode"));
                if (path.endsWith("reset_email")) {
                    data = apjResetEmail(account, body.get("newUserEmail"), body.get("newVerifyCode"));
                } else {
                    account.password = apjPassword(body);
                }
            }
            answer.put("code", 0);
            answer.put("msg", "success");
            answer.put("data", data);
        } catch (ApiError e) {
            answer.put("code", e.code);
            answer.put("msg", e.getMessage());
        }
        return map("apjHttpResBody", answer);
    }

    /**
     * The account moves to the new address, confirmed with the code mailed there; its tokens stay
     * valid. The answer is an ApjRegisterResultBean with the new address.
     */
    private Object apjResetEmail(ApjAccount account, String newEmail, String newCode) throws ApiError {
        String address = newEmail == null ? "" : newEmail.trim().toLowerCase();
        if (address.isEmpty() || mApjAccounts.containsKey(address)) {
            throw new ApiError(APJ_CODE_ERROR, "This e-mail cannot be used.");
        }
        useCode("apj:" + address, newCode);
        ApjAccount moved = new ApjAccount(account.userId, address, account.password);
        moved.devices.addAll(account.devices);
        mApjAccounts.remove(account.email);
        mApjAccounts.put(address, moved);
        mApjTokens.replaceAll((token, owner) -> owner == account ? moved : owner);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", moved.userId);
        data.put("userEmail", moved.email);
        return data;
    }

    /** Whether the A+ Japan account's password is the one given. */
    public synchronized boolean isApjPassword(String email, String password) {
        ApjAccount apj = mApjAccounts.get(email.trim().toLowerCase());
        return apj != null && apj.password.equals(password);
    }

    /**
     * Takes the posted jackpot logs, one a line; a POST with no log is refused (400).
     */
    private synchronized void jackpotCollect(HttpExchange exchange) throws IOException {
        try {
            List<String> logs = new ArrayList<>();
            if ("POST".equals(exchange.getRequestMethod())) {
                for (String line : readBody(exchange.getRequestBody()).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        logs.add(line);
                    }
                }
            }
            if (logs.isEmpty()) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            mJackpotLogs.addAll(logs);
            sendBytes(exchange, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Mail.ru's users.getInfo: the session_key must be an access token issued for Mail.ru (type 15)
     * and sig the MD5 of that user's id, the other parameters sorted as key=value, and the app
     * secret; the answer is the user in a JSON array, or Mail.ru's error object.
     */
    private synchronized void mailRuApi(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery());
            String sig = query.remove("sig");
            String account = mThirdTokens.get(query.get("session_key"));
            Object answer;
            if (account == null || !account.startsWith("15:") || !MAILRU_APP_ID.equals(query.get("app_id"))) {
                answer = map("error", mailRuError(102, "Authorization failed"));
            } else {
                String uid = account.substring(3);
                StringBuilder source = new StringBuilder(uid);
                for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
                    source.append(entry.getKey()).append('=').append(entry.getValue());
                }
                if (!md5(source.append(MAILRU_SECRET).toString()).equals(sig)) {
                    answer = map("error", mailRuError(104, "Invalid signature"));
                } else if (!"users.getInfo".equals(query.get("method"))) {
                    answer = map("error", mailRuError(3, "Unknown method called"));
                } else {
                    // Only uid and nick are given, with nick set to the uid again. Mail.ru's
                    // users.getInfo answers each user with a fuller profile, such as first and
                    // last name.
                    Map<String, Object> user = map("uid", uid);
                    user.put("nick", uid);
                    answer = Arrays.asList(user);
                }
            }
            sendBytes(exchange, "application/json; charset=utf-8", mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> mailRuError(int code, String message) {
        Map<String, Object> error = map("error_code", code);
        error.put("error_msg", message);
        return error;
    }

    /** The jackpot logs the collector has taken. */
    public synchronized List<String> jackpotLogs() {
        return new ArrayList<>(mJackpotLogs);
    }
    /** The resource patch the SDK downloads at init: its config file and the zip it names. */
    private static final String RES_PATCH_PATH = "/res/patch/";
    /** The SDK version a patch is made for (ResUpdateManager checks baseSdk and resVersion). */
    private static final String RES_PATCH_SDK = "4.22.0";
    /** Patched strings per language folder suffix (e.g. "en", "zh-rTW"), by string name. */
    private final Map<String, Map<String, String>> mPatchStrings = new LinkedHashMap<>();
    /** The published patch: its version number after the SDK version, and its zip. */
    private int mPatchVersion;
    private byte[] mPatchZip;
    private String mPatchMd5;

    /**
     * Publishes a new patch with the string added to the language folder (a resource qualifier,
     * e.g. "en" or "zh-rTW"): the zip holds values-<language>/patch_strings.xml for each language,
     * the patch config gets a new version and the zip's MD5, and the config answer names the patch
     * config (patchUrl) from now on.
     */
    public synchronized void addPatchString(String language, String name, String text) throws IOException {
        mPatchStrings.computeIfAbsent(language, key -> new LinkedHashMap<>()).put(name, text);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, Map<String, String>> folder : mPatchStrings.entrySet()) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
                for (Map.Entry<String, String> string : folder.getValue().entrySet()) {
                    xml.append("    <string name=\"").append(escapeXml(string.getKey())).append("\">")
                            .append(escapeXml(string.getValue())).append("</string>\n");
                }
                xml.append("</resources>\n");
                zip.putNextEntry(new ZipEntry("values-" + folder.getKey() + "/patch_strings.xml"));
                zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        mPatchZip = bytes.toByteArray();
        try {
            mPatchMd5 = hex(MessageDigest.getInstance("MD5").digest(mPatchZip));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        mPatchVersion++;
        mConfigExtras.put("patchUrl", "http://127.0.0.1:" + mServer.getAddress().getPort() + RES_PATCH_PATH + "config.json");
    }

    /**
     * Spoils the published zip (as a broken copy on a download server would be): the config keeps
     * the MD5 of the zip as published.
     */
    public synchronized void damagePatchZip() {
        mPatchZip = Arrays.copyOf(mPatchZip, mPatchZip.length);
        mPatchZip[mPatchZip.length / 2] ^= 0x5a;
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The patch config (GET config.json: baseSdk, resVersion and the zip's url and MD5) and the
     * patch zip (GET res_patch.zip); 404 while no patch is published.
     */
    private void resPatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] zip;
        int version;
        String md5;
        synchronized (this) {
            zip = mPatchZip;
            version = mPatchVersion;
            md5 = mPatchMd5;
        }
        if (zip == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else if (path.equals(RES_PATCH_PATH + "config.json")) {
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Map<String, Object> source = map("url", self + RES_PATCH_PATH + "res_patch.zip");
            source.put("md5", md5);
            Map<String, Object> config = map("baseSdk", RES_PATCH_SDK);
            config.put("resVersion", RES_PATCH_SDK + "." + version);
            config.put("sources", Arrays.asList(source));
            sendBytes(exchange, "application/json; charset=utf-8", mGson.toJson(config).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(RES_PATCH_PATH + "res_patch.zip")) {
            sendBytes(exchange, "application/zip", zip);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }
}
