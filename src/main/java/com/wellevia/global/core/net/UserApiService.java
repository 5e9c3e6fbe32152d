/*
 * Declares Retrofit endpoints for login, account binding, devices, privacy, share and inherit
 * codes, store orders and code redemption. All but one post a form whose fields come straight from
 * the caller's string map, which Retrofit rejects if it holds a null key or value, and return an
 * Observable wrapping a StandardBaseResult with the typed payload. Each returned Observable is
 * cold, so the request runs on subscribe and again on each new subscription. Every POST path
 * starts with a slash, so it resolves against the host root of the base URL, not any path part of
 * it. The one GET, downloadFile, takes a full URL and streams the raw body.
 */
package com.wellevia.global.core.net;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.bean.ActivateCodeResultBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.BindUserConfig;
import com.wellevia.global.core.bean.BindUserGameRole;
import com.wellevia.global.core.bean.BindUserUID;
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
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PlatFormBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.PushStateResultBean;
import com.wellevia.global.core.bean.PwdCheckResultBean;
import com.wellevia.global.core.bean.RecaptchaBean;
import com.wellevia.global.core.bean.RoleBean;
import com.wellevia.global.core.bean.ShareCode;
import com.wellevia.global.core.bean.ShareCodeExit;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.moudle.login.PlaystationPlatform;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UserApiService {

    /**
     * Every call adds a static tag_group header. Most use "user". getAnnounce uses
     * "activity", and getRoleList and redeemCode use "gcode". A new endpoint should copy the
     * tag of its neighbours.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/password/set")
    Observable<StandardBaseResult<Object>> resetPasswordByPhone(@FieldMap Map<String, String> map);

    /**
     * Submits purchase data on the order route whose create call is createOrderGatewayV6; the
     * store segment in the path, not the method name, picks the store.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/honor/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> consumeInAppPurchase(@FieldMap Map<String, String> map);

    /**
     * Reads PlatFormBean from the ip route family that getIpLocation also uses.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/ip/platform")
    Observable<StandardBaseResult<PlatFormBean>> getPlatformList(@FieldMap Map<String, String> map);

    /**
     * Submit route paired with the create path of createOrderGatewayV5.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/huawei/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> verifyInAppPurchaseAlt(@FieldMap Map<String, String> map);

    /**
     * Posts a receipt, not purchase data, on the route paired with createOrderGatewayV2.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/rustore/submit/receiptV2")
    Observable<StandardBaseResult<Object>> verifyRustorePurchase(@FieldMap Map<String, String> map);

    /**
     * Submit route paired with the create path of createOrderGatewayV4.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/samsung/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> verifyInAppPurchase(@FieldMap Map<String, String> map);

    /**
     * Submit route paired with the create path of createOrderGatewayV8; the path, not the name,
     * decides the store.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/flexion/submit/inAppPurchaseData")
    Observable<StandardBaseResult<Object>> verifyGooglePurchase(@FieldMap Map<String, String> map);

    /**
     * The path is the user activity info update route, so the form fields decide what is changed.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/activity/info/update")
    Observable<StandardBaseResult<Object>> bindEmailAccount(@FieldMap Map<String, String> map);

    /**
     * Posts to the user recover route and returns a LoginBean, so a success carries login data.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/recoverV2")
    Observable<StandardBaseResult<LoginBean>> loginByTicket(@FieldMap Map<String, String> map);

    /**
     * Returns a LoginBean rather than an empty payload, so a successful change hands back login
     * data.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/password/change")
    Observable<StandardBaseResult<LoginBean>> changePassword(@FieldMap Map<String, String> map);

    /**
     * Marks privacy as read for the user; notifyPrivacyRead does the same on the device route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/privacy/read")
    Observable<StandardBaseResult<UserPrivacyResultBean>> updatePrivacy(@FieldMap Map<String, String> map);

    /**
     * Posts to the third-party unbind route and returns a LoginBean; the path, not the method
     * name, decides the operation.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/unbind")
    Observable<StandardBaseResult<LoginBean>> loginByThird(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/bind/user")
    Observable<StandardBaseResult<LoginBean>> bindPhoneUser(@FieldMap Map<String, String> map);

    /**
     * Shares its path with apjProxy and differs only in the declared result type, so the
     * fields in the map decide which operation the server performs.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> apjRegisterOrLogin(@FieldMap Map<String, String> map);

    /**
     * Token route under the same path prefix as the two proxy calls, apjRegisterOrLogin and
     * apjProxy.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/accessToken")
    Observable<StandardBaseResult<ApjTokenResultBean>> getApjToken(@FieldMap Map<String, String> map);

    /**
     * Deletes the user on this route; checkLoginTicket posts to the deleteWithoutRecovery route
     * instead.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/delete")
    Observable<StandardBaseResult<Object>> deleteUser(@FieldMap Map<String, String> map);

    /**
     * Posts to the v3 captcha check; verifyRecaptchaV2 uses the v2 path and returns the same
     * RecaptchaBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/check/robot/google/captcha/v3")
    Observable<StandardBaseResult<RecaptchaBean>> verifyRecaptcha(@FieldMap Map<String, String> map);

    /**
     * Binds through the email route and returns a LoginBean, so success also yields login data.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/email/bind/user")
    Observable<StandardBaseResult<LoginBean>> loginByEmailBind(@FieldMap Map<String, String> map);

    /**
     * Same endpoint as apjRegisterOrLogin. Its payload is left untyped as Object, so callers read
     * the result as generic data.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/APlusJapan/proxy")
    Observable<StandardBaseResult<ApjProxyResultBean<Object>>> apjProxy(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/translation/proxy")
    Observable<StandardBaseResult<TranslationBean>> translateText(@FieldMap Map<String, String> map);

    /**
     * Device list on the device route; getDeviceListV2 reads the same DeviceList type from the
     * share-code device route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/list")
    Observable<StandardBaseResult<DeviceList>> getDeviceList(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/info")
    Observable<StandardBaseResult<TokenResults>> getTokenResults(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/login/password")
    Observable<StandardBaseResult<LoginBean>> loginByPhonePassword(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/email/captcha/login")
    Observable<StandardBaseResult<LoginBean>> loginByEmailCaptcha(@FieldMap Map<String, String> map);

    /**
     * The route updates the device's role record, whatever the method name says.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/update/role")
    Observable<StandardBaseResult<Object>> reportPushToken(@FieldMap Map<String, String> map);

    /**
     * Returns the same GuestCodeExist type as checkLoginQrcode, though the routes differ.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/existForNdid")
    Observable<StandardBaseResult<GuestCodeExist>> getGuestCodeExist(@FieldMap Map<String, String> map);

    /**
     * Posts to the bind/user/unbind route; bindTokenAccount posts to the matching bind/user route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/bind/user/unbind")
    Observable<StandardBaseResult<Object>> bindThirdAccount(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/activateCode/device/kg")
    Observable<StandardBaseResult<ActivateCodeKg>> activateCodeKg(@FieldMap Map<String, String> map);

    /**
     * Posts to the token delete route; the form fields pick which token.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/delete")
    Observable<StandardBaseResult<Object>> requestWithToken(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/activateCode/activate")
    Observable<StandardBaseResult<ActivateCodeResultBean>> activateCode(@FieldMap Map<String, String> map);

    /**
     * Both code senders post to V2 captcha routes; this one returns an untyped payload, while
     * sendEmailCode returns EmailBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/get/sms/captchaV2")
    Observable<StandardBaseResult<Object>> sendPhoneCode(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/countryCode/list")
    Observable<StandardBaseResult<CountryCodeBean>> getCountryCodes(@FieldMap Map<String, String> map);

    /**
     * Posts to the guest password bind route and returns a LoginBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/password/bind")
    Observable<StandardBaseResult<LoginBean>> loginByUidTokenPassword(@FieldMap Map<String, String> map);

    /**
     * One of nine create-order calls, all returning CreateOrderBean; the store is chosen by the
     * path segment, and the numeric suffix does not follow any order in the paths.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/samsung/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV4(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/honor/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV6(@FieldMap Map<String, String> map);

    /**
     * Logs in with a token on the share-code route, unlike autoLogin, which uses the user token
     * route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/tokenLogin")
    Observable<StandardBaseResult<LoginBean>> autoLoginCustom(@FieldMap Map<String, String> map);

    /**
     * Posts to the share-code disable route, not a user session route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/disable")
    Observable<StandardBaseResult<Object>> logoutUser(@FieldMap Map<String, String> map);

    /**
     * Reads the device push state as PushStateResultBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/openPush/state")
    Observable<StandardBaseResult<PushStateResultBean>> getPushState(@FieldMap Map<String, String> map);

    /**
     * Creates an inherit code; inheritLogin consumes one on the sibling login route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/inherit/code/create")
    Observable<StandardBaseResult<InheritCode>> getInheritCode(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/device/list")
    Observable<StandardBaseResult<DeviceList>> getDeviceListV2(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/flexion/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV8(@FieldMap Map<String, String> map);

    /**
     * Posts to the third-party getUserInfo route and maps the reply as a LoginBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/getUserInfo")
    Observable<StandardBaseResult<LoginBean>> thirdLoginWithToken(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/rustore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV2(@FieldMap Map<String, String> map);

    /**
     * Posts to the guest loginV2 route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/loginV2")
    Observable<StandardBaseResult<LoginBean>> loginWithCaptcha(@FieldMap Map<String, String> map);

    /**
     * Token route in the same order family as createOrderGatewayV3 and confirmOrder.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/getAccessToken")
    Observable<StandardBaseResult<XAccessTokenBean>> getXAccessToken(@FieldMap Map<String, String> map);

    /**
     * The Xsolla confirm (sdkOrderId, invoiceId), called as AccountApi.confirmOrder; the receipt
     * confirm is confirmOrderWithReceipt (confirmV2).
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/confirm")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrder(@FieldMap Map<String, String> map);

    /**
     * Binds the guest account to a third-party account and returns a LoginBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/bind/third")
    Observable<StandardBaseResult<LoginBean>> loginGuestToThird(@FieldMap Map<String, String> map);

    /**
     * Posts to the guest deleteToUnbind route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/deleteToUnbind")
    Observable<StandardBaseResult<Object>> unbindAccount(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/email/captcha/getV2")
    Observable<StandardBaseResult<EmailBean>> sendEmailCode(@FieldMap Map<String, String> map);

    /**
     * Generates a share code; getShareCode reads text for one and returns the same ShareCode type.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/generate")
    Observable<StandardBaseResult<ShareCode>> createShareCode(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/login")
    Observable<StandardBaseResult<LoginBean>> loginBySms(@FieldMap Map<String, String> map);

    /**
     * Checks that a login QR code exists; loginQrcodeConfirm posts the scan.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginQrcode/exist")
    Observable<StandardBaseResult<GuestCodeExist>> checkLoginQrcode(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/email/password/set")
    Observable<StandardBaseResult<Object>> resetPasswordByEmail(@FieldMap Map<String, String> map);

    /**
     * The email and phone password checks share PwdCheckResultBean and differ only in the route
     * prefix.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/email/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkEmailPwdExist(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/phone/password/exist")
    Observable<StandardBaseResult<PwdCheckResultBean>> checkPhonePwdExist(@FieldMap Map<String, String> map);

    /**
     * Returns the nested LoginUrlBean type declared in PlaystationPlatform.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/playstation/loginUrl")
    Observable<StandardBaseResult<PlaystationPlatform.LoginUrlBean>> getPlaystationLoginUrl(@FieldMap Map<String, String> map);

    /**
     * Posts a receipt on the route paired with createOrderGateway's create path.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/taptap/submit/receipt")
    Observable<StandardBaseResult<Object>> createThirdOrderRecord(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/check/robot/google/captcha/v2")
    Observable<StandardBaseResult<RecaptchaBean>> verifyRecaptchaV2(@FieldMap Map<String, String> map);

    /**
     * Create path of the android order route; payOrder posts to reissueOrder on the same route
     * family.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/android/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV9(@FieldMap Map<String, String> map);

    /**
     * Posts to the deleteWithoutRecovery route, which is separate from the deleteUser route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/deleteWithoutRecovery")
    Observable<StandardBaseResult<Object>> checkLoginTicket(@FieldMap Map<String, String> map);

    /**
     * Reads EventLogGetBean from the user event log route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/event/log/get")
    Observable<StandardBaseResult<EventLogGetBean>> getEventLog(@FieldMap Map<String, String> map);

    @Headers({"tag_group:activity"})
    @FormUrlEncoded
    @POST("/c/api/announcement/list")
    Observable<StandardBaseResult<AnnounceList>> getAnnounce(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/inherit/code/login")
    Observable<StandardBaseResult<LoginBean>> inheritLogin(@FieldMap Map<String, String> map);

    /**
     * Posts to the third-party login route; loginByThird posts to the unbind route instead.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/third/login")
    Observable<StandardBaseResult<LoginBean>> loginByThirdInfo(@FieldMap Map<String, String> map);

    /**
     * Logs in with a share code on the share-code login route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/login")
    Observable<StandardBaseResult<LoginBean>> loginByShareCode(@FieldMap Map<String, String> map);

    /**
     * Posts to the android reissueOrder route with an untyped payload.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/android/reissueOrder")
    Observable<StandardBaseResult<Object>> payOrder(@FieldMap Map<String, String> map);

    /**
     * Posts the QR code scan with an untyped payload.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginQrcode/scan")
    Observable<StandardBaseResult<Object>> loginQrcodeConfirm(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/huawei/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV5(@FieldMap Map<String, String> map);

    /**
     * Reads IpLocationResult from the ip getData route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/ip/getData")
    Observable<StandardBaseResult<IpLocationResult>> getIpLocation(@FieldMap Map<String, String> map);

    /**
     * Binds on the bind/user route; its unbind sibling is called by bindThirdAccount.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/bind/user")
    Observable<StandardBaseResult<Object>> bindTokenAccount(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/xsolla/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV3(@FieldMap Map<String, String> map);


    /**
     * The path keeps a trailing slash, which Retrofit sends as written, so removing it changes the
     * URL.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/confirmV2/")
    Observable<StandardBaseResult<ConfirmOrderBean>> confirmOrderWithReceipt(@FieldMap Map<String, String> map);

    /**
     * Logs in with an email and password and returns a LoginBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/email/login/password")
    Observable<StandardBaseResult<LoginBean>> loginByEmail(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/taptap/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGateway(@FieldMap Map<String, String> map);

    /**
     * Posts to the privacy age agreement route and returns UserPrivacyMap.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/privacy/ageAgreement")
    Observable<StandardBaseResult<UserPrivacyMap>> getUserPrivacyMap(@FieldMap Map<String, String> map);

    /**
     * Reads BindUserConfig; the list and list/role routes below share the bind/user prefix.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/bind/user/config")
    Observable<StandardBaseResult<BindUserConfig>> getBindUserConfig(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/bind/user/list")
    Observable<StandardBaseResult<BindUserUID>> bindUserUid(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/bind/user/list/role")
    Observable<StandardBaseResult<BindUserGameRole>> bindUserGameRole(@FieldMap Map<String, String> map);

    /**
     * Besides the tag, sends CONNECT_TIMEOUT and READ_TIMEOUT headers of 5000; Retrofit itself
     * only adds them as request headers.
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:5000", "READ_TIMEOUT:5000"})
    @FormUrlEncoded
    @POST("/c/api/config/getV2")
    Observable<StandardBaseResult<GetConfigBean>> getConfig(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/exist")
    Observable<StandardBaseResult<ShareCodeExit>> getShareCodeExit(@FieldMap Map<String, String> map);

    /**
     * Sends 2000 in both timeout headers, as getPrivacyState also does.
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    @POST("/c/api/user/token/list")
    Observable<StandardBaseResult<TokenList>> getTokenList(@FieldMap Map<String, String> map);

    /**
     * Uses the /gc/ prefix rather than /c/, and its payload is a list of RoleBean.
     */
    @Headers({"tag_group:gcode"})
    @FormUrlEncoded
    @POST("/gc/api/get/roles")
    Observable<StandardBaseResult<List<RoleBean>>> getRoleList(@FieldMap Map<String, String> map);

    /**
     * Token login on the user token route, the counterpart of autoLoginCustom's share-code route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/token/login")
    Observable<StandardBaseResult<LoginBean>> autoLogin(@FieldMap Map<String, String> map);

    /**
     * Posts to the device delete route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/device/delete")
    Observable<StandardBaseResult<Object>> checkNdidToken(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/password/login")
    Observable<StandardBaseResult<LoginBean>> loginByUidPassword(@FieldMap Map<String, String> map);

    /**
     * Posts to the guest newV2 route and returns a LoginBean.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/user/guest/newV2")
    Observable<StandardBaseResult<LoginBean>> loginByTokenCaptcha(@FieldMap Map<String, String> map);

    /**
     * Disables a device on the share-code device route.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/device/disable")
    Observable<StandardBaseResult<Object>> disableNdid(@FieldMap Map<String, String> map);

    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/loginShareCode/get/text")
    Observable<StandardBaseResult<ShareCode>> getShareCode(@FieldMap Map<String, String> map);

    /**
     * Posts to the /gc/ redeem route with an untyped payload.
     */
    @Headers({"tag_group:gcode"})
    @FormUrlEncoded
    @POST("/gc/api/redeemCode/verify")
    Observable<StandardBaseResult<Object>> redeemCode(@FieldMap Map<String, String> map);

    /**
     * Reports that the privacy terms were read (the legal-terms screen).
     */
    @Headers("tag_group:user")
    @FormUrlEncoded
    @POST("/c/api/device/privacy/read")
    Observable<StandardBaseResult<Object>> notifyPrivacyRead(@FieldMap Map<String, String> map);

    /**
     * Device privacy state with 2000 in both timeout headers, like getTokenList.
     */
    @Headers({"tag_group:user", "CONNECT_TIMEOUT:2000", "READ_TIMEOUT:2000"})
    @FormUrlEncoded
    @POST("/c/api/device/privacy/state")
    Observable<StandardBaseResult<PrivacyStateBean>> getPrivacyState(@FieldMap Map<String, String> map);

    /**
     * Create path in the same store order family as the other CreateOrderBean calls.
     */
    @Headers({"tag_group:user"})
    @FormUrlEncoded
    @POST("/c/api/order/onestore/create")
    Observable<StandardBaseResult<CreateOrderBean>> createOrderGatewayV7(@FieldMap Map<String, String> map);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
