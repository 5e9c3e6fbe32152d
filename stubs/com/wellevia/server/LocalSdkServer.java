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
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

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

    /** The render settings the game downloads at init, and where. */
    public static final String RENDER_CONFIG = "{\"quality\":\"high\",\"fps\":60}";
    private static final String RENDER_CONFIG_PATH = "/game/render/config.json";

    /** A login type of the SDK: 0 is a guest account. */
    private static final int LOGIN_TYPE_GUEST = 0;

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

        User(String uid, long createTime) {
            this.uid = uid;
            this.createTime = createTime;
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
    /** The config's kgSh: the game build is under store review. */
    private boolean mExamining;
    /** Fields added to every login answer: the steps the server asks the client to take next. */
    private final Map<String, Object> mLoginExtras = new LinkedHashMap<>();
    private HttpServer mServer;
    /** Refusals of the phone, e-mail and A+ Japan calls. */
    public static final int CODE_CAPTCHA_ERROR = 40011;
    public static final int CODE_PASSWORD_ERROR = 40012;
    public static final int CODE_ACCOUNT_BOUND = 40013;
    /** The key pair whose public half the config hands out (clientPublicKey) for passwords. */
    private final KeyPair mClientKeys = newKeyPair();
    /** The A+ Japan service's key pair; its public half is the config's apjPublicKey. */
    private final KeyPair mApjKeys = newKeyPair();
    /** Codes sent and not used yet: "sms:+81 9012345678", "email:a@b.c", "apj:a@b.c" → code. */
    private final Map<String, String> mSentCodes = new HashMap<>();
    /** Phone ("+81 9012345678") or e-mail account → uid, and uid → password. */
    private final Map<String, String> mAccountUids = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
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
        mHandlers.put("/c/api/config/getV2", (p, ex) -> config(ex));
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
        mHandlers.put("/c/api/device/update/role", (p, ex) -> updateRole(p));
        mHandlers.put("/c/api/phone/countryCode/list", (p, ex) -> countryCodes());
        mHandlers.put("/c/api/phone/get/sms/captchaV2", (p, ex) -> sendCode("sms:" + phoneKey(p)));
        mHandlers.put("/c/api/phone/password/exist", (p, ex) -> passwordExist(phoneKey(p)));
        mHandlers.put("/c/api/phone/login", (p, ex) -> codeLogin(phoneKey(p), "sms:", p.get("smsCode"), 7));
        mHandlers.put("/c/api/phone/login/password", (p, ex) -> passwordLogin(phoneKey(p), p.get("password")));
        mHandlers.put("/c/api/phone/bind/user", (p, ex) -> bind(p, phoneKey(p), "sms:", p.get("smsCode"), 7));
        mHandlers.put("/c/api/email/captcha/getV2", (p, ex) -> sendEmailCode(p.get("email")));
        mHandlers.put("/c/api/email/password/exist", (p, ex) -> passwordExist(emailOf(p.get("email"))));
        mHandlers.put("/c/api/email/captcha/login", (p, ex) -> codeLogin(emailOf(p.get("email")), "email:", p.get("captcha"), 8));
        mHandlers.put("/c/api/email/login/password", (p, ex) -> passwordLogin(emailOf(p.get("email")), p.get("password")));
        mHandlers.put("/c/api/email/bind/user", (p, ex) -> bind(p, emailOf(p.get("email")), "email:", p.get("captcha"), 8));
        mHandlers.put("/c/api/APlusJapan/proxy", (p, ex) -> apjProxy(p));
        mHandlers.put("/c/api/user/third/login", (p, ex) -> thirdLogin(p));
    }

    /**
     * Starts listening on 127.0.0.1; port 0 takes any free port.
     */
    public synchronized void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.createContext(RENDER_CONFIG_PATH, this::renderConfig);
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
        data.put("gameRenderConfigUrl", self + RENDER_CONFIG_PATH);
        data.put("clientPublicKey", publicKeyOf(mClientKeys));
        ((Map<String, Object>) data.get("thirdAccountConfig")).put("apjPublicKey", publicKeyOf(mApjKeys));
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
        return mSentCodes.get("sms:" + countryCode + " " + phoneNumber);
    }

    /**
     * The code last mailed to the address (by the SDK's server, or by A+ Japan when apj is true)
     * and not used yet.
     */
    public synchronized String getEmailCode(String email, boolean apj) {
        return mSentCodes.get((apj ? "apj:" : "email:") + email.trim().toLowerCase());
    }

    private void addAccount(String account, int loginType, String password) {
        String uid = mAccountUids.get(account);
        if (uid == null) {
            uid = newAccount(account, loginType).uid;
        }
        mPasswords.put(uid, password);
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
        mSentCodes.put(to, String.format("%06d", mRandom.nextInt(1000000)));
        return null;
    }

    private Object sendEmailCode(String value) throws ApiError {
        String email = emailOf(value);
        sendCode("email:" + email);
        return map("email", email);
    }

    /**
     * The code must be the one last sent to the receiver; it is used up.
     */
    private void useCode(String to, String code) throws ApiError {
        String sent = mSentCodes.get(to);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(CODE_CAPTCHA_ERROR, "verification code error");
        }
        mSentCodes.remove(to);
    }

    private Object passwordExist(String account) {
        String uid = mAccountUids.get(account);
        return map("exist", uid != null && mPasswords.containsKey(uid) ? 1 : 0);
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
        String password = uid == null ? null : mPasswords.get(uid);
        if (password == null || !password.equals(decrypt(mClientKeys, encrypted))) {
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
    private Object thirdLogin(Map<String, String> p) throws ApiError {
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

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The public key as the client reads it: X.509, Base64.
     */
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
}
