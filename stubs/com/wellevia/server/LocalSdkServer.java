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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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

import javax.imageio.ImageIO;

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
    /** A device, share code, login QR code or order the request names is unknown or not allowed. */
    public static final int CODE_NOT_FOUND = 40004;
    /** A third-party sign-in the provider did not issue (unknown or used code, wrong token). */
    public static final int CODE_THIRD_AUTH_REFUSED = 40021;
    /** A third-party account already bound to another user. */
    public static final int CODE_THIRD_BOUND = 40022;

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
    private HttpServer mServer;
    /** Codes the third parties issued and no login has redeemed yet: code → "type:thirdId". */
    private final Map<String, String> mThirdCodes = new HashMap<>();
    /** Third-party accounts and the user each one signs in: "type:thirdId" → uid. */
    private final Map<String, String> mThirdLinks = new HashMap<>();
    /** Access tokens the third parties issued: token → "type:thirdId". */
    private final Map<String, String> mThirdTokens = new HashMap<>();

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
        mHandlers.put("/c/api/user/third/login", (p, ex) -> thirdLogin(p));
        mHandlers.put("/c/api/user/guest/bind/third", (p, ex) -> thirdBind(p));
        mHandlers.put("/c/api/user/third/playstation/loginUrl", (p, ex) ->
                map("loginUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/third/playstation/login"));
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

    /**
     * Adds a field to the config answer from now on (null removes it), as the game's settings on
     * the real server would, e.g. "reissuePayTypes".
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
        data.put("proHostImapi", "pwmweb://third-login");
        data.put("gameRenderConfigUrl", self + RENDER_CONFIG_PATH);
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
}
