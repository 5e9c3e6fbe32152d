/*
 * Declares the Retrofit endpoints the SDK calls for guest, inherit-code, third-party, phone and
 * token login, account deletion and recovery, orders, configuration, devices, privacy state,
 * activities and ads. Most calls are form-encoded POSTs whose fields come from a Map built by the
 * caller. Each returns an RxJava Observable of StandardBaseResult wrapping a bean, which callers
 * subscribe to and unwrap. To Retrofit, the tag_group header and the CONNECT_TIMEOUT and
 * READ_TIMEOUT headers on the token-list and privacy-state calls are ordinary request headers. Any
 * effect they have depends on interceptors in the HTTP client this interface is built with.
 */
package com.tortatix.pwrdsdk_lib.net;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_lib.bean.ActivityListBean;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CountryCodeBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.EventLogGetBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.InheritCode;
import com.tortatix.pwrdsdk_lib.bean.IpLocationResult;
import com.tortatix.pwrdsdk_lib.bean.KgBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.PrivacyStateBean;
import com.tortatix.pwrdsdk_lib.bean.RoleLoginIntervalBean;
import com.tortatix.pwrdsdk_lib.bean.TokenList;
import com.tortatix.pwrdsdk_lib.bean.TranslateBean;

import io.reactivex.Observable;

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

public interface LibApiService {

    /**
     * 游客登录接口
     *
     * @param body 参数
     */
    @POST("/c/api/user/guest/login")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> guestLogin(@FieldMap Map<String, String> body);

    /**
     * 继承码生成接口
     *
     * @param body 参数
     */
    @POST("/c/api/user/inherit/code/create")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<InheritCode>> inheritCodeCreate(@FieldMap Map<String, String> body);

    /**
     * 继承码登录接口
     *
     * @param body 参数
     */
    @POST("/c/api/user/inherit/code/login")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> inheritCodeLogin(@FieldMap Map<String, String> body);

    /**
     * 第三方登录
     *
     * @param body 参数
     */
    @POST("/c/api/user/third/login")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> thirdLogin(@FieldMap Map<String, String> body);

    /**
     * 第三方获取用户信息
     *
     * @param body 参数
     */
    @POST("/c/api/user/third/getUserInfo")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> thirdGetUserInfo(@FieldMap Map<String, String> body);

    /**
     * 手机登录
     *
     * @param body 参数
     */
    @POST("/c/api/phone/login")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> phoneLogin(@FieldMap Map<String, String> body);

    /**
     * 获取短信验证码
     *
     * @param body 参数
     */
    @POST("/c/api/phone/get/sms/captcha")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> getSmsCode(@FieldMap Map<String, String> body);

    /**
     * 绑定手机
     *
     * @param body 参数
     */
    @POST("/c/api/phone/bind/user")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> phoneBind(@FieldMap Map<String, String> body);

    /**
     * 第三方绑定
     *
     * @param body 参数
     */
    @POST("/c/api/user/guest/bind/third")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> bindThird(@FieldMap Map<String, String> body);

    /**
     * 获取手机的国家号码表
     *
     * @param body 参数
     */
    @POST("/c/api/phone/countryCode/list")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<CountryCodeBean>> getPhoneCountryCode(@FieldMap Map<String, String> body);

    /**
     * 创建订单
     *
     * @param body 参数
     */
    @POST("/c/api/order/android/create")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> createOrder(@FieldMap Map<String, String> body);

    /**
     * 获取事件日志配置
     */
    @POST("/c/api/user/event/log/get")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<EventLogGetBean>> eventLogGet(@FieldMap Map<String, String> body);

    /**
     * 确认订单
     *
     * @param body 参数
     */
    @POST("/c/api/order/confirmV2/")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> body);

    /**
     * 华为支付创建订单
     *
     * @param body 参数
     */
    @POST("/c/api/order/huawei/create")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> huaweiCreateOrder(@FieldMap Map<String, String> body);

    /**
     * 华为支付提交订单
     *
     * @param body 参数
     */
    @POST("/c/api/order/huawei/submit/inAppPurchaseData")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> huaweiSubmitOrder(@FieldMap Map<String, String> body);

    /**
     * google翻译
     *
     * @param body 参数
     */
    @POST
    @FormUrlEncoded
    Observable<TranslateBean> translateByGoogle(@FieldMap Map<String, String> body, @Url String url);

    /**
     * OneStore创建订单
     *
     * @param body 参数
     */
    @POST("/c/api/order/onestore/create")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<CreateOrderBean>> oneStoreCreateOrder(@FieldMap Map<String, String> body);

    /**
     * 获取配置
     *
     * @param body 参数
     */
    @POST("/c/api/config/get")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> body);

    /**
     * 获取设备接口
     *
     * @param body 参数
     */
    @POST("/c/api/device/list")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<DeviceList>> getDevices(@FieldMap Map<String, String> body);

    /**
     * 获取活动列表接口
     *
     * @param body 参数
     */
    @POST("/c/api/activity/list")
    @Headers({"tag_group:activity"})
    @FormUrlEncoded
    Observable<StandardBaseResult<ActivityListBean>> getActivityList(@FieldMap Map<String, String> body);

    /**
     * 删除账号（可恢复）
     *
     * @param body 参数
     */
    @POST("/c/api/user/delete")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> body);

    /**
     * 恢复账号
     *
     * @param body 参数
     */
    @POST("/c/api/user/recover")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> recoverUser(@FieldMap Map<String, String> body);

    /**
     * Push 注册
     *
     * @param body 参数
     */
    @POST("/c/api/device/update/role")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> registerPwrdPush(@FieldMap Map<String, String> body);

    /**
     * 删除账号（不可恢复）
     *
     * @param body 参数
     */
    @POST("/c/api/user/deleteWithoutRecovery")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> deleteWithoutRecover(@FieldMap Map<String, String> body);

    /**
     * 重新生成游客id 接口
     *
     * @param body 参数
     */
    @POST("/c/api/user/guest/new")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> newGuest(@FieldMap Map<String, String> body);


    /**
     * 频率验证接口
     *
     * @param body 参数
     */
    @POST("/c/api/user/event/log/roleLoginLogInterval")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<RoleLoginIntervalBean>> getRoleLoginLogInterval(@FieldMap Map<String, String> body);

    /**
     * 设备token 登录
     *
     * @param body 参数
     */
    @POST("/c/api/user/token/login")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<LoginBean>> tokenLogin(@FieldMap Map<String, String> body);

    /**
     * 用户设备token 删除
     *
     * @param body 参数
     */
    @POST("/c/api/user/token/delete")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> tokenDelete(@FieldMap Map<String, String> body);

    /**
     * 用户token 列表
     *
     * @param body 参数
     */
    @POST("/c/api/user/token/list")
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    Observable<StandardBaseResult<TokenList>> getTokenList(@FieldMap Map<String, String> body);

    /**
     * 查询广告视频地址
     *
     * @param body 参数
     */
    @POST("/c/api/device/advertisement/get")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<AdvertisementVideoBean>> getAdvertisement(@FieldMap Map<String, String> body);

    /**
     * 广告视频下载
     *
     * @param url 参数
     */
    @GET
    @Streaming
    Observable<ResponseBody> downloadAdVideo(@Header("RANGE") String start, @Url String url);

    /**
     * 隐私协议是否勾选
     *
     * @param body 参数
     */
    @POST("/c/api/device/privacy/state")
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> body);

    /**
     * 通过链接下载图片
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadImageByLink(@Url String url);

    /**
     * 通知隐私协议已读
     */
    @POST("/c/api/device/privacy/read")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<Object>> notifyPrivacyRead(@FieldMap Map<String, String> body);

    /**
     * 获取了IP的信息和一些配置数据
     *
     * @param body 参数
     */
    @POST("/c/api/ip/getData")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<IpLocationResult>> getIpLocationData(@FieldMap Map<String, String> body);

    /**
     * 获取开关列表
     *
     * @param body 参数
     */
    @POST("/c/api/config/get/kg")
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    Observable<StandardBaseResult<KgBean>> getKg(@FieldMap Map<String, String> body);

}
