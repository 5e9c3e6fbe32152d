/*
 * Exposes the SDK to the game as one facade whose methods mostly forward to static helpers such as
 * BusinessPlatform, RecordPlatform, BindUserUIDPlatform, LifecyclePlatform, UserDataPlatform and
 * DebugPlatform. Most calls that touch UI, network or tracking are wrapped in
 * Activity.runOnUiThread. That call runs the task at once when the caller is already on the UI
 * thread and posts it otherwise, so such methods can return before the work happens, and results
 * come back only through the IGlobalSdkAPICallback callbacks. Getters and simple setters run on
 * the caller's thread instead. The shared state is the static isUiPlatform flag, read by logout
 * and gameAddCash, plus values stored in the SdkSessionManager singleton.
 */
package com.wellevia.global.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.wellevia.component.dl.DLComponent;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.global.base.update.config.AppConfigManager;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.ScreenBrightnessUtil;
import com.wellevia.global.core.bean.ActivityBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.BindRole;
import com.wellevia.global.core.bean.BindUserGameRole;
import com.wellevia.global.core.bean.BindUserUID;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.common.Constant;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.deeplink.DeepLinkHelper;
import com.wellevia.global.core.moudle.render.RenderConfigManager;
import com.wellevia.global.core.moudle.review.StoreReviewHelper;
import com.wellevia.global.core.platform.PushNotificationHelper;
import com.wellevia.global.core.platform.core.BindUserUIDPlatform;
import com.wellevia.global.core.platform.core.BusinessPlatform;
import com.wellevia.global.core.platform.core.DebugPlatform;
import com.wellevia.global.core.platform.core.LifecyclePlatform;
import com.wellevia.global.core.platform.core.RecordPlatform;
import com.wellevia.global.core.platform.core.UserDataPlatform;
import com.wellevia.global.core.utils.GlobalDeviceUtil;
import com.wellevia.global.core.utils.LanguageUtil;
import com.wellevia.global.core.web.ActivityConfig;
import com.wellevia.global.share.factory.ShareObj;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no instance fields; its only field, isUiPlatform, is static. Any instance therefore
 * behaves the same as any other, and nested classes group the string and int codes the game passes
 * in or compares against.
 */
public class GlobalSDKPlatform {

    /**
     * String tags for third-party account kinds. Some are abbreviations: FACEBOOK is "fb" and
     * GOOGLEPLAY is "gp". GOOGLE is the full word "google", so GOOGLE and GOOGLEPLAY are two
     * distinct tags and must not be mixed up.
     */
    public static final class THIRD_TYPE {
        public static final String FACEBOOK = "fb";
        public static final String GOOGLEPLAY = "gp";
        public static final String GOOGLE = "google";
        public static final String APPLE = "apple";
        public static final String TWITTER = "twitter";
        public static final String LINE = "line";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String VK = "vk";
        public static final String NAVER = "naver";
        public static final String MAILRU = "mailru";
        public static final String YANDEX = "yandex";
        public static final String WECHAT = "wechat";
        public static final String HW = "huawei";
        public static final String HONOR = "honor";
        public static final String APJ = "apj";
        public static final String GUEST_PASSWORD = "guest_password";
        public static final String INFIPLAY = "infiplay";
        public static final String PLAYSTATION = "playstation";
        public static final String STEAM = "steam";
        public static final String CR = "cr";
        public static final String SHARE_CODE = "shareCode";
    }

    /**
     * String tags for how a login was made. PHONE holds the same string, "phone", as
     * THIRD_TYPE.PHONE, so a bare string cannot tell which of the two classes it came from.
     */
    public static final class LOGIN_METHOD {
        public static final String TOKEN = "token";
        public static final String SHARE = "share";
        public static final String GUEST = "guest";
        public static final String PHONE = "phone";
        public static final String THIRD = "third";
    }

    /**
     * Int counterparts of the account kinds. RetentionPolicy.SOURCE drops the annotation at
     * compile time, while the int fields stay as compile-time constants. The numbers are not
     * contiguous: 6 and 21 are skipped. Code that maps these values to array positions by counting
     * would therefore be out of step.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ILoginType {
        /**
         * The only negative value, set apart from GUEST, which is 0.
         */
        int DEFAULT = -1;
        int GUEST = 0;
        int FACEBOOK = 1;
        int GOOGLE = 2;
        int TWITTER = 3;
        int LINE = 4;
        int GOOGLEPLAY = 5;
        int PHONE = 7;
        int EMAIL = 8;
        int VK = 9;
        int NAVER = 10;
        int APPLE = 11;
        int WECHAT = 12;
        int INHERIT_CODE = 13;
        int YANDEX = 14;
        int MAILRU = 15;
        int INFIPLAY = 16;
        int HW = 17;
        int SHARE_CODE = 18;
        int HONOR = 19;
        int STEAM = 20;
        int PC = 22;
        int PLAYSTATION = 23;
        int APJ = 24;
        int CR = 25;
        int GUEST_PASSWORD = 26;
    }

    /**
     * GUEST here is "ge", unlike LOGIN_METHOD.GUEST, which is "guest". THIRD is the same string as
     * LOGIN_METHOD.THIRD.
     */
    public static final class TYPE {
        public static final String GUEST = "ge";
        public static final String THIRD = "third";
    }

    /**
     * 语言国家码
     * 巴西 葡萄牙语：pt、西语：es、印尼语：in、英语：en、泰语：th、越南语：vi、
     * 俄语 ru
     */
    public static final class Languages {
        public static final String EN = "en";
        public static final String PT = "pt";
        public static final String ES = "es";
        public static final String IN = "in";
        public static final String TH = "th";
        public static final String VI = "vi";
        public static final String RU = "ru";
        public static final String FR = "fr";
        public static final String DE = "de";
        public static final String IT = "it";
        public static final String NL = "nl";
        public static final String PL = "pl";
        public static final String TR = "tr";
        public static final String JA = "ja";
        public static final String KO = "ko";
        public static final String AR = "ar";
        public static final String MS = "ms";
    }

    /**
     * State strings of the kind the trackGame... methods below take as their state argument. Those
     * methods forward whatever string they get and never check it against these constants.
     */
    public static final class RecorderState {
        public static final String BEGIN = "begin";
        public static final String ERROR = "error";
        public static final String SUCCESS = "success";
    }

    public static final class ID {
        public static final String UD_ID = "udid";
        public static final String AD_ID = "adid";
        public static final String ND_ID = "ndid";
        public static final String AF_ID = "af_id";
    }

    /**
     * logout below chooses only between UI_LOGOUT and GAME_LOGOUT, based on isUiPlatform. No
     * method in this class selects UI_SWITCH, NEW_GUEST or DELETE_USER.
     */
    public static final class LOGOUT_METHOD {
        public static final String GAME_LOGOUT = "game_logout"; // 游戏方调用登出接口导致的登出
        public static final String UI_LOGOUT = "ui_logout"; // sdk 界面点击登出导致的登出
        public static final String UI_SWITCH = "ui_switch";
        public static final String NEW_GUEST = "new_guest";
        public static final String DELETE_USER = "delete_user"; // 删除 user 信息
    }

    public static final class UserLocationInfo {
        public static final String IP = "ip";
        public static final String COUNTRY = "country";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String COUNTRY_ABBR = "countryAbbr";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
    }

    /**
     * Package-private constructor: instances can only be created from inside
     * com.wellevia.global.core.
     */
    GlobalSDKPlatform() {}

    /**
     * 初始化sdk
     */
    public void initSdk(Activity context , final IGlobalSdkAPICallback.IInitCallback icb , final IGlobalSdkAPICallback.ILoginCallback loginCb, final IGlobalSdkAPICallback.ILogoutCallback logOutCb) {
        // The three callbacks are handed to BusinessPlatform unchanged; this method checks none of
        // them for null. Because of the UI thread hop, initSdk may return before
        // BusinessPlatform.initSdk has run, so the game should wait for the init callback rather
        // than rely on the return.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.initSdk(context,icb,loginCb,logOutCb);
            }
        });
    }

    /**
     * 调用公共平台
     *
     * @param context
     */
    @Deprecated
    public void openCommunityByGame(Activity context) {
        // Deprecated. openCommunityByGameWithType is the variant that also takes a show type, a
        // content id and a callback.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the community; BusinessPlatform.terminateCommunity is the call that
                // closes it.
                BusinessPlatform.openCommunityByGame(context);
            }
        });
    }

    /**
     * 过审状态
     *
     * @return true 为过审
     */
    public boolean examinStatus(Context context) {
        // Runs synchronously on the caller's thread and returns BusinessPlatform.isExamining
        // exactly as it comes back.
        return BusinessPlatform.isExamining(context);
    }

    /**
     * 注册 sdk 推送
     */
    public void registerSdkPush(Context context, String roleid, String serverid) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Context was cast to Activity to reach runOnUiThread, so a Context that is
                // not an Activity throws ClassCastException in the caller's thread before this
                // task is ever queued.
                BusinessPlatform.registerSdkPush(context, roleid, serverid);
            }
        });
    }


    /**
     * 打开游戏 url
     *
     * @param activity
     * @param url
     */
    public void openUrlByGame(Activity activity, String url, boolean showNavbar) {
        // Passes null for the ActivityConfig builder. The overload taking a builder ends in the
        // same openWebConfig call with the builder filled in.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.openWebConfig(activity, null, url, showNavbar);
            }
        });
    }

    /**
     * 隐藏用户中心选项
     *
     * @param list
     */
    public void hideUserCenterWithOptions(List<Integer> list) {
        // Stored synchronously in the session singleton, with no thread hop. The list reference
        // goes to the session as given.
        SdkSessionManager.getInstance().setHiddenUserCenterOptions(list);
    }

    /**
     * 打开客服
     *
     * @param activity
     * @param serverId  服
     * @param roleId  角色id
     * @param roleName 角色名
     * @param showNavbar
     */
    public void openCustomerService(Activity activity, String serverId, String roleId, String roleName, boolean showNavbar) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwards the ids in the same order this method received them, unlike the
                // GarriMex methods.
                BusinessPlatform.openCustomerService(activity, serverId, roleId, roleName, showNavbar);
            }
        });
    }


    /**
     * 打开AIHelper
     *
     * @param activity
     * @param roleId   角色id
     * @param roleName 角色名称
     * @param serverId   服务器id
     * @param callback   回调
     */
    public void openGarriMexFAQS(Activity activity, String roleId, String roleName, String serverId, final IGlobalSdkAPICallback.IOpenGarriMexCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BusinessPlatform takes (serverId, roleId, roleName), not this method's order.
                BusinessPlatform.openGarriMexFaqs(activity, serverId, roleId, roleName, callback);
            }
        });
    }

    /**
     * 设置 aihelper 的信息
     * @param activity
     */
    public void addGarriMexParams(Activity activity, Map<String,String> params)  {
        // The lambda captures the map reference, not its contents. If the caller changes params
        // before the posted task runs, setExtraInfo receives the changed map.
        activity.runOnUiThread(() -> UserDataPlatform.setExtraInfo(params));
    }

    /**
     * 打开 AIHelper
     * @param activity
     * @param roleId 角色id
     * @param roleName 角色名称
     * @param serverId 服务器id
     * @param callback callback
     */
    public void openGarriMexElva(Activity activity, String roleId, String roleName, String serverId, final IGlobalSdkAPICallback.IOpenGarriMexCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // BusinessPlatform takes (serverId, roleId, roleName), not this method's order.
                BusinessPlatform.openGarriMexElva(activity, serverId, roleId, roleName, callback);
            }
        });
    }


    /**
     * 打开游戏内公告
     *
     * @param activity
     * @param showType
     */
    public void announcementBeforeLogin(Activity activity, int showType, final IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> announceCallBack) {
        //1是登陆前，2登陆后
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Role and server are passed as null; only announcementAfterLogin supplies them.
                // showType and the callback are forwarded unchanged.
                BusinessPlatform.getAnnouncement(activity, 1, showType, null, null, announceCallBack);
            }
        });
    }

    /**
     * Mirrors announcementBeforeLogin but passes mode 2 and forwards roleId and serverId, so the
     * announcement query can be scoped to a role on a server.
     */
    public void announcementAfterLogin(Activity activity, int showType, String roleId, String serverId, final IGlobalSdkAPICallback.ICommonCallBack<AnnounceList> announceCallBack) {
        //1是登陆前，2登陆后
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.getAnnouncement(activity, 2, showType, roleId, serverId, announceCallBack);
            }
        });
    }


    /**
     * 获取深度链接数据
     */
    public String getData(String key, boolean isObtainClipboard) {
        // DeepLinkHelper is asked first, using the caller's clipboard flag.
        String link = DeepLinkHelper.getDeepLinkData(key, isObtainClipboard);
        // TextUtils.isEmpty is true for both null and "", so either result falls back to
        // DLComponent, whose value is returned as is with the caller's flag.
        if (TextUtils.isEmpty(link)) {
            return DLComponent.getData(key, isObtainClipboard);
        }
        // When the helper did find a link, DLComponent is still called, with the clipboard flag
        // forced to true, and its return value is dropped. For example, if the helper yields "x",
        // getData(key, true) runs on DLComponent and "x" is returned.
        DLComponent.getData(key, true);
        return link;
    }

    /**
     * sdk 事件打点
     * @param context
     * @param eventKey
     * @param params
     */
    public void sdkTrackEvent(final Context context, final String eventKey, final Map<String, String> params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Context, event key and params reach RecordPlatform unchanged. The params map is
                // captured by reference, as in the other tracking calls.
                RecordPlatform.trackSdkEvent(context,eventKey,params);
            }
        });
    }

    /**
     * 广告事件打点
     * @param context
     * @param eventName
     * @param params
     */
    public void trackEventAD(Context context, String eventName, HashMap<String, Object> params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Context here serves only the thread hop. trackAdEvent receives just the
                // event name and params.
                RecordPlatform.trackAdEvent(eventName,params);
            }
        });
    }

    /**
     * 进入游戏场景
     * @param context
     * @param scene
     * @param period
     * @param hintMap
     */
    public void trackEventEnterGameScene(Context context, String scene, int period, Map<String, String> hintMap) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // period is forwarded as an int and hintMap by reference. Nothing here validates
                // the scene name.
                RecordPlatform.trackEnterGameScene(context,scene,period,hintMap);
            }
        });
    }


    /**
     * 退出游戏场景
     * @param context
     */
    public void trackEventExitGameScene(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Takes only the Context; nothing here pairs the call with an earlier enter-scene
                // call.
                RecordPlatform.trackExitGameScene(context);
            }
        });

    }
    /**
     * 角色登出
     * @param context
     * @param roleId 角色id
     * @param serverId 服务器id
     * @param vip
     * @param level 等级
     */
    public void trackEventRoleLogout(Context context, String roleId, String serverId, String vip, String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // vip and level travel as strings, so any numeric formatting is up to the caller.
                RecordPlatform.trackRoleLogout(context,roleId,serverId,vip,level);
            }
        });

    }


    /**
     * 角色创建
     * @param context
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    public void trackEventRoleCreate(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike role logout and role update, create also forwards the server ip and port,
                // both as strings.
                RecordPlatform.trackRoleCreate(context,roleId,serverId,vip,level,ip,port);
            }
        });

    }
    /**
     * 角色更新
     * @param context
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     */
    public void trackEventRoleUpdate(Context context, String roleId, String serverId, String vip, String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same argument set as role logout: no ip or port.
                RecordPlatform.trackRoleUpdate(context,roleId,serverId,vip,level);
            }
        });
    }

    /**
     * 角色登录
     * @param context
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    public void trackEventRoleLogin(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same seven arguments as role create, in the same order.
                RecordPlatform.trackRoleLogin(context,roleId,serverId,vip,level,ip,port);
            }
        });
    }

    /**
     * 角色登录错误
     * @param context
     * @param roleId
     * @param serverId
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    public void trackEventRoleLoginError(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same arguments as role login. Only the RecordPlatform entry point differs.
                RecordPlatform.trackRoleLoginError(context,roleId,serverId,vip,level,ip,port);

            }
        });


    }

    /**
     * @param context
     * @param extraDevice
     */
    public void trackEventAddExtraDeviceInfo(Context context,Map<String, String> extraDevice) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The extra device map is forwarded by reference when the posted task runs.
                RecordPlatform.trackExtraDeviceInfo(context,extraDevice);

            }
        });
    }



    public void shareOtherPlatforms(final Context context, final ShareObj shareObj, final IGlobalSdkAPICallback.IShareCallback iShareCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shareObj and the callback pass through unchanged. The outcome is reported by
                // BusinessPlatform through iShareCallback.
                BusinessPlatform.shareOtherPlatforms(context, shareObj, iShareCallback);
            }
        });
    }


    /**
     * 开启调试
     */
    @Deprecated
    public void startDebug() {
        // Deprecated. It turns logging on with no argument, whereas setDebug(boolean) below can
        // turn it either way.
        DebugPlatform.enableLog();
    }

    /**
     * 登出 sdk
     * @param context
     */
    public void logout(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isUiPlatform is read when the task runs, not when logout was called. true gives
                // "ui_logout" and false, the default for a static boolean, gives "game_logout".
                String method = GlobalSDKPlatform.isUiPlatform ? LOGOUT_METHOD.UI_LOGOUT : LOGOUT_METHOD.GAME_LOGOUT;
                // The method is stored in the session before BusinessPlatform.logout runs.
                // Anything that reads it from the session during that call therefore sees this
                // value rather than one left from an earlier logout.
                SdkSessionManager.getInstance().setLogoutMethod(method);
                BusinessPlatform.logout(context);
            }
        });
    }


    public void gameAddCash(final Context context, final String productId, final String gameOrderId, final String gameRoleId, final String gameServerId, final String gamePaySuccessUrl, final String gameExtraInfo, final IGlobalSdkAPICallback.IPayCallback payCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isUiPlatform is appended as the last argument and, like in logout, read at run
                // time. All order and role fields pass through unchanged.
                BusinessPlatform.gameAddCash(context, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, payCallback, GlobalSDKPlatform.isUiPlatform);
            }
        });
    }


    /**
     * 关闭debug 模式
     *
     * @param state
     */
    public void setDebug(boolean state) {
        // Synchronous, with no UI thread hop. The flag goes straight to
        // DebugPlatform.setLogEnabled.
        DebugPlatform.setLogEnabled(state);
    }

    /**
     * 设置导航栏是否可见
     *
     * @param state
     */
    public void setNavigationBarVisibility(boolean state) {
        // The state is forwarded to DebugPlatform.setDebugLogEnabled. No view or window is touched
        // in this method.
        DebugPlatform.setDebugLogEnabled(state);
    }

    /**
     * 关闭、打开调试通道功能
     *
     * @param state
     */
    public void setCheckTheme(boolean state) {
        // The state is forwarded to DebugPlatform.setDebugMode, synchronously.
        DebugPlatform.setDebugMode(state);
    }

    /**
     * sdk版本号
     *
     * @return
     */
    public String sdkVersion() {
        // A fixed literal returned on every call; nothing is read from configuration or the
        // package.
        return "4.22.0";
    }

    /**
     * 初始化
     *
     * @param activity
     * @param appID    【会话游戏方id，游戏唯一码】
     */
    public void setUpConfigAppID(Activity activity, String appID) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only appID reaches BusinessPlatform. The Activity is used solely for the thread
                // hop.
                BusinessPlatform.setConfigAppId(appID);
            }
        });
    }


    /**
     * 设置游戏设备 id
     */
    public void setGameDeviceId(String gameSign) {
        // Stored synchronously as the channel code in UserDataPlatform; the game sign is not
        // validated here.
        UserDataPlatform.setChannelCode(gameSign);
    }

    /**
     * zoneid and serverTimeZone are passed unchanged to both targets, and the Activity is also
     * handed to DfgaPlatform.
     */
    public void setGameServerTimezone(Activity activity, String zoneid, String serverTimeZone) {
        // Both updates run together on the UI thread. The session's game server values are written
        // before the value is forwarded to DfgaPlatform.
        activity.runOnUiThread(() -> {
            SdkSessionManager.getInstance().setGameServer(zoneid, serverTimeZone);
            DfgaPlatform.getInstance().setGameServerTimezone(activity, zoneid, serverTimeZone);
        });
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInfo getUserInfo(Context context) {
        // Synchronous. It returns whatever BusinessPlatform holds, so before login the result
        // depends entirely on BusinessPlatform.
        return BusinessPlatform.getUserInfo(context);
    }

    /**
     * 获取DFUniqueID
     *
     * @param context cxt
     * @return id map
     */
    public Map<String, String> getDFUniqueIDs(Context context) {
        // Synchronous. The id map comes straight from BusinessPlatform.getUniqueIds.
        return BusinessPlatform.getUniqueIds(context);
    }

    /**
     * @param context cxt
     * @return mediaId
     */
    public int getMediaId(Context context) {
        // Read from Constant on the caller's thread; the media id is not cached here.
        return Constant.getMediaId(context);
    }

    /**
     * @param context cxt
     * @return channelId
     */
    public int getPayChannelId(Context context) { return BusinessPlatform.getSdkConstant(context); }

    /**
     * 杀进程
     */
    public void killProcess() {
        // Delegates to BusinessPlatform.killSystem directly, with no thread hop or lifecycle call
        // first.
        BusinessPlatform.killSystem();
    }


    /**
     * 获取当前系统
     *
     * @return
     */
    public int getOsType() {
        // Returns GlobalDeviceUtil.getPlatformType as an int on the caller's thread.
        return GlobalDeviceUtil.getPlatformType();
    }

    /**
     * sdk 获取应用的 appid
     *
     * @param context
     * @return
     */
    public String getAppID(Activity context) {
        // The id held by AppConfigManager takes priority over the packaged configuration.
        String appId = AppConfigManager.getInstance().getAppId();
        // Null or empty both fall through, so an unset value and "" are treated alike. For
        // example, an empty manager value with appId "A" in the configuration returns "A".
        if (TextUtils.isEmpty(appId)) {
            // Reads the "appId" key through ConfigReader, which is why this method needs the
            // Activity.
            return ConfigReader.getConfigValue(context, "appId");
        }
        // Reached only with a non-empty id from AppConfigManager.
        return appId;
    }

    /**
     * Static, so it is shared by every instance. No method here assigns it, so it stays false, and
     * logout records "game_logout", until some code sets it to true.
     */
    public static boolean isUiPlatform;

    /**
     * 兑换码登录
     *
     * @param activity
     */
    public void loginByCDKey(final Activity activity, String serverId, final IGlobalSdkAPICallback.IActivateCodeCallback codeCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // serverId and the callback pass through; the activation result arrives through
                // codeCallback.
                BusinessPlatform.loginByCDKey(activity, serverId, codeCallback);
            }
        });
    }

    /**
     * 分发触摸事件
     *
     * @param ev
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // Forwarded synchronously on the caller's thread, with no UI hop, so the event is handled
        // while it is still being dispatched.
        LifecyclePlatform.onTouchEvent(ev);
    }

    /**
     * 设置语言
     *
     * @param context
     * @param locale
     */
    public void setLanguage(final Context context, final Locale locale) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Locale object is forwarded as given; nothing here maps it to one of the
                // Languages codes.
                BusinessPlatform.setLanguage(context, locale);
            }
        });
    }


    /**
     * 游戏资源解密事件统计打点
     *
     * @param context
     * @param state
     * @param errorMsg
     */
    public void trackGameResDecEvent(final Context context, final String state, final String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // state and errorMsg are forwarded as given. RecorderState lists the state
                // strings, but they are not enforced here.
                RecordPlatform.trackGameResDec(context,state,errorMsg);
            }
        });
    }

    /**
     * 游戏资源请求事件统计打点
     *
     * @param context
     * @param state
     * @param url
     * @param errorMsg
     */
    public void trackGameResReqEvent(final Context context, final String state, final String url, final String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the decryption event, plus the requested url.
                RecordPlatform.trackGameResReq(context,state,url,errorMsg);
            }
        });
    }

    /**
     * 服务器列表统计打点
     *
     * @param context
     * @param state
     * @param url
     * @param errorMsg
     */
    public void trackGameGetServerListEvent(final Context context, final String state, final String url, final String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same four arguments as the resource request event, sent to the server list
                // recorder.
                RecordPlatform.trackGameServerList(context,state,url,errorMsg);
            }
        });
    }

    /**
     * 资源更新事件统计打点
     *
     * @param context
     * @param state
     * @param url
     * @param errorMsg
     */
    public void trackGameUpdateAssetEvent(final Context context, final String state, final String url, final String errorMsg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same four arguments, sent to the asset update recorder.
                RecordPlatform.trackGameUpdateAsset(context,state,url,errorMsg);
            }
        });
    }

    /**
     * 获取 首选语言
     *
     * @param context
     * @return
     */
    public List<Locale> getLocalLanguages(Context context) {
        // Synchronous. The preferred locales come straight from BusinessPlatform.
        return BusinessPlatform.getLocalLanguages(context);
    }


    /**
     * 按系统语言翻译
     * @param context
     * @param source
     * @param itCallBack
     */
    public void translateBySdk(Activity context, String source, final IGlobalSdkAPICallback.ITranslateCallback itCallBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The target language is derived at run time from the system locale, through
                // LanguageUtil.getLanguageCode applied to LanguageUtil.getSystemLocale. It is then
                // passed with the source text to BusinessPlatform.translate.
                BusinessPlatform.translate(context,LanguageUtil.getLanguageCode(LanguageUtil.getSystemLocale()),source,itCallBack);
            }
        });
    }

    /**
     * 翻译为目标语言
     * @param context
     * @param targetLanguage
     * @param source
     * @param itCallBack
     */
    public void translateBySdk(Activity context,String targetLanguage, String source, final IGlobalSdkAPICallback.ITranslateCallback itCallBack) {
        // Unlike the overload above, this one does not hop to the UI thread;
        // BusinessPlatform.translate runs on the caller's thread with the given target language.
        BusinessPlatform.translate(context,targetLanguage,source,itCallBack);
    }

    /**
     * 通过 IP 获取地址信息
     * @param context
     * @param ip
     * @param api
     */
    public void getUserLocationInfo(Context context, String ip, IGlobalSdkAPICallback.IGetUserLocationInfoCallback api) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ip is forwarded to getUserLocationInfoByCode. Only the overload without an
                // ip calls getUserLocationInfo.
                BusinessPlatform.getUserLocationInfoByCode(context,ip,api);
            }
        });
    }

    /**
     * 获取当前地址信息
     * @param context
     * @param api
     */
    public void getUserLocationInfo(Context context, IGlobalSdkAPICallback.IGetUserLocationInfoCallback api) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No ip is supplied, so BusinessPlatform resolves the current location itself;
                // results come through api.
                BusinessPlatform.getUserLocationInfo(context,api);
            }
        });
    }


    /**
     * 获取设备信息
     * @param act
     * @return
     */
    public HashMap<String, String> getDeviceInfo(Context act) {
        // Synchronous. It returns the HashMap from BusinessPlatform as is.
        return BusinessPlatform.getDeviceInfo(act);
    }

    /**
     * 获取设备系统
     * @param act
     * @return
     */
    public String getDeviceSystem(Context act) {
        // Single-key lookup through BusinessPlatform.getDeviceInfoByKey. The key literal is the
        // only difference between this getter and the two after it.
        return BusinessPlatform.getDeviceInfoByKey(act,"dss");
    }

    /**
     * 获取设备模型
     * @param act
     * @return
     */
    public String getDeviceModel(Context act) {
        // Same lookup as getDeviceSystem, with a different fixed key.
        return BusinessPlatform.getDeviceInfoByKey(act,"dmd");
    }

    /**
     * 获取设备内存
     * @param act
     * @return
     */
    public String getDeviceRam(Context act) {
        // Same lookup again. The result is a String, not a number, whatever the unit.
        return BusinessPlatform.getDeviceInfoByKey(act,"mmr");
    }


    /**
     * 关闭公共平台
     *
     * @param context
     */
    public void terminateCommunity(Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The call that closes what openCommunityByGame opened.
                BusinessPlatform.terminateCommunity(context);
            }
        });
    }

    /**
     * Like openCommunityByGame, but it forwards showType, the long contentId, isTempFeedId and a
     * callback, and it is not deprecated.
     */
    public void openCommunityByGameWithType(Activity context, int showType, long contentId, boolean isTempFeedId, final IGlobalSdkAPICallback.INaverGameCallBack callBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusinessPlatform.openCommunityByGameWithType(context,showType,contentId,isTempFeedId,callBack);
            }
        });
    }


    /**
     * sdk 主动获取 角色列表
     */
    public void getRolesWithServerId(Activity context, String serverId, final IGlobalSdkAPICallback.ICommonCallBack<List<RoleBean>> callback) {
        // The role list arrives through the callback as a List of RoleBean; serverId scopes the
        // query.
        context.runOnUiThread(() -> BusinessPlatform.getRolesWithServerId(context,serverId,callback));
    }

    /**
     * 是否为调试模式
     */
    public boolean isDebugMode() {
        // Reads LogUtils.isDebug synchronously; none of the setters above are consulted here.
        return LogUtils.isDebug();
    }


    /**
     * 获取外部文件状态
     * @param activity
     */
    public void getExternalFilesStatus(Activity activity,String base64publicKey,final IGlobalSdkAPICallback.IGetExternalFilesCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Base64 public key string is forwarded unchanged; the result comes through
                // the callback.
                BusinessPlatform.getExternalFilesStatus(activity,base64publicKey,callback);
            }
        });
    }

    /**
     * Synchronous, with no UI thread hop. The map reference goes to BusinessPlatform as given.
     */
    public void setAdditionalData(Map<String, Object> additionalData) {
        BusinessPlatform.setAdditionalData(additionalData);
    }


    /**
     * 获取系统 platform
     *
     * @param activity
     * @param iGetPlatformCallback
     */
    public void getPlatForm(Activity activity, final IGlobalSdkAPICallback.ICommonCallBack<String> iGetPlatformCallback) {
        // The platform string is delivered through the callback, not returned.
        activity.runOnUiThread(() -> BusinessPlatform.getPlatform(activity,iGetPlatformCallback));
    }


    /**
     * 获取商品列表
     *
     * @param context
     * @param productIds
     * @param callback
     */
    public void getProductList(final Context context, ArrayList<String> productIds, final IGlobalSdkAPICallback.IGetProductsCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // productIds is an ArrayList forwarded by reference; the products arrive through
                // the callback.
                BusinessPlatform.getProductList(context,productIds,callback);
            }
        });
    }


    /*********************bind********************/
    /**
     * 查询绑定的用户角色
     */
    public void queryBindUserRole(Activity context, List<BindRole> infos, final IGlobalSdkAPICallback.ICommonCallBack<List<BindUserGameRole.Role>> callback) {
        // Each BindRole in infos is sent in one call; matched roles come back through the
        // callback.
        context.runOnUiThread(() -> BindUserUIDPlatform.queryBindUserRoles(context,infos,callback));
    }


    /**
     * 系统获取 绑定 账号
     *
     * @param activity
     * @param info
     * @param iICommonCallBack
     */
    public void bindUserUid(Activity activity, String info, final IGlobalSdkAPICallback.IBindUserUidCallBack iICommonCallBack) {
        // The info string is forwarded unchanged to bindUserAccount.
        activity.runOnUiThread(() -> BindUserUIDPlatform.bindUserAccount(activity,info,iICommonCallBack));

    }


    /**
     * 解绑定 账号
     *
     * @param activity
     * @param guid
     * @param uid
     * @param commonCallBack
     */
    public void unbindUserUID(Activity activity, String guid, String uid, final IGlobalSdkAPICallback.ICommonCallBack<Object> commonCallBack) {
        // Both guid and uid are needed to identify the binding to remove; the outcome arrives via
        // commonCallBack.
        activity.runOnUiThread(() -> BindUserUIDPlatform.unbindUid(activity,guid,uid,commonCallBack));
    }


    /**
     * 查询用户关联信息情况
     *
     * @param activity
     * @param infoCallback
     */
    public void queryAccountAssociatedInformation(Activity activity, final IGlobalSdkAPICallback.ICommonCallBack<List<BindUserUID.User>> infoCallback) {
        // No query arguments beyond the Activity; the associated users come back as a List of
        // BindUserUID.User.
        activity.runOnUiThread(() -> BindUserUIDPlatform.queryAssociatedUsers(activity,infoCallback));
    }

    /**
     * 检查权限 api
     *
     * @param activity
     * @param isShowSetting
     * @param tips
     * @param perms
     * @param callbacks
     */
    public void requestPermission(Activity activity, boolean isShowSetting, final String[] tips, final LinkedHashMap<String,String> perms, final IGlobalSdkAPICallback.IPermissionCallback callbacks) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // perms is a LinkedHashMap, so its entries iterate in insertion order; the tips
                // array is passed alongside it.
                BusinessPlatform.requestPermissions(activity,isShowSetting,tips,perms,callbacks);
            }
        });
    }

    /**
     * 单个权限申请
     * @param activity
     * @param isShowSetting
     * @param tips
     * @param permissionName
     * @param permissionManifest
     * @param callback
     */
    public void requestSinglePermission(Activity activity, boolean isShowSetting, final String[] tips, final String permissionName, final String permissionManifest , final IGlobalSdkAPICallback.ICommonCallBack<Integer> callback){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Single-permission variant. It takes the display name and the manifest permission
                // string separately and reports an Integer result through the callback.
                BusinessPlatform.requestPermissionsWithResult(activity,isShowSetting,tips,permissionName,permissionManifest,callback);
            }
        });
    }

    /**
     * Handles a deep link carried by the launch intent, synchronously. onNewIntent routes later
     * intents to handleDeepLinkWithShare instead.
     */
    public void onCreate(Activity context, Intent intent) {
        LifecyclePlatform.handleDeepLink(context,intent);
    }

    /**
     * 打开需要产品评论的地方
     *
     * @param context
     */
    public void requestStoreReview(Activity context) {
        // Synchronous, with no UI thread hop; any result is left to StoreReviewHelper.
        StoreReviewHelper.requestStoreReview(context);
    }

    /**
     * 应用内评分
     * @param context
     * @param commonCallBack
     */
    public void inAppRequestStoreReview(Activity context, final IGlobalSdkAPICallback.ICommonCallBack<Object> commonCallBack) {
        // In-app variant. The outcome is reported through commonCallBack rather than returned.
        StoreReviewHelper.requestInAppReview(context,commonCallBack);
    }

    /**
     * 获取推送状态 注意是 回调方式
     * @param context
     * @param commCallback
     */
    public void getPushNotificationEnabledWithCompletion(Activity context, final IGlobalSdkAPICallback.ICommonCallBack<Boolean> commCallback) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is delivered as a Boolean through commCallback; the method itself
                // returns nothing.
                PushNotificationHelper.queryPushState(context,commCallback);
            }
        });
    }

    /**
     * 开启关闭 推送功能
     * @param context
     * @param enable
     * @param callBack*/
    public void setPushNotificationEnabled(Activity context, boolean enable, final IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The enable flag is sent through setServerPushEnabled; the result comes back via
                // callBack.
                PushNotificationHelper.setServerPushEnabled(context,enable,callBack);
            }
        });
    }

    /**
     * 获取渲染配置文件路径
     * @param act
     * @return 配置文件路径
     */
    public String getRenderConfigFilePath(Activity act) {
       // Returns the path from RenderConfigManager synchronously, on the caller's thread.
       return RenderConfigManager.getConfigPath(act);
    }

    /*************************lifeListener ***********************************************/

    /**
     * resume
     *
     * @param context
     */
    public void onResume(Context context) {
        // Forwards to LifecyclePlatform.onAdjustResume.
        LifecyclePlatform.onAdjustResume(context);
    }

    /**
     * restart
     *
     * @param context
     */
    public void onRestart(Context context) {
        // Forwards to LifecyclePlatform.onAppResume, a different entry point from onResume.
        LifecyclePlatform.onAppResume(context);
    }

    /**
     * pause
     *
     * @param context
     */
    public void onPause(Context context) {
        // The Context parameter is not passed on; onAppPause takes no arguments.
        LifecyclePlatform.onAppPause();
    }

    /**
     * destory
     *
     * @param context
     */
    public void onDestroy(Context context) {
        // Hands the Context to LifecyclePlatform.initPlatform, synchronously.
        LifecyclePlatform.initPlatform(context);
    }

    /**
     * activityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // All four values are forwarded unchanged and synchronously, so activity results reach the
        // SDK in the order the activity receives them.
        LifecyclePlatform.handleActivityResult(activity,requestCode,resultCode,data);
    }

    /**
     * new Intent
     *
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        // Uses handleDeepLinkWithShare rather than the handleDeepLink used by onCreate.
        LifecyclePlatform.handleDeepLinkWithShare(activity, intent);
    }

    /**
     * The flag is forwarded to RecordPlatform.trackActivityVisible, with the Context cast to
     * Activity again inside the task.
     */
    public void setAnalyticsCollectionEnabled(Context context, boolean enable) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordPlatform.trackActivityVisible((Activity)context, enable);
            }
        });
    }

    /**
     * Opens the activity's page; the callback hears of its JS calls and its close.
     */
    public void getActivityDetails(Activity activity, RoleInfo roleInfo, ActivityBean activityBean,
                                   IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        // Passes null for the config builder; the overload below supplies one.
        activity.runOnUiThread(() -> BusinessPlatform.getActivityDetails(activity, null, roleInfo, activityBean, callback));
    }

    /**
     * @param activity
     * @param configBuilder
     * @param roleInfo
     * @param activityBean
     * @param callback
     */
    public void getActivityDetails(Activity activity, ActivityConfig.Builder configBuilder, RoleInfo roleInfo,
                                   ActivityBean activityBean, IGlobalSdkAPICallback.IGetActivityDetailCallback callback) {
        // Same as the overload above, but with the caller's ActivityConfig builder forwarded.
        activity.runOnUiThread(() -> BusinessPlatform.getActivityDetails(activity, configBuilder, roleInfo, activityBean, callback));
    }

    /**
     * The activities of the role, from the activity server.
     */
    public void getActivityList(Context context, RoleInfo roleInfo,
                                IGlobalSdkAPICallback.IGetActivityListCallback callback) {
        ((Activity) context).runOnUiThread(() -> BusinessPlatform.getActivityList(context, roleInfo, callback));
    }

    /**
     * @param activity
     * @param configBuilder
     * @param url
     * @param isShowNav
     */
    public void openUrlByGame(Activity activity, ActivityConfig.Builder configBuilder, String url, boolean isShowNav) {
        // Builder variant of openUrlByGame; the earlier overload passes null here.
        activity.runOnUiThread(() -> BusinessPlatform.openWebConfig(activity, configBuilder, url, isShowNav));
    }

    /**
     * pc 获取屏幕亮度
     * @param activity
     * @return
     */
    public float getScreenBrightness(Activity activity) {
        // Synchronous. It returns the float from ScreenBrightnessUtil.getBrightness directly.
        return ScreenBrightnessUtil.getBrightness(activity);
    }
    /**
     * pc 恢复屏幕控制权
     * @param activity
     */
    public void recoverScreenBrightness(Activity activity) {
        // Runs on the UI thread, like the setter below.
        activity.runOnUiThread(() -> ScreenBrightnessUtil.restoreBrightness(activity));
    }
    /**
     * pc 设置屏幕亮度
     * @param activity
     */
    public void setScreenBrightness(Activity activity , float brightness) {
        // The brightness float is forwarded unchanged; no range is checked here.
        activity.runOnUiThread(() -> ScreenBrightnessUtil.setBrightness(activity,brightness));
    }

    /**
     * 设置屏幕常亮状态
     * @param activity
     */
    public void switchScreenPermanentBrightnessState(Activity activity , boolean state) {
        // state picks which helper is posted: true enables permanent brightness and false disables
        // it. Each call posts exactly one task.
        if(state) {
            activity.runOnUiThread(() -> ScreenBrightnessUtil.enablePermanentBrightness(activity));
        } else {
            activity.runOnUiThread(() -> ScreenBrightnessUtil.disablePermanentBrightness(activity));
        }
    }

    /**
     * 兑换码验证
     * @param activity
     * @param roleId
     * @param zoneid
     * @param titleId
     * @param verificationCode
     * @param ckID
     * @param msg
     * @param callback
     */
    public void redeemCodeVerifyWithRoleId(Activity activity,String roleId , String zoneid , String titleId, String verificationCode ,String ckID ,String msg,IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
            // All six strings and the callback are forwarded in the order received.
            activity.runOnUiThread(() -> BusinessPlatform.redeemCodeVerify(activity,roleId,zoneid,titleId,verificationCode,ckID,msg,callback));

    }
    /**
     * 扫码登录
     * @param activity
     */
    public void scanCodeLogin(Activity activity) {
        // Takes no callback; nothing from the scan flow is returned here.
        activity.runOnUiThread(() ->  BusinessPlatform.scanCodeLogin(activity));
    }

    /**
     * @param activity
     * @param location
     * @param callBack
     */
    public void showSurveyUrl(Activity activity, String location, IGlobalSdkAPICallback.ISurveyCallback callBack) {
        // location is forwarded as given; the survey outcome comes through callBack.
        activity.runOnUiThread(() -> BusinessPlatform.showSurveyUrl(activity, location, callBack));
    }

    /**
     * 展示绑定界面
     * @param activity
     * @param callBack
     * @param isClosable
     */
    public void showBindView(Activity activity, IGlobalSdkAPICallback.IBindClose callBack, Integer isClosable) {
        // isClosable is a boxed Integer passed as is, so null reaches showBindByView unchanged.
        activity.runOnUiThread(() -> BusinessPlatform.showBindByView(activity,callBack,isClosable));
    }

    /**
     * 更新用户中心删除账号文案
     * @param text
     */
    public void updateUserCenterDeleteAccountText(String text) {
        // Stored synchronously in UserDataPlatform, with no thread hop.
        UserDataPlatform.setDeleteAccountText(text);
    }
}
