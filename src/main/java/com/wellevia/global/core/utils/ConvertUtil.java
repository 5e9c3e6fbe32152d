/*
 * Maps the server's integer account types to client-side metadata: login-type string, record name,
 * logo and label resource names, and click event names. A static SparseArray, keyed by server type
 * and filled once in the static block, supplies this data through ThirdTypeInfo constants. The
 * server-to-client lookups return "" and log an error for unknown types. clientToServer reverses
 * the map by a linear scan. Other helpers filter login-type lists, turn share-platform codes into
 * hint text or display names, copy login beans into ThirdInfo and ThirdUser, serialise account
 * lists to JSON, and choose a channel id from payment settings.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.NetworkUtils;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.login.ThirdLoginResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回类型对应名称等转换类<br>
 */
public class ConvertUtil {

    /**
     * Written only in the static block below. SparseArray.append accepts keys out of ascending
     * order (e.g. 20 after 25) and still keeps the array sorted, so index order in clientToServer
     * is ascending key order.
     */
    private static SparseArray<ThirdTypeInfo> typeMap = new SparseArray<>();

    static {
        // 24 keys map to 24 distinct constants. Codes without an entry, such as 6, 21 and 22, make
        // every lookup return null.
        typeMap.append(0, ThirdTypeInfo.GUEST);
        typeMap.append(1, ThirdTypeInfo.FACEBOOK);
        typeMap.append(2, ThirdTypeInfo.GOOGLE);
        typeMap.append(5, ThirdTypeInfo.GOOGLE_PLAY);
        typeMap.append(7, ThirdTypeInfo.PHONE);
        typeMap.append(8, ThirdTypeInfo.EMAIL);
        typeMap.append(11, ThirdTypeInfo.APPLE);
        typeMap.append(9, ThirdTypeInfo.VK);
        typeMap.append(10, ThirdTypeInfo.NAVER);
        typeMap.append(4, ThirdTypeInfo.LINE);
        typeMap.append(12, ThirdTypeInfo.WECHAT);
        typeMap.append(3, ThirdTypeInfo.TWITTER);
        typeMap.append(13, ThirdTypeInfo.MIGRATE);
        typeMap.append(14, ThirdTypeInfo.YANDEX);
        typeMap.append(15, ThirdTypeInfo.MAILRU);
        typeMap.append(16, ThirdTypeInfo.INFIPLAY);
        typeMap.append(17, ThirdTypeInfo.HW);
        typeMap.append(18, ThirdTypeInfo.SHARE_CODE);
        typeMap.append(19, ThirdTypeInfo.HONOR);
        typeMap.append(24, ThirdTypeInfo.APJ);
        typeMap.append(25, ThirdTypeInfo.CR);
        typeMap.append(20, ThirdTypeInfo.STEAM);
        typeMap.append(26, ThirdTypeInfo.GUST_PASSWORD);
        typeMap.append(23, ThirdTypeInfo.PLAYSTATION);
    }

    /* 分享码、继承码、游客类型不支持绑定 */
    public static boolean isBindTypeSupport(int type) {
        // Share code (18), migrate (13) and guest (0) are rejected before the lookup and without a
        // log. Any other known code returns true, e.g. 7; an unknown code such as 6 logs and
        // returns false.
        if (type == 18 || type == 13 || type == 0) {
            return false;
        }

        ThirdTypeInfo typeInfo = typeMap.get(type, null);
        if (typeInfo == null) {
            LogUtils.logError("-----------ConvertUtil----------isBindTypeSupport do not support serverType : " + type);
            return false;
        }

        return true;
    }

    /**
     * GUEST and SHARE_CODE have an empty bind event, so "" does not by itself mean the type is
     * unknown.
     */
    public static String server2ClickBindEventName(int serverType) {
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("-----------ConvertUtil----------server2ClickBindEventName unknown type : " + serverType);
            return "";
        }
        return typeInfo.bindEvent;
    }

    /**
     * Returns the click event name for login, e.g. 1 gives "clickFbLoginButton".
     */
    public static String server2ClickLoginEventName(int serverType) {
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("-----------ConvertUtil----------server2ClickLoginEventName unknown serverType : " + serverType);
            return "";
        }
        return typeInfo.loginEvent;
    }

    // 客户端定义类型转服务器类型
    public static int clientToServer(String clientType) {
        // The scan visits every entry and keeps the last match; since loginType strings are all
        // distinct, at most one entry matches. Example: "gp" gives 5, and "abc" stays -1 and is
        // logged. A null clientType throws NullPointerException at equals.
        int serverType = -1;
        for (int index = 0; index < typeMap.size(); index++) {
            if (clientType.equals(typeMap.valueAt(index).loginType)) {
                serverType = typeMap.keyAt(index);
            }
        }

        if (serverType == -1) {
            LogUtils.logError("-----------ConvertUtil----------clientToServer unknown serverType : " + clientType);
        }
        return serverType;
    }

    // 获取服务器类型对应的显示名称
    public static String server2ClientTextName(int serverType) {
        // Returns a resource name such as "global_lib_bind_google", not resolved display text.
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("server2ClientTextName unknown serverType : " + serverType);
            return "";
        } else {
            return typeInfo.bindName;
        }
    }

    /**
     * 获取服务器⾄⻚⾯ logo 的映射
     */
    public static String server2ClientLogoName(int serverType) {
        // Returns the logo resource name, e.g. 2 gives "global_common_login_google_logo".
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("server2ClientImgName unknown serverType : " + serverType);
            return "";
        } else {
            return typeInfo.typeLogo;
        }
    }

    /* 服务器类型对应名称--账号登录*/
    public static String server2ClientLoginTextName(int serverType) {
        // Returns the login-label resource name, e.g. 8 gives "global_lib_login_email".
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("server2ClientTextName unknown serverType : " + serverType);
            return "";
        } else {
            return typeInfo.loginName;
        }
    }

    // 服务器类型转客户端
    public static String serverToClient(int serverType) {
        // Inverse of clientToServer, e.g. 1 gives "fb" and 5 gives "gp".
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("-----------ConvertUtil----------serverToClient unknown serverType : " + serverType);
            return "";
        }
        return typeInfo.loginType;
    }

    // 服务器类型转记录文件字符串
    public static String serverToRecord(int serverType) {
        // Record names can differ from login types, e.g. 3 gives "X" while its login type is
        // "twitter".
        ThirdTypeInfo typeInfo = typeMap.get(serverType, null);
        if (typeInfo == null) {
            LogUtils.logError("-----------ConvertUtil----------serverToRecord unknown serverType : " + serverType);
            return "";
        }
        return typeInfo.recordType;
    }

    /**
     * 获取微信卸载后的文案
     */
    public static String getWeChatUninstallHint(Context context, int type) {
        // The context is rewrapped in the app's own locale, so the hint follows the app language
        // setting. Only WeChat (12) gets text; every other type returns "".
        Context wrapContext = LanguageUtil.updateContextLocale(context, LanguageUtil.getAppLocale(context));
        String hint = "";
        if (type == 12) {
            hint = ResourceHelper.getString(wrapContext, "global_share_no_wx_hint");
        }
        return hint;
    }


    /**
     * 判断是否是有效的渠道
     */
    public static List<Integer> processLoginTypeData(List<Integer> list) {
        // Null or empty input yields a new empty list, never null.
        if (list == null || list.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<Integer> results = new ArrayList<>(list.size());
        for (Integer type : list) {
            // Codes absent from typeMap are dropped with a warning; input order is kept, and
            // duplicates pass through.
            if (typeMap.get(type) == null) {
                LogUtils.logWarn("processLoginTypeData current not support third login type : " + type);
                continue;
            }
            // Below API 23, Google (2) and Google Play (5) are dropped when GMS is unavailable. On
            // API 23 and above they are kept whether or not GMS is present.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && (type == 2 || type == 5)
                && !NetworkUtils.isGmsAvailable(AppContextHolder.getContext())) {
                LogUtils.logInfo("SDK_INT = " + Build.VERSION.SDK_INT + " and no gms, ignore gp");
                continue;
            }
            results.add(type);
        }
        return results;
    }
    
    public static HashMap<String, String> ipLocationToMap(IpLocationResult result) {
        // A null result gives an empty map. Blank fields are skipped, so any of the five keys may
        // be absent.
        HashMap<String, String> map = new HashMap<>(8);
        if (null == result) {
            return map;
        }
        if (!TextUtils.isEmpty(result.getCountryAbbr())) {
            map.put("countryAbbr", result.getCountryAbbr());
        }
        if (!TextUtils.isEmpty(result.getCountry())) {
            map.put("country", result.getCountry());
        }
        if (!TextUtils.isEmpty(result.getProvince())) {
            map.put("province", result.getProvince());
        }
        if (!TextUtils.isEmpty(result.getCity())) {
            map.put("city", result.getCity());
        }
        if (!TextUtils.isEmpty(result.getIp())) {
            map.put("ip", result.getIp());
        }
        return map;
    }

    public static String sharePlatform2UninstallStr(Context context, int sharePlatform){
        String info;
        // Share-platform codes share numbers with login types but not meanings: 16–19 here are
        // Instagram, TikTok, Telegram and Discord, not the typeMap entries. The text is resolved
        // in the app locale, and unknown codes give "" with an error log.
        Context wrapContext = LanguageUtil.updateContextLocale(context, LanguageUtil.getAppLocale(context));
        switch (sharePlatform) {
            case 1:
                info = ResourceHelper.getString(wrapContext, "global_share_no_fb_hint");
                break;
            case 12:
                info = ResourceHelper.getString(wrapContext, "global_share_no_wx_hint");
                break;
            case 3:
                info = ResourceHelper.getString(wrapContext, "global_share_no_tw_hint");
                break;
            case 9:
                info = ResourceHelper.getString(wrapContext, "global_share_no_vk_hint");
                break;
            case 4:
                info = ResourceHelper.getString(wrapContext, "global_share_no_line_hint");
                break;
            case 16:
                info = ResourceHelper.getString(wrapContext, "global_share_no_ins_hint");
                break;
            case 17:
                info = ResourceHelper.getString(wrapContext, "global_share_no_tiktok_hint");
                break;
            case 18:
                info = ResourceHelper.getString(wrapContext, "global_share_no_telegram_hint");
                break;
            case 19:
                info = ResourceHelper.getString(wrapContext, "global_share_no_discord_hint");
                break;
            default:
                info = "";
                LogUtils.logError("sharePlatform2UninstallStr unknown sharePlatform : " + sharePlatform);
        }
        return info;
    }

    /**
     * Uses the same codes as sharePlatform2UninstallStr but returns fixed English names without a
     * context, e.g. 3 gives "X". Unknown codes give "" and an error log.
     */
    public static String sharePlatform2ShareTypeStr(int sharePlatform){
        String info;
        switch (sharePlatform) {
            case 1:
                info = "Facebook";
                break;
            case 12:
                info = "WeChat";
                break;
            case 3:
                info = "X";
                break;
            case 9:
                info = "VK";
                break;
            case 4:
                info = "Line";
                break;
            case 16:
                info = "Instagram";
                break;
            case 17:
                info = "Tiktok";
                break;
            case 18:
                info = "Telegram";
                break;
            case 19:
                info = "Discord";
                break;
            default:
                info = "";
                LogUtils.logError("sharePlatform2ShareTypeStr unknown sharePlatform : " + sharePlatform);
        }
        return info;
    }

    /**
     * Copies field by field; getThirdToken fills thirdAuthToken and getThirdName fills
     * thirdUsername. The result must not be null.
     */
    public static ThirdInfo convertToThirdInfo(ThirdLoginResult result) {
        ThirdInfo info = new ThirdInfo();
        info.setThirdId(result.getThirdId());
        info.setThirdAuthToken(result.getThirdToken());
        info.setThirdUsername(result.getThirdName());
        info.setThirdEmail(result.getThirdEmail());
        info.setThirdAvatar(result.getThirdAvatar());
        info.setGoogleId(result.getGoogleId());
        info.setAppleIdToken(result.getAppleIdToken());
        info.setTwitterSecret(result.getTwitterSecret());
        info.setLineIdToken(result.getLineIdToken());
        info.setThirdCode(result.getThirdCode());
        info.setExtra(result.getExtra());
        return info;
    }

    /**
     * Returns null, not an empty list, for null or empty input, unlike processLoginTypeData. Each
     * entry becomes a new object, and its numeric third type is stored as text, e.g. 2 becomes
     * "2".
     */
    public static List<UserInfo.ThirdUser> convertThirdUserList(List<LoginBean.ThirdUser> thirdUserList) {
        if (thirdUserList == null || thirdUserList.isEmpty()) {
            return null;
        }

        List<UserInfo.ThirdUser> userlist = new ArrayList<>();
        for (LoginBean.ThirdUser thirdUser : thirdUserList) {
            UserInfo.ThirdUser user = new UserInfo.ThirdUser();
            user.setAvatar(thirdUser.getAvatar());
            user.setThirdId(thirdUser.getThirdId());
            user.setUid(thirdUser.getUid());
            user.setThirdType(String.valueOf(thirdUser.getThirdType()));
            user.setUsername(thirdUser.getUsername());
            user.setThirdEmail(thirdUser.getThirdEmail());
            userlist.add(user);
        }

        return userlist;
    }

    /**
     * Compares against literals, so null or any other string yields "unknown".
     */
    public static String mapProviderName(String type) {
        String value;
        if ("1".equals(type)) {
            value = "Google";
        } else if ("2".equals(type)) {
            value = "Microsoft";
        } else if ("3".equals(type)) {
            value = "Tencent";
        } else {
            value = "unknown";
        }
        return value;
    }

    /**
     * Each account becomes {"userId", "token", "loginType"}, and the array is returned as a
     * string. If a put fails, the partly filled object is still appended. A null list throws on
     * iteration.
     */
    public static String convertAccountList(List<AccountInfo> accountList) {
        JSONArray array = new JSONArray();
        for (AccountInfo account : accountList) {
            JSONObject object = new JSONObject();
            try {
                object.put("userId", account.getUid());
                object.put("token", account.getToken());
                object.put("loginType", account.getType());
            } catch (JSONException e) {
                LogUtils.logError("convertAccountList error=" + e.toString());
            }
            array.put(object);
        }
        return array.toString();
    }

    /**
     * Checks in priority order: Huawei pay gives 14, channel pay 19, gateway type 0 gives 1, and
     * gateway type 1 gives 11. Any other gateway type also falls back to 1.
     */
    public static long getChannelId() {
        if (Constant.isHuaweiPay(AppContextHolder.getContext())) {
            return 14L;
        } else if (Constant.isChannelPay(AppContextHolder.getContext())) {
            return 19L;
        } else if (Constant.getGatewayPayType(AppContextHolder.getContext()) == 0) {
            return 1L;
        } else if (Constant.getGatewayPayType(AppContextHolder.getContext()) == 1) {
            return 11L;
        }
        return 1L;
    }

    /**
     * Every constant is referenced exactly once from typeMap. A new constant is unreachable until
     * a server key is appended in the static block.
     */
    private enum ThirdTypeInfo {
        // 类型、记录名称、Logo 资源、登录名称、绑定名称、登录事件、绑定事件
        GUEST("ge","Guest", "global_common_login_guest_logo" ,
                "global_lib_login_guest", "global_lib_bind_guest","clickGuestButton",""),

        FACEBOOK("fb","Facebook", "global_common_login_facebook_logo",
                "global_lib_login_facebook", "global_lib_bind_facebook","clickFbLoginButton","clickFbBindButton"),

        GOOGLE("google","Google", "global_common_login_google_logo",
                "global_lib_login_google", "global_lib_bind_google","clickGoogleLoginButton","clickGoogleBindButton"),

        GOOGLE_PLAY("gp","GooglePlay", "global_common_login_google_play_logo",
                "global_lib_login_google_play", "global_lib_bind_google_play","clickGpLoginButton","clickGooglePlayBindButton"),

        PHONE("phone","Phone", "global_common_login_phone",
                "global_lib_login_phone", "global_lib_bind_phone","clickPhoneLoginButton","clickPhoneBindButton"),

        EMAIL("email","Email", "global_common_login_email",
                "global_lib_login_email", "global_lib_bind_email","clickEmailLoginButton","clickEmailBindButton"),

        APPLE("apple","Apple", "global_common_login_apple",
                "global_lib_login_apple", "global_lib_bind_apple","clickAppleLoginButton","clickAppleBindButton"),

        VK("vk","VK", "global_common_login_vk_logo",
                "global_lib_login_vk", "global_lib_bind_vk","clickVkLoginButton","clickVkBindButton"),

        NAVER("naver","Naver", "global_common_login_naver_logo",
                "global_lib_login_naver", "global_lib_bind_naver","clickNaverLoginButton","clickNaverBindButton"),

        LINE("line","Line", "global_common_login_line_logo",
                "global_lib_login_line", "global_lib_bind_line","clickLineLoginButton","clickLineBindButton"),

        WECHAT("wechat","WeChat", "global_common_login_wechat_logo",
                "global_lib_login_wechat", "global_lib_bind_wechat","clickWeChatLoginButton","clickWeChatBindButton"),

        TWITTER("twitter","X", "global_common_login_twitter_logo",
                "global_lib_login_twitter", "global_lib_bind_twitter","clickTwitterLoginButton","clickTwitterBindButton"),

        /**
         * Its bind event is for setting a migrate code, yet isBindTypeSupport rejects type 13
         * before any lookup.
         */
        MIGRATE("migrate","InheritCode", "global_common_login_migrate_logo",
                "global_lib_login_migrate_code", "global_lib_bind_migrate_code","clickMigrateCodeLoginButton","clickSetMigrateCodeButton"),

        YANDEX("yandex","Yandex", "global_common_login_yandex_logo",
                "global_lib_login_yandex", "global_lib_bind_yandex","clickYandexLoginButton","clickYandexBindButton"),

        MAILRU("mailru","MailRu", "global_common_login_mail_ru_logo",
                "global_lib_login_mail_ru", "global_lib_bind_mail_ru","clickMailruLoginButton","clickMailruBindButton"),

        INFIPLAY("infiplay","Infiplay", "global_common_login_infi_play_logo",
                "global_lib_login_infi_play", "global_lib_bind_infi_play","clickInfiPlayLoginButton","clickInfiPlayBindButton"),

        HW("huawei","Huawei", "global_common_login_hw_logo",
                "global_lib_login_hw", "global_lib_bind_hw","clickHuaweiLoginButton","clickHuaweiBindButton"),

        /**
         * Has no bind event, and isBindTypeSupport rejects type 18.
         */
        SHARE_CODE("shareCode","ShareCode", "global_common_login_share_code_logo",
                "global_lib_login_share_code", "global_lib_bind_share_code","clickShareCodeLoginButton",""),

        HONOR("honor","Honor", "global_common_login_honor_logo",
                "global_lib_login_honor", "global_lib_bind_honor","clickHonorLoginButton","clickHonorBindButton"),

        APJ("apj","APlus", "global_common_login_apj",
                "global_lib_login_apj", "global_lib_bind_apj","clickAPJLoginButton","clickAPJBindButton"),

        CR("cr","Crunchyroll", "global_common_login_cr",
                "global_lib_login_cr", "global_lib_bind_cr","clickCRLoginButton","clickCRBindButton"),

        STEAM("steam","Steam", "global_common_login_steam_logo",
                "global_lib_login_steam", "global_lib_bind_steam","clickSteamLoginButton","clickSteamBindButton"),

        GUST_PASSWORD("guest_password","guest_password", "global_common_login_guest_password_logo",
                "global_lib_login_guest_password", "global_lib_bind_guest_password","clickGuestPasswordLoginButton","clickGuestPasswordBindButton"),

        PLAYSTATION("playstation","playstation", "global_common_login_playstation_logo",
                "global_lib_login_playstation", "global_lib_bind_playstation","clickGuestPlayStationLoginButton","clickPlaystationBindButton");



        /**
         * Must stay unique across constants; clientToServer relies on it to find one server type.
         */
        private String loginType;
        private String recordType;
        private String typeLogo;
        private String loginName;
        private String bindName;
        private String loginEvent;
        private String bindEvent;

        ThirdTypeInfo(String loginType, String recordType, String typeLogo, String loginName, String bindName, String loginEvent, String bindEvent) {
            this.loginType = loginType;
            this.recordType = recordType;
            this.typeLogo = typeLogo;
            this.loginName = loginName;
            this.bindName = bindName;
            this.loginEvent = loginEvent;
            this.bindEvent = bindEvent;
        }
    }
}
