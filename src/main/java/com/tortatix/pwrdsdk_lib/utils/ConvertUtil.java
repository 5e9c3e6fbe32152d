/*
 * Translates between the server's numeric login-type ids and the client-side strings for each
 * login type: login and record type names, logo and label resource names, and click event names. A
 * static SparseArray, filled once at class load, maps each id to an entry of the private
 * ThirdTypeInfo enum. Each id lookup reads one field of that entry and logs and returns an empty
 * string for an unknown id. Share-platform ids are handled by separate switches instead. The
 * remaining helpers copy bean fields into other bean types, turn an IP location into a map, filter
 * login-type lists down to supported ids and pick a platform id from SdkConfig.
 */
package com.tortatix.pwrdsdk_lib.utils;

import sdk.common.core.SdkContext;
import sdk.common.core.res.ResourceUtil;
import sdk.common.core.util.Logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.IpLocationResult;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.config.SdkConfig;
import com.tortatix.pwrdsdk_login.ThirdLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConvertUtil {

    // server login type id -> client side info of that login type
    private static SparseArray<ThirdTypeInfo> thirdTypeMap = new SparseArray<>();

    static {
        // SparseArray.append falls back to a normal sorted insert when a key is smaller than the
        // largest one so far, so the out-of-order keys 4 and 3 still end up in ascending order.
        thirdTypeMap.append(0, ThirdTypeInfo.GUEST);
        thirdTypeMap.append(1, ThirdTypeInfo.FACEBOOK);
        thirdTypeMap.append(2, ThirdTypeInfo.GOOGLE);
        thirdTypeMap.append(5, ThirdTypeInfo.GOOGLE_PLAY);
        thirdTypeMap.append(7, ThirdTypeInfo.PHONE);
        thirdTypeMap.append(9, ThirdTypeInfo.VK);
        thirdTypeMap.append(10, ThirdTypeInfo.NAVER);
        thirdTypeMap.append(4, ThirdTypeInfo.LINE);
        thirdTypeMap.append(12, ThirdTypeInfo.WECHAT);
        thirdTypeMap.append(3, ThirdTypeInfo.TWITTER);
        thirdTypeMap.append(13, ThirdTypeInfo.MIGRATE);
        thirdTypeMap.append(14, ThirdTypeInfo.YANDEX);
        thirdTypeMap.append(15, ThirdTypeInfo.MAILRU);
        thirdTypeMap.append(16, ThirdTypeInfo.INFIPLAY);
        thirdTypeMap.append(17, ThirdTypeInfo.HW);
    }

    /**
     * Reverse lookup by a linear scan comparing against each entry's loginType, e.g. "gp" gives 5
     * and "ge" gives 0. The comparison is case-sensitive, so "weChat" gives -1, and so does any
     * unknown string, with a debug log. A null argument throws NullPointerException from equals.
     * The loop doesn't stop at a match, but the loginType values are all distinct, so at most one
     * entry can match.
     */
    public static int loginTypeToServerType(String loginType) {
        int serverType = -1;
        for (int i = 0, length = thirdTypeMap.size(); i < length; i++) {
            if (loginType.equals(thirdTypeMap.valueAt(i).loginType)) {
                serverType = thirdTypeMap.keyAt(i);
            }
        }
        if (serverType == -1) Logger.debug("-----------ConvertUtil----------clientToServer unknown serverType : " + loginType);
        return serverType;
    }

    /**
     * Returns the loginEvent of the entry for the id, e.g. 5 gives "clickGpLoginButton"; an id
     * without an entry logs and gives "" rather than null.
     */
    public static String getLoginEventName(int serverType) {
        ThirdTypeInfo thirdTypeInfo = thirdTypeMap.get(serverType, null);
        if (thirdTypeInfo == null) {
            Logger.debug("-----------ConvertUtil----------server2ClickLoginEventName unknown serverType : " + serverType);
            return "";
        }
        return thirdTypeInfo.loginEvent;
    }

    /**
     * Returns a resource name, not a resolved image, e.g. 7 gives "global_lib_login_phone";
     * unknown ids give "".
     */
    public static String getTypeLogoName(int serverType) {
        ThirdTypeInfo thirdTypeInfo = thirdTypeMap.get(serverType, null);
        if (thirdTypeInfo == null) {
            Logger.debug("server2ClientImgName unknown serverType : " + serverType);
            return "";
        }
        return thirdTypeInfo.typeLogo;
    }

    /**
     * Also returns a string resource name for the caller to resolve, e.g. 13 gives
     * "global_lib_migrate_code_text".
     */
    public static String getTypeName(int serverType) {
        ThirdTypeInfo thirdTypeInfo = thirdTypeMap.get(serverType, null);
        if (thirdTypeInfo == null) {
            Logger.debug("server2ClientTextName unknown serverType : " + serverType);
            return "";
        }
        return thirdTypeInfo.typeName;
    }

    /**
     * Inverse of loginTypeToServerType for known ids:
     * serverToLoginType(loginTypeToServerType("vk")) gives back "vk". An unknown id gives "",
     * which loginTypeToServerType would turn into -1.
     */
    public static String serverToLoginType(int serverType) {
        ThirdTypeInfo thirdTypeInfo = thirdTypeMap.get(serverType, null);
        if (thirdTypeInfo == null) {
            Logger.debug("-----------ConvertUtil----------serverToClient unknown serverType : " + serverType);
            return "";
        }
        return thirdTypeInfo.loginType;
    }

    /**
     * recordType equals loginType for every entry except WECHAT, so for 12 this returns "weChat"
     * while serverToLoginType returns "wechat".
     */
    public static String serverToRecordType(int serverType) {
        ThirdTypeInfo thirdTypeInfo = thirdTypeMap.get(serverType, null);
        if (thirdTypeInfo == null) {
            Logger.debug("-----------ConvertUtil----------serverToRecord unknown serverType : " + serverType);
            return "";
        }
        return thirdTypeInfo.recordType;
    }

    /**
     * Share ids are switched on directly rather than looked up in thirdTypeMap. Ids 1, 3, 9 and 12
     * give the same strings as the login records for those ids, but 16 gives "ins" here, while
     * thirdTypeMap maps 16 to INFIPLAY. Any other id logs and returns "".
     */
    public static String sharePlatformToShareType(int sharePlatform) {
        String shareType = "";

        switch (sharePlatform) {
            case 1: shareType = "fb"; break;
            case 3: shareType = "twitter"; break;
            case 12: shareType = "weChat"; break;
            case 9: shareType = "vk"; break;
            case 16: shareType = "ins"; break;
            default: Logger.debug("sharePlatform2ShareTypeStr unknown sharePlatform : " + sharePlatform); break;
        }
        return shareType;
    }

    /**
     * Covers the same five share ids as sharePlatformToShareType and returns "" for any other id.
     */
    public static String getShareUninstallHint(Context context, int sharePlatform) {
        String uninstallHint = "";
        // The context is rewrapped with the locale chosen by LocaleContextUtil before any lookup,
        // so the hint is resolved in that locale rather than the original context's configuration.
        context = LocaleContextUtil.createLocaleContext(context, LocaleContextUtil.getLocale(context));
        switch (sharePlatform) {
            case 1:
                uninstallHint = ResourceUtil.getString(context, "global_share_no_fb_hint"); break;
            case 3:
                uninstallHint = ResourceUtil.getString(context,"global_share_no_tw_hint"); break;
            case 12:
                uninstallHint = ResourceUtil.getString(context,"global_share_no_wx_hint"); break;
            case 9:
                uninstallHint = ResourceUtil.getString(context,"global_share_no_vk_hint"); break;
            case 16:
                uninstallHint = ResourceUtil.getString(context,"global_share_no_ins_hint"); break;
            default:
                Logger.debug("sharePlatform2UninstallStr unknown sharePlatform : " + sharePlatform); break;
        }
        return uninstallHint;
    }

    /**
     * GUEST's bindEvent is empty, so id 0 returns "" just as an unknown id does, but without the
     * debug log.
     */
    public static String getBindEventName(int type) {
        ThirdTypeInfo thirdTypeInfo = thirdTypeMap.get(type, null);
        if (thirdTypeInfo == null) {
            Logger.debug("-----------ConvertUtil----------server2ClickBindEventName unknown type : " + type);
            return "";
        }
        return thirdTypeInfo.bindEvent;
    }

    /**
     * Only id 12 gets a hint, using the same resource key as case 12 of getShareUninstallHint; the
     * locale context is still built for every other id, which then gets "".
     */
    public static String getWeChatUninstallHint(Context context, int sharePlatform) {
        context = LocaleContextUtil.createLocaleContext(context, LocaleContextUtil.getLocale(context));
        return sharePlatform == 12 ?
                ResourceUtil.getString(context,"global_share_no_wx_hint") : "";
    }

    /**
     * Returns null, not an empty list, for null or empty input, so callers must null-check.
     * Otherwise it builds one new UserInfo.ThirdUser per element, in the same order, copying
     * avatar, third id and uid as they are.
     */
    public static List<UserInfo.ThirdUser> convertThirdUsers(List<LoginBean.ThirdUser> thirdUsers) {
        if (thirdUsers == null || thirdUsers.isEmpty()) return null;

        List<UserInfo.ThirdUser> thirdUsersList = new ArrayList<>();
        for (LoginBean.ThirdUser user : thirdUsers) {
            UserInfo.ThirdUser thirdUser = new UserInfo.ThirdUser();
            thirdUser.setAvatar(user.getAvatar());
            thirdUser.setThirdId(user.getThirdId());
            thirdUser.setUid(user.getUid());
            // The type is stored as text through String.valueOf, e.g. a type of 2 becomes "2".
            thirdUser.setThirdType(String.valueOf(user.getThirdType()));
            thirdUsersList.add(thirdUser);
        }
        return thirdUsersList;
    }

    /**
     * Never returns null: a null result gives an empty map. Each of the four fields is put only
     * when TextUtils.isEmpty is false, so a missing or empty value shows up as an absent key,
     * never as an empty string; e.g. a result with only country and city set gives a two-entry
     * map.
     */
    public static HashMap<String, String> ipLocationToMap(IpLocationResult result) {
        HashMap<String, String> map = new HashMap<>();
        if (result == null) return map;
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
        return map;
    }

    /**
     * In XML config mode the argument is ignored and the ids come from
     * GetConfigBean.getLoginTypesFormXml(). Otherwise the argument is used, and null or empty
     * gives a new empty list. In both branches ids without a thirdTypeMap entry are dropped with a
     * log, while order and duplicates are kept, e.g. [0, 6, 2, 2] becomes [0, 2, 2].
     */
    public static List<Integer> filterSupportedLoginTypes(List<Integer> loginTypes) {
        if (SdkConfig.isXmlConfigMode(SdkContext.getContext())) {
            ArrayList<Integer> unDealtInList = GetConfigBean.getLoginTypesFormXml();
            List<Integer> dealtOutList = new ArrayList<>(unDealtInList.size());
            for (Integer item : unDealtInList) {
                if (thirdTypeMap.get(item) != null) dealtOutList.add(item);
                else Logger.debug("-----------ConvertUtil----------processLoginTypeData " +
                        "current not support third login type : " + item);
            }

            return dealtOutList;
        } else {
            if (loginTypes == null || loginTypes.isEmpty()) {
                return new ArrayList<>(0);
            } else {
                List<Integer> dealtOutList = new ArrayList<>(loginTypes.size());
                for (Integer item : loginTypes) {
                    if (thirdTypeMap.get(item) != null) dealtOutList.add(item);
                    else Logger.debug("processLoginTypeData current not support " +
                            "third login type : " + item);
                }
                return dealtOutList;
            }
        }
    }

    /**
     * Copies six values one by one into a new ThirdInfo; a null argument throws
     * NullPointerException at the first getter.
     */
    public static ThirdInfo toThirdInfo(ThirdLoginInfo thirdLoginInfo) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdId(thirdLoginInfo.getThirdId());
        thirdInfo.setThirdAuthToken(thirdLoginInfo.getThirdAuthToken());
        thirdInfo.setThirdUsername(thirdLoginInfo.getThirdUsername());
        thirdInfo.setThirdEmail(thirdLoginInfo.getThirdEmail());
        thirdInfo.setThirdAvatar(thirdLoginInfo.getThirdAvatar());
        thirdInfo.setGoogleId(thirdLoginInfo.getGoogleId());
        return thirdInfo;
    }

    // platform id depends on the configured mode and channel type
    public static long getPlatformId() {
        // Checked first, so XML mode gives 14 whatever the channel type is.
        if (SdkConfig.isXmlConfigMode(SdkContext.getContext())) {
            return 14;
        } else if (SdkConfig.getChannelType(SdkContext.getContext()) == 0) {
            return 1;
        } else if (SdkConfig.getChannelType(SdkContext.getContext()) == 1) {
            return 11;
        }
        return 1;
    }

    /**
     * One entry per supported login type, holding six strings in constructor order: loginType (the
     * client string matched by loginTypeToServerType), recordType, logo resource name, label
     * resource name, login click event and bind click event. Except for GUEST, PHONE and MIGRATE,
     * every entry's loginType equals one of the LoginType constants.
     */
    private enum ThirdTypeInfo {
        GUEST("ge",
                "ge", "global_lib_login_guest_logo",
                "global_lib_view_login_guest_text","clickGuestButton", ""),
        FACEBOOK("fb",
                "fb", "global_lib_login_facebook_logo",
                "global_lib_view_login_facebook_text", "clickFbLoginButton", "clickFbBindButton" ),
        GOOGLE("google",
                "google", "global_lib_login_google_logo",
                "global_lib_view_login_google_text", "clickGoogleLoginButton", "clickGoogleBindButton"),
        GOOGLE_PLAY("gp",
                "gp", "global_lib_login_google_play_logo",
                "global_lib_view_login_google_play_text", "clickGpLoginButton", "clickGooglePlayBindButton"),
        PHONE("phone",
                "phone", "global_lib_login_phone",
                "global_lib_view_login_phone_text", "clickPhoneLoginButton", "clickPhoneBindButton"),
        VK("vk",
                "vk", "global_lib_login_vk_logo",
                "global_lib_view_login_vk_text", "clickVkLoginButton", "clickVkBindButton"),
        NAVER("naver",
                "naver", "global_lib_login_naver_logo",
                "global_lib_view_login_naver_text", "clickNaverLoginButton", "clickNaverBindButton"),
        LINE("line",
                "line", "global_lib_login_line_logo",
                "global_lib_view_login_line_text", "clickLineLoginButton", "clickLineBindButton"),
        WECHAT("wechat",
                "weChat", "global_lib_login_wechat_logo",
                "global_lib_view_login_wechat_text", "clickWeChatLoginButton", "clickWeChatBindButton"),
        TWITTER("twitter",
                "twitter", "global_lib_login_twitter_logo",
                "global_lib_view_login_twitter_text", "clickTwitterLoginButton", "clickTwitterBindButton"),
        MIGRATE("migrate",
                "migrate", "global_lib_login_migrate_logo",
                "global_lib_migrate_code_text", "clickMigrateCodeLoginButton", "clickSetMigrateCodeButton"),
        YANDEX("yandex",
                "yandex", "global_lib_login_yandex_logo",
                "global_lib_view_login_yandex_text", "clickYandexLoginButton", "clickYandexBindButton"),
        MAILRU("mailru",
                "mailru", "global_lib_login_mail_ru_logo",
                "global_lib_view_login_mail_ru_text", "clickMailruLoginButton", "clickMailruBindButton"),
        INFIPLAY("infiplay",
                "infiplay", "global_lib_login_infi_play_logo",
                "global_lib_view_login_infi_play_text", "clickInfiPlayLoginButton", "clickInfiPlayBindButton"),

        HW("huawei",
                "huawei", "global_lib_login_hw_logo",
                "global_lib_view_login_hw_text", "clickHuaweiLoginButton", "clickHuaweiBindButton");

        /**
         * Private, but ConvertUtil's lookups read these directly, since the enclosing class can
         * access the private members of its nested enum.
         */
        private String loginType;
        private String recordType;
        private String typeLogo;
        private String typeName;
        private String loginEvent;
        private String bindEvent;

        ThirdTypeInfo(String loginType, String recordType, String typeLogo, String typeName, String loginEvent, String bindEvent) {
            this.loginType = loginType;
            this.recordType = recordType;
            this.typeLogo = typeLogo;
            this.typeName = typeName;
            this.loginEvent = loginEvent;
            this.bindEvent = bindEvent;
        }
    }
}
