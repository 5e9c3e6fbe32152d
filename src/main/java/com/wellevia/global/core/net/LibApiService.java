package com.wellevia.global.core.net;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.ActivityListBean;
import com.wellevia.global.core.bean.AdvertisementVideoBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.ConfirmOrderBean;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.CreateOrderBean;
import com.wellevia.global.core.bean.DeviceList;
import com.wellevia.global.core.bean.EmailBean;
import com.wellevia.global.core.bean.EventLogGetBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.bean.GuestCodeExist;
import com.wellevia.global.core.bean.InheritCode;
import com.wellevia.global.core.bean.IpLocationResult;
import com.wellevia.global.core.bean.KgBean;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.RoleLoginIntervalBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslateBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.login.ThirdAccountConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 服务接口
 *
 */
public interface LibApiService {

    /**
     * getConfig
     *
     * @param params
     * @return
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000"})
    @FormUrlEncoded
    @POST("/c/api/config/get")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> params);

    /**
     * 拉取第三方账号配置
     * @param params
     * @return
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000"})
    @FormUrlEncoded
    @POST("/c/api/config/get/thirdAccount")
    Observable<StandardBaseResult<ThirdAccountConfig>> getThirdAccountConfig(@FieldMap Map<String, String> params);

    /**
     * verify activation code
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/activateCode/activate")
    Observable<StandardBaseResult<ActivateCodeResultBean>> verifyActivateCode(@FieldMap Map<String, String> params);

    /**
     * translateByGoogle
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<TranslateBean> translateByGoogle(@FieldMap Map<String, String> params,
                                                @Url String url);

    /**
     * get activation code kg
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/activateCode/device/kg")
    Observable<StandardBaseResult<ActivateCodeKg>> getActivateCodeKg(@FieldMap Map<String, String> params);

    /**
     * get guest account exist
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/existForNdid")
    Observable<StandardBaseResult<GuestCodeExist>> guestAccountExist(@FieldMap Map<String, String> params);

    /**
     * guest account login
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/login")
    Observable<StandardBaseResult<LoginBean>> guestLogin(@FieldMap Map<String, String> params);

    /**
     * create new guest
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/new")
    Observable<StandardBaseResult<LoginBean>> newGuest(@FieldMap Map<String, String> params);

    /**
     * 游客用户绑定第三方账号
     *
     * @param parameters
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> bindThird(@FieldMap Map<String, String> parameters);

    /**
     * 获取服务器下的角色列表
     *
     * @param parameters
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:gcode")
    @POST("/gc/api/get/roles")
    Observable<StandardBaseResult<List<RoleBean>>> getRolesWithServerId(@FieldMap Map<String, String> parameters);

    /**
     * verify redeem code
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:gcode")
    @POST("/gc/api/redeemCode/verify")
    Observable<StandardBaseResult<Object>> redeemCodeVerifyWithRoleId(@FieldMap Map<String, String> params);

    /**
     * phone bind
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> phoneBind(@FieldMap Map<String, String> params);

    /**
     * phone login
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> phoneLogin(@FieldMap Map<String, String> params);

    /**
     * phone login by password
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/login/password")
    Observable<StandardBaseResult<LoginBean>> phoneLoginByPwd(@FieldMap Map<String, String> params);

    /**
     * get sms code
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/get/sms/captcha")
    Observable<StandardBaseResult<Object>> getSmsCode(@FieldMap Map<String, String> params);

    /**
     * get email code
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/captcha/get")
    Observable<StandardBaseResult<EmailBean>> getEmailCode(@FieldMap Map<String, String> params);


    /**
     * email bind
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/bind/user")
    Observable<StandardBaseResult<LoginBean>> emailBind(@FieldMap Map<String, String> params);

    /**
     * email login
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/captcha/login")
    Observable<StandardBaseResult<LoginBean>> emailLogin(@FieldMap Map<String, String> params);

    /**
     * email login by password
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/login/password")
    Observable<StandardBaseResult<LoginBean>> emailLoginByPwd(@FieldMap Map<String, String> params);

    /**
     * third-party login
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> thirdLogin(@FieldMap Map<String, String> params);

    /**
     * get third-party user info
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> thirdGetUserInfo(@FieldMap Map<String, String> params);

    /**
     * unbind
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/third/unbind")
    Observable<StandardBaseResult<LoginBean>> unBindThird(@FieldMap Map<String, String> params);

    /**
     * 创建flexion订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/flexion/create")
    Observable<StandardBaseResult<CreateOrderBean>> flexionCreateOrder(@FieldMap Map<String, String> params);

    /**
     * 提交flexion
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/flexion/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> flexionSubmitOrder(@FieldMap Map<String, String> params);

    /**
     * 创建honor订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/honor/create")
    Observable<StandardBaseResult<CreateOrderBean>> honorCreateOrder(@FieldMap Map<String, String> params);

    /**
     * 提交honor
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/honor/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> honorSubmitOrder(@FieldMap Map<String, String> params);

    /**
     * 创建huawei订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/huawei/create")
    Observable<StandardBaseResult<CreateOrderBean>> huaweiCreateOrder(@FieldMap Map<String, String> params);

    /**
     * 提交huawei
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/huawei/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> huaweiSubmitOrder(@FieldMap Map<String, String> params);

    /**
     * 创建samsung订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/samsung/create")
    Observable<StandardBaseResult<CreateOrderBean>> samsungCreateOrder(@FieldMap Map<String, String> params);

    /**
     * 提交samsung
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/samsung/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> samsungSubmitOrder(@FieldMap Map<String, String> params);

    /**
     * 拉取设备列表
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDevices(@FieldMap Map<String, String> params);

    /**
     * 注销用户
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/delete")
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> params);

    /**
     * 立即注销用户
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/deleteWithoutRecovery")
    Observable<StandardBaseResult<Object>> deleteWithoutRecover(@FieldMap Map<String, String> params);

    /**
     * 恢复用户
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/recover")
    Observable<StandardBaseResult<LoginBean>> recoverUser(@FieldMap Map<String, String> params);

    /**
     * 注销游客绑定
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/guest/deleteToUnbind")
    Observable<StandardBaseResult<Object>> deleteGuestToUnBind(@FieldMap Map<String, String> params);

    /**
     * 删除设备
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> deleteDevice(@FieldMap Map<String, String> params);

    /**
     * 上报设备
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> registerGlobalPush(@FieldMap Map<String, String> params);
    /**
     * 获取角色登录日志间隔
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/event/log/roleLoginLogInterval")
    Observable<StandardBaseResult<RoleLoginIntervalBean>> getRoleLoginLogInterval(@FieldMap Map<String, String> params);

    /**
     * 请求公告
     *
     * @param params
     */
    @Headers("tag_group:activity")
    @FormUrlEncoded
    @POST("/c/api/announcement/list")
    Observable<StandardBaseResult<AnnounceList>> getAnnounceBefore(@FieldMap Map<String, String> params);

    /**
     * get country code list
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getPhoneCountryCode(@FieldMap Map<String, String> params);

    /**
     * set password
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/password/set")
    Observable<StandardBaseResult<Object>> setPhonePwd(@FieldMap Map<String, String> params);

    /**
     * set password
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/password/set")
    Observable<StandardBaseResult<Object>> setEmailPwd(@FieldMap Map<String, String> params);

    /**
     * check password exist
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/phone/get/sms/captcha/check/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkPwdExist(@FieldMap Map<String, String> params);

    /**
     * check password exist
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/email/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> emailCheckPwdExist(@FieldMap Map<String, String> params);


    /**
     * scan login QrCodeInfo
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginQrcode/scan")
    Observable<StandardBaseResult<Object>> qrLoginRequest(@FieldMap Map<String, String> params);

    /**
     * check qr login exist
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginQrcode/exist")
    Observable<StandardBaseResult<GuestCodeExist>> qrLoginExist(@FieldMap Map<String, String> params);

    /**
     * check code exist
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/exist")
    Observable<StandardBaseResult<ShareCodeExit>> shareCodeExist(@FieldMap Map<String, String> params);

    /**
     * share code login
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/login")
    Observable<StandardBaseResult<LoginBean>> loginShareCode(@FieldMap Map<String, String> params);

    /**
     * get share code
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/generate")
    Observable<StandardBaseResult<ShareCode>> generateShareCode(@FieldMap Map<String, String> params);

    /**
     * 分享登录码登录
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/tokenLogin")
    Observable<StandardBaseResult<LoginBean>> tokenLoginByShareCode(@FieldMap Map<String, String> params);

    /**
     * 获取登录码
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/get/text")
    Observable<StandardBaseResult<ShareCode>> getShareCode(@FieldMap Map<String, String> params);

    /**
     * 分享码失效
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/disable")
    Observable<StandardBaseResult<Object>> disableShareCode(@FieldMap Map<String, String> params);

    /**
     * 获取已分享的设备
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/device/list")
    Observable<StandardBaseResult<DeviceList>> getShareCodeDeviceList(@FieldMap Map<String, String> params);

    /**
     * 按设备使分享码失效
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/device/disable")
    Observable<StandardBaseResult<Object>> disableShareCodeByDevice(@FieldMap Map<String, String> params);

    /**
     * 创建继承码
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/inherit/code/create")
    Observable<StandardBaseResult<InheritCode>> inheritCodeCreate(@FieldMap Map<String, String> params);

    /**
     * 继承码登录
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/inherit/code/login")
    Observable<StandardBaseResult<LoginBean>> inheritCodeLogin(@FieldMap Map<String, String> params);

    /**
     * 提交xsolla订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/create")
    Observable<StandardBaseResult<CreateOrderBean>> xsollaCreateOrder(@FieldMap Map<String, String> params);

    /**
     * 确认xsolla订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/confirm")
    Observable<StandardBaseResult<ConfirmOrderBean>> xsollaConfirmOrder(@FieldMap Map<String, String> params);

    /**
     * 创建订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrder(@FieldMap Map<String, String> params);

    /**
     * 确认订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> params);

    /**
     * 获取kg
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/config/get/kg")
    Observable<StandardBaseResult<KgBean>> getKg(@FieldMap Map<String, String> params);

    /**
     * 补单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/android/reissueOrder")
    Observable<StandardBaseResult<Object>> replenishmentOrder(@FieldMap Map<String, String> params);


    /**
     * 获取xsolla access token
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/getAccessToken")
    Observable<StandardBaseResult<XAccessTokenBean>> xsollaGetAccessToken(@FieldMap Map<String, String> params);


    /**
     * 获取广告
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @Headers("tag_group:user")
    @POST("/c/api/device/advertisement/get")
    Observable<StandardBaseResult<AdvertisementVideoBean>> getAdvertisement(@FieldMap Map<String, String> params);

    /**
     * 下载广告视频
     *
     * @param rangeStr
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadAdVideo(@Header("RANGE") String rangeStr, @Url String url);

    /**
     * 根据链接下载图片
     *
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadImageByLink(@Url String url);

    /**
     * 根据链接下载文件
     *
     * @param url
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFileByLink(@Url String url);


    /**
     * 拉取活动列表
     *
     * @param params
     * @return
     */
    @Headers("tag_group:activity")
    @FormUrlEncoded
    @POST("/c/api/activity/list")
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(@FieldMap Map<String, String> params);


    /**
     * 上报隐私协议已读
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/privacy/read")
    Observable<StandardBaseResult<Object>> notifyPrivacyRead(@FieldMap Map<String, String> params);

    /**
     * 获取隐私协议状态
     *
     * @param params
     * @return
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> params);


    /**
     * 拉取事件log
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/event/log/get")
    Observable<StandardBaseResult<EventLogGetBean>> eventLogGet(@FieldMap Map<String, String> params);

    /**
     * onestore订单
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/order/onestore/create")
    Observable<StandardBaseResult<CreateOrderBean>> oneStoreCreateOrder(@FieldMap Map<String, String> params);

    /**
     * IP位置查询
     *
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/ip/getData")
    Observable<StandardBaseResult<IpLocationResult>> getIpLocationData(@FieldMap Map<String, String> params);

    /**
     * apj登录注册
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> apjRegisterOrLogin(@FieldMap Map<String, String> params);

    /**
     * apjtoken获取
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/accessToken")
    Observable<StandardBaseResult<ApjTokenResultBean>> apjGetToken(@FieldMap Map<String, String> params);

    /**
     * apj内部接口
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<Object>>> apjRequestInner(@FieldMap Map<String, String> params);

    /**
     * 收集当前所有token并图返回还能登录的token列表
     *
     * @param params
     * @return
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    @POST("/c/api/user/token/list")
    Observable<StandardBaseResult<TokenList>> getTokenList(@FieldMap Map<String, String> params);

    /**
     * 查询token信息
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/token/info")
    Observable<StandardBaseResult<TokenResults>> checkTokenList(@FieldMap Map<String, String> params);

    /**
     * token删除
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> tokenDelete(@FieldMap Map<String, String> params);

    /**
     * 根据token登录
     *
     * @param params
     * @return
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> tokenLogin(@FieldMap Map<String, String> params);


}
