/*
 * Exposes the SDK's game-facing calls as one facade that forwards each call to the internal bridge
 * classes: SdkActions, SdkConfig, TrackingEvents, LifecycleHandler and DisplayConfig. Most calls
 * that take an Activity or Context wrap the delegate in runOnUiThread. From a background thread
 * the delegate is queued and the method returns before it runs; on the UI thread it runs at once.
 * Getters, domain and display setters and lifecycle hooks run directly on the caller's thread. The
 * static isUiPlatform flag is shared with PwrdSDKUIPlatform and changes what addCash, the activity
 * calls and logout receive or record. Nested classes hold string constants for languages, states,
 * id keys and login types.
 */
package com.tortatix.pwrdsdk_lib;

import sdk.base.common.log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.pwrdsdk_lib.api.PermissionRequest;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.internal.bridge.DisplayConfig;
import com.tortatix.pwrdsdk_lib.internal.bridge.LifecycleHandler;
import com.tortatix.pwrdsdk_lib.internal.bridge.SdkActions;
import com.tortatix.pwrdsdk_lib.internal.bridge.SdkConfig;
import com.tortatix.pwrdsdk_lib.internal.bridge.TrackingEvents;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class PwrdSDKPlatform implements PermissionRequest {
 // Static, so one value is shared by this class and its subclass. The shown code only ever sets it
 // to true, inside PwrdSDKUIPlatform.getInstance(). Each Runnable below reads it when it runs, not
 // when the call was made.
 protected static boolean isUiPlatform=false; // 判断当前是游戏接入层还是原生UI接入层
 // Package-private, so callers outside this package cannot create instances directly;
 // PwrdSDKUIPlatform depends on this to build its own instance.
 PwrdSDKPlatform() {
 }

 // Runs on the UI thread when called from addGarriMexParams.
 private static void setGarriMexParams(Map ps) {
  SdkConfig.setGarriMexParams(ps);
 }

 // Returns a new, empty builder on every call. Passing it to the builder overloads of
 // getActivityDetails or openUrlByGame sends the call to SdkConfig instead of SdkActions.
 public static ActivityConfig.Builder getActivityConfig() {
  return new ActivityConfig.Builder();
 }

 /**
  * 游戏添加AIHelp参数
  */
 @Override
 public void addGarriMexParams(Activity context, final Map<String, String> ps) {
  // The lambda captures the caller's map reference itself. If this is called off the UI thread,
  // changes the caller makes to the map before the queued task runs are seen by setGarriMexParams.
  context.runOnUiThread(() -> setGarriMexParams(ps));
 }

 /**
  * @param productId     商品id
  * @param gameOrderId   游戏方订单id
  * @param gameRoleId    游戏角色id
  * @param gameServerId  游戏区服id
  * @param gameNotifyUrl 游戏服务器支付回调地址
  * @param extraInfo     自定义数据，将在回调到游戏服务器时自动返回给游戏方
  * @param listener      支付状态回调
  */
 @Override
 public void gameAddCash(final Context context, final String productId, final String gameOrderId, final String gameRoleId, final String gameServerId, final String gameNotifyUrl, final String extraInfo, final IPwrdSdkAPICallback.IPwrdPayCallback listener) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // Precondition for this and every other method that casts Context to Activity: a Context that
    // is not an Activity throws ClassCastException here on the caller's thread, before anything is
    // queued.
    SdkActions.addCash(context, productId, gameOrderId, gameRoleId, gameServerId, gameNotifyUrl, extraInfo, listener, isUiPlatform);
   }
  });
 }

 /**
  * 获取活动详情
  */
 @Override
 public void getActivityDetails(final Activity activity, final RoleInfo role,final ActivityBean dataToSend, final IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback iPwrdGetActivityDetailCallback) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // Passes null in the config slot; the overload below sends a caller-built
    // ActivityConfig.Builder to SdkConfig instead.
    SdkActions.getActivityDetail(activity,null,role,dataToSend, iPwrdGetActivityDetailCallback,isUiPlatform);
   }
  });
 }

 @Override
 public void getActivityDetails(final Activity activity,final ActivityConfig.Builder activityConfig, final RoleInfo role, final ActivityBean dataToSend, final IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback iPwrdGetActivityDetailCallback) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // Same arguments as the overload above, but handled by SdkConfig, which also receives the
    // builder. isUiPlatform is still forwarded.
    SdkConfig.getActivityDetails(activity,activityConfig,role,dataToSend, iPwrdGetActivityDetailCallback,isUiPlatform);
   }
  });
 }

 /**
  * 获取活动列表
  *
  * @param listener 返回
  */
 @Override
 public void getActivityList(final Context context, final RoleInfo role, final IPwrdSdkAPICallback.IPwrdGetActivityListCallback listener) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkActions.getActivityList(context, role, listener, isUiPlatform);
   }
  });
 }

 /**
  * 获得设备id
  */
 @Override
 public Map<String, String> getDFUniqueIDs(Context context) {
  // Synchronous and with no Activity cast, so any Context works and the map comes back on the
  // caller's thread.
  return SdkActions.getDeviceIds(context);
 }

 /**
  * 游戏外置文件加密
  * context 传入activity
  * base64EncodedPublicKey
  */
 @Override
 public void getExternalFilesStatus(final Activity context, final String base64publicKey, final IPwrdSdkAPICallback.IPwrdGetExternalFilesCallback listener) {
  context.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The key string and the listener pass through unchanged; the result arrives only through the
    // listener.
    SdkActions.getExternalFilesStatus(context, base64publicKey, listener);
   }
  });
 }

 /**
  * 获得本地语言
  */
 @Override
 public List<Locale> getLocalLanguages(Context context) {
  // Synchronous, like getPayChannelId and getUserInfo below; there is no thread hop, so the result
  // is available to the caller at once.
  return SdkActions.getLocalLanguages(context);
 }

 /**
  * 获得PayChannelId
  *
  * @param context context
  */
 @Override
 public int getPayChannelId(Context context) {
  return SdkActions.getPayChannelId(context);
 }

 /**
  * 获得产品列表
  */
 @Override
 public void getProductList(final Context context, final ArrayList<String> productIds, final IPwrdSdkAPICallback.IPwrdGetProductsCallback listener) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The caller's ArrayList is passed on as is; the products are delivered later through the
    // listener, not returned.
    SdkActions.getProducts(context, productIds, listener);
   }
  });
 }

 /**
  * 获得用户信息
  */
 @Override
 public UserInfo getUserInfo(Context context) {
  return SdkActions.getUserInfo(context);
 }

 /**
  * 获取位置信息的接口
  */
 @Override
 public void getUserLocationInfo(final Context context, final IPwrdSdkAPICallback.IPwrdGetUserLocationInfoCallback pwrdGetUserLocationInfoCallback) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkActions.getUserLocation(context, pwrdGetUserLocationInfoCallback);
   }
  });
 }

 /**
  * 初始化
  */
 @Override
 public void initPwrd(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback initListener, final IPwrdSdkAPICallback.IPwrdLoginCallback loginlistener, final IPwrdSdkAPICallback.IPwrdLogoutCallback logoutListener) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkActions.init(activity, initListener, loginlistener, logoutListener);
   }
  });
 }

 /**
  * 是否为调试模式
  */
 @Override
 public boolean isDebugMode() {
  // Reads the logger's debug state directly; startDebug below goes through DisplayConfig instead.
  return Logger.isDebug();
 }

 /**
  * 登出
  */
 @Override
 public void logout(final Context context) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // Example: once PwrdSDKUIPlatform.getInstance() has been called, this records "ui_logout";
    // otherwise it records "game_logout". The record is made before SdkActions.logout, inside the
    // same UI-thread task.
    String logoutMethod = PwrdSDKPlatform.isUiPlatform ? LOGOUT_METHOD.UI_LOGOUT : LOGOUT_METHOD.GAME_LOGOUT;
    SdkManager.getInstance().recordLogoutMethod(logoutMethod);
    SdkActions.logout(context);
   }
  });
 }

 @Override
 public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
  // The lifecycle hooks below run synchronously, so each should be called from the host Activity's
  // matching callback.
  LifecycleHandler.onActivityResult(activity, requestCode, resultCode, data);
 }

 @Override
 public void onCreate(Activity context, Intent intent) {
  LifecycleHandler.onCreate(context, intent);
 }

 @Override
 public void onDestroy(Context context) {
  LifecycleHandler.onDestroy(context);
 }

 @Override
 public void onNewIntent(Activity activity, Intent intent) {
  LifecycleHandler.onNewIntent(activity, intent);
 }

 @Override
 public void onPause(Context context) {
  // The context argument is not forwarded here, unlike the other lifecycle hooks.
  LifecycleHandler.onPause();
 }

 @Override
 public void onRestart(Context context) {
  LifecycleHandler.onRestart(context);
 }

 @Override
 public void onResume(Context context) {
  LifecycleHandler.onResume(context);
 }

 /**
  * 拉起aiHelp elva对话功能
  */
 @Override
 public void openGarriMexElva(final Activity activity, final String roleId, final String roleName, final String serverId, final IPwrdSdkAPICallback.IOpenGarriMexCallback callback) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // This call and openGarriMexFAQS take the same arguments and differ only in which SdkActions
    // method they call.
    SdkActions.openGarriMex(activity, roleId, roleName, serverId, callback);
   }
  });
 }

 /**
  * 拉起aiHelp的FAQ页面
  */
 @Override
 public void openGarriMexFAQS(final Activity activity, final String roleId, final String roleName, final String serverId, final IPwrdSdkAPICallback.IOpenGarriMexCallback callback) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkActions.openGarriMexFaq(activity, roleId, roleName, serverId, callback);
   }
  });
 }

 /**
  * 打开官方社群
  */
 @Override
 public void openCommunityByGame(final Context ct) {
  ((Activity) ct).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkActions.openCommunity(ct);
   }
  });
 }

 /**
  * 游戏打开链接
  */
 @Override
 public void openUrlByGame(final Activity context,final String url, final boolean status) {
  context.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // Passes null in the config slot; the overload below forwards a caller-built builder to
    // SdkConfig.
    SdkActions.openUrl(context,null, url, status);
   }
  });
 }

 @Override
 public void openUrlByGame(final Activity context, final ActivityConfig.Builder activityConfig, final String url,final boolean status) {
  context.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkConfig.openUrl(context,activityConfig, url, status);
   }
  });
 }

 /**
  * 注册推送
  */
 @Override
 public void registerPwrdPush(final Context context, final String roleId, final String serverId) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    SdkActions.registerPush(context, roleId, serverId);
   }
  });
 }

 /**
  * 请求权限
  */
 @Override
 public void requestPermission(final Activity context, final boolean isShowSetting, final String[] dialogs, final LinkedHashMap<String, String> permissions, final IPwrdSdkAPICallback.IPwrdPermissionCallback permissionCallback) {
  context.runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The permissions map is a LinkedHashMap, which keeps the caller's insertion order for the
    // delegate.
    SdkActions.requestPermissions(context, isShowSetting, dialogs, permissions, permissionCallback);
   }
  });
 }

 /**
  * 是否修改主题
  */
 public void setCheckTheme(boolean boo) {
  // Display setters run synchronously, with no Activity and no UI-thread hop.
  DisplayConfig.setCheckTheme(boo);
 }

 /**
  * 游戏方设置设备id
  */
 @Override
 public void setGameDeviceId(String id) {
  // Synchronous; sets the game-side device id in SdkConfig.
  SdkConfig.setDeviceId(id);
 }

 @Override
 public void setGameDomain(String neDomain, List<String> readDomains) {
  // Takes a main domain plus a List of further domains, in the same shape as setGateWayDomain
  // below; setStatisticsDomain takes a String array instead.
  SdkConfig.setGameDomain(neDomain, readDomains);
 }

 @Override
 public void setGateWayDomain(String neDomain, List<String> readDomains) {
  SdkConfig.setGateWayDomain(neDomain, readDomains);
 }

 /**
  * 游戏方设置语言
  */
 @Override
 public void setLanguage(final Context context, final Locale locale) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The Locale is passed through unchanged; the Languages codes below can build one, for example
    // new Locale(Languages.JA).
    SdkActions.setLanguage(context, locale);
   }
  });
 }

 /**
  * 是否显示底部导航栏
  */
 public void setNavigationBarVisibility(boolean boo) {
  DisplayConfig.setNavigationBarVisibility(boo);
 }

 @Override
 public void setStatisticsDomain(String stDomain, String[] allDomains) {
  // Unlike the two domain setters above, the extra domains come as an array.
  SdkConfig.setStatisticsDomain(stDomain, allDomains);
 }

 /**
  * 分享至其他平台
  */
 @Override
 public void shareOtherPlatforms(final Context context, final ShareObj shareData, final IPwrdSdkAPICallback.IShareCallback listener) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The share result comes back only through the listener.
    SdkActions.share(context, shareData, listener);
   }
  });
 }

 /**
  * 开启调试日志
  */
 public void startDebug() {
  DisplayConfig.startDebug();
 }

 @Override
 public void trackEventAD(final Context context, final String eventID, final HashMap<String, Object> event) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The context is used only for the UI-thread hop; TrackingEvents receives just the event id
    // and the map.
    TrackingEvents.trackEventAD(eventID, event);
   }
  });
 }

 @Override
 public void trackEventRoleCreate(final Context context, final String roleId, final String serverId, final String vip, final String level, final String ip, final String port) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The role events below all forward their strings unchanged; login and login-error also carry
    // ip and port, while logout and update stop at level.
    TrackingEvents.trackEventRoleCreate(context, roleId, serverId, vip, level, ip, port);
   }
  });
 }

 @Override
 public void trackEventRoleLogin(final Context context, final String roleId, final String serverId, final String vip, final String level, final String ip, final String port) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.trackEventRoleLogin(context, roleId, serverId, vip, level, ip, port);
   }
  });
 }

 @Override
 public void trackEventRoleLoginError(final Context context, final String roleId, final String serverId, final String vip, final String level, final String ip, final String port) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.trackEventRoleLoginError(context, roleId, serverId, vip, level, ip, port);
   }
  });
 }

 @Override
 public void trackEventRoleLogout(final Context context, final String roleId, final String serverId, final String vip, final String level) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.trackEventRoleLogout(context, roleId, serverId, vip, level);
   }
  });
 }

 @Override
 public void trackEventRoleUpdate(final Context context, final String roleId, final String serverId, final String vip, final String level) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.trackEventRoleUpdate(context, roleId, serverId, vip, level);
   }
  });
 }

 @Override
 public void translateByPwrd(final Activity activity, final String query, final IPwrdSdkAPICallback.IPwrdTranslateCallback translateCallback) {
  activity.runOnUiThread(new Runnable() {
   @Override
   public void run() {

    // The query result is delivered through translateCallback after the queued task runs.
    SdkActions.translate(activity, query, translateCallback);
   }
  });
 }

 @Override
 public void tortatixGameGetServerListEvent(final Context context, final String status, final String requestURL, final String result) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // The tortatixGame events below share one shape: a status string plus optional request URL and
    // result, forwarded as given.
    TrackingEvents.tortatixGameGetServerListEvent(context, status, requestURL, result);
   }
  });
 }

 @Override
 public void tortatixGameResDecEvent(final Context context, final String status, final String result) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.tortatixGameResDecEvent(context, status, result);
   }
  });
 }

 @Override
 public void tortatixGameResReqEvent(final Context context, final String status, final String requestURL, final String result) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.tortatixGameResReqEvent(context, status, requestURL, result);
   }
  });
 }

 @Override
 public void tortatixGameUpdateAssetEvent(final Context context, final String status, final String requestURL, final String result) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    TrackingEvents.tortatixGameUpdateAssetEvent(context, status, requestURL, result);
   }
  });
 }

 @Override
 public void tortatixTrackEvent(final Context context, final String eventKey, final Map<String, String> params) {
  ((Activity) context).runOnUiThread(new Runnable() {
   @Override
   public void run() {
    // Generic event path: an event key and a string-to-string map forwarded as is.
    TrackingEvents.tortatixTrackEvent(context, eventKey, params);
   }
  });
 }

 // Two-letter language codes, lowercase as used by Locale.
 public static final class Languages {
  public static final String EN = "en";
  public static final String AR = "ar";
  public static final String KO = "ko";
  public static final String ES = "es";
  public static final String JA = "ja";
  public static final String RU = "ru";
  public static final String PT = "pt";
  public static final String MS = "ms";
  public static final String TH = "th";
  public static final String VI = "vi";
  public static final String TR = "tr";
  public static final String IT = "it";
  public static final String DE = "de";
  public static final String FR = "fr";
  public static final String NL = "nl";
  public static final String PL = "pl";
 }

 // State strings for begin, success and error.
 public static final class RecorderState {
  public static final String Begin = "begin";
  public static final String Success = "success";
  public static final String Error = "error";
 }

 // Lowercase string keys for ids such as udid, adid and ndid.
 public static final class ID {
  public static final String AF_ID = "af_id";
  public static final String AD_ID = "adid";
  public static final String ND_ID = "ndid";
  public static final String UD_ID = "udid"; //UniqueDeviceId
 }

 // Short keys for third-party account types; GOOGLE ("google") and GOOGLEPLAY ("gp") are distinct
 // values.
 public static final class THIRD_TYPE {
  public static final String WECHAT = "wechat";
  public static final String HW = "huawei"; // 华为sdk
  public static final String YANDEX = "yandex"; //Yandex
  public static final String MAILRU = "mailru"; // mail.ru
  public static final String VK = "vk"; // vkonkte vk.com
  public static final String PHONE = "phone"; // phone
  public static final String GOOGLE = "google"; // google google接入时使用
  public static final String GOOGLEPLAY = "gp";
  public static final String FACEBOOK = "fb"; // fb接入时使用
  public static final String TWITTER = "twitter"; // twitter
  public static final String INFIPLAY = "infiplay";
  public static final String NAVER = "naver";
  public static final String LINE = "line";
 }

 // TYPE.GUEST is "ge", while LOGIN_METHOD.GUEST is "guest", so the two constants are not
 // interchangeable.
 public static final class TYPE {
  public static final String GUEST = "ge";
  public static final String THIRD = "third";
 }

 public static final class LOGIN_METHOD {
  public static final String GUEST = "guest";
  public static final String THIRD = "third";
  public static final String PHONE = "phone";
  public static final String TOKEN = "token";
 }

 // logout() picks UI_LOGOUT or GAME_LOGOUT from this set according to isUiPlatform.
 public static final class LOGOUT_METHOD {
  public static final String NEW_GUEST = "new_guest";
  public static final String UI_SWITCH = "ui_switch";
  public static final String DELETE_USER = "delete_user";
  public static final String GAME_LOGOUT = "game_logout";
  public static final String UI_LOGOUT = "ui_logout";

 }

 // Field-name strings for the country, province and city parts of user location data.
 public static final class UserLocationInfo {
  public static final String COUNTRY_CODE = "countryCode";
  public static final String COUNTRY_ABBR = "countryAbbr";
  public static final String COUNTRY = "country";
  public static final String PROVINCE = "province";
  public static final String CITY = "city";

 }
}
