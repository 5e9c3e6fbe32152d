/*
 * Builds, signs and sends the account, login, order, purchase, privacy and announcement requests
 * behind UserApiService. Each public method fills a map of form values, hands it to signParams,
 * asks ApiClient for the service and calls one endpoint. Most then compose a ResultTransformer,
 * which turns the StandardBaseResult<T> stream into the T that the caller's NetObserver takes.
 * signParams adds a timestamp shifted by a stored offset, plus the appId. buildSign then digests
 * the key-sorted values and a secret into sign; the secret comes from the session's login info
 * when present, else from ConfigReader. Payload entries must be in the map before signParams runs.
 */
package com.wellevia.global.core.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.NetObserver;
import com.wellevia.global.base.net.transform.ResultTransformer;
import com.wellevia.global.base.update.config.ConfigReader;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.base.utils.StringUtils;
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
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.TokenResults;
import com.wellevia.global.core.bean.TranslationBean;
import com.wellevia.global.core.bean.UserPrivacyMap;
import com.wellevia.global.core.bean.UserPrivacyResultBean;
import com.wellevia.global.core.bean.XAccessTokenBean;
import com.wellevia.global.core.bean.apj.ApjProxyResultBean;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.bean.apj.ApjTokenResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.login.PlaystationPlatform;
import com.wellevia.global.core.platform.DeviceInfoProvider;
import com.wellevia.global.login.LoginManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Has no fields. Every member is static, and each call builds its own parameter map and asks
 * ApiClient for the UserApiService again, so requests share no state inside this class. The state
 * they do read lives in SdkSessionManager (login info, translation type), PreferenceUtil (time
 * offset) and ConfigReader (fallback appId and key). A change in any of these affects the next
 * request that is signed.
 */
public class AccountApi {

    /**
     * Sends no payload of its own, only the timestamp, appId and sign that signParams adds. The
     * caller's showDataParseFialDialog goes straight to setShowErrorDialog, while most other
     * methods here fix that flag at true or false.
     */
    public static void getConfig(Context context, boolean showDataParseFialDialog, NetObserver<GetConfigBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        // signParams changes params in place and also returns it. Here the return value is
        // ignored; elsewhere it is passed inline to the service call. Both forms send the same
        // map.
        signParams(context, params);
        Observable<StandardBaseResult<GetConfigBean>> observable = apiService.getConfig(params);
        ResultTransformer<GetConfigBean> transformer = new ResultTransformer<GetConfigBean>(context);
        transformer.setShowErrorDialog(showDataParseFialDialog);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Binds a phone number to the account given by uid and accessToken, confirmed by the SMS code.
     * The access token travels under the key token, and the LoginBean result reaches the callback
     * after the transformer.
     */
    public static void bindPhoneUser(Context context, String uid, String accessToken,
                                     String phoneNumber, String countryCode, String smsCode,
                                     NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // Each field goes through nullToEmpty, so all five keys are always sent and signed. A null
        // argument becomes "", which adds nothing to the concatenated sign string but still leaves
        // its key in the request.
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));

        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.bindPhoneUser(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Reads the privacy state with only the signed base fields. The dialog flag is fixed at false
     * here, unlike the login calls, which fix it at true.
     */
    public static void getPrivacyState(Context context, NetObserver<PrivacyStateBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        signParams(context, params);
        Observable<StandardBaseResult<PrivacyStateBean>> observable = apiService.getPrivacyState(params);
        ResultTransformer<PrivacyStateBean> transformer = new ResultTransformer<PrivacyStateBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Tells the server that the privacy terms of the given type were read and agreed.
     */
    public static void notifyPrivacy(Context context, int type, NetObserver<Object> callback) {
        // The type is sent as its decimal text, for example 2 becomes "2". It is the only payload
        // key besides the signed base fields.
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("type", String.valueOf(type));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.notifyPrivacyRead(params);
        // No setShowErrorDialog call is made, so the transformer keeps whatever default it has;
        // the other transformers in this class set the flag explicitly.
        observable.compose(new ResultTransformer<Object>(context)).subscribe(callback);
    }

    /**
     * Logs in with a saved token and uid, optionally answering a captcha. gameUserId is sent under
     * the key uid, and the dialog flag is fixed at true.
     */
    public static void loginByTokenCaptcha(Context context, String accessToken, String gameUserId, String captchaKey, String captchaCode, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(accessToken));
        params.put("uid", nullToEmpty(gameUserId));
        // The captcha pair is added only when non-empty, so a call without a captcha sends neither
        // key and the sign covers neither. Passing "" or null behaves the same, because
        // TextUtils.isEmpty treats both as empty.
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        // signParams is called inline and returns the same map, so the endpoint receives the
        // token, uid, any captcha keys, timestamp, appId and sign together.
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByTokenCaptcha(signParams(context, params));
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Logs in with email and password. The email is encrypted before signing, so the sign covers
     * the ciphertext rather than the plain address.
     */
    public static void loginByEmail(Context context, String email, String pwd, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        // With login info in the session, the encryption key is derived from its appKey; without
        // it, StringUtils uses its default key. This mirrors the two branches of signParams.
        if (SdkSessionManager.getInstance().getLoginInfo() != null) {
            String appKey = SdkSessionManager.getInstance().getLoginInfo().getAppKey();
            String target = StringUtils.decodeAppKey(appKey);
            // Only the first 16 characters of the decoded appKey serve as the encryption key,
            // while signParams uses the whole decoded string. A decoded key shorter than 16
            // characters makes substring throw StringIndexOutOfBoundsException before any request
            // is made. A null email is encrypted as "" rather than left out.
            params.put("email", StringUtils.encryptWithKey(nullToEmpty(email), target.substring(0, 16)));
        } else {
            params.put("email", StringUtils.encryptWithDefaultKey(nullToEmpty(email)));
        }


        // The password is sent without encryption; the only change made is null to "".
        params.put("password", nullToEmpty(pwd));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByEmail(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Lists the devices of the account given by uid and accessToken. Both keys are always sent,
     * and signParams runs inside the service call's argument.
     */
    public static void getDeviceList(Context context, String uid, String accessToken, NetObserver<DeviceList> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        Observable<StandardBaseResult<DeviceList>> observable = apiService.getDeviceList(signParams(context, params));
        ResultTransformer<DeviceList> transformer = new ResultTransformer<DeviceList>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Forwards a prepared body to a fixed path through postApjRequest. null is passed as the APJ
     * token, so the apjAccessToken key is left out of both the request and the sign.
     */
    public static void forgetPasswordApj(Context context, String httpBody, NetObserver<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/passport_forget_password", httpBody, null, callback);
    }

    /**
     * Same proxy shape as forgetPasswordApj, but goes through postApjRegisterOrLogin, whose result
     * is typed as ApjRegisterResultBean instead of Object. No APJ token is sent.
     */
    public static void passportLoginApj(Context context, String httpBody, NetObserver<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/passport_login", httpBody, null, callback);
    }

    /**
     * Logs in with phone number, country code and SMS code. All three keys are always present; a
     * missing value is sent as "".
     */
    public static void loginBySms(Context context, String phoneNumber, String countryCode, String smsCode, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginBySms(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Like loginBySms, with password in place of smsCode and a different endpoint. The password is
     * sent as given.
     */
    public static void loginByPhonePassword(Context context, String phoneNumber, String countryCode, String pwd, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("password", nullToEmpty(pwd));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByPhonePassword(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Fetches an ApjTokenResultBean for the account; accessToken and gameUserId go under token and
     * uid, with the dialog flag fixed at true.
     */
    public static void getApjToken(Context context, String accessToken, String gameUserId, NetObserver<ApjTokenResultBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(accessToken));
        params.put("uid", nullToEmpty(gameUserId));
        Observable<StandardBaseResult<ApjTokenResultBean>> observable = apiService.getApjToken(signParams(context, params));
        ResultTransformer<ApjTokenResultBean> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Passes apjAccessToken through to postApjRegisterOrLogin, which adds it only when non-empty.
     * A null token therefore sends the same request shape as the passport calls.
     */
    public static void resetEmailApj(Context context, String httpBody, String apjAccessToken, NetObserver<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/reset_email", httpBody, apjAccessToken, callback);
    }

    /**
     * The email is sent as given here, without the encryption that loginByEmail applies. captcha
     * and password are always present, as "" when null.
     */
    public static void resetPasswordByEmail(Context context, String email, String captcha, String pwd, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(captcha));
        params.put("password", nullToEmpty(pwd));
        Observable<StandardBaseResult<Object>> observable = apiService.resetPasswordByEmail(signParams(context, params));
        ResultTransformer<Object> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends the body to the path through postApjRequest together with apjToken, which is included
     * only when non-empty.
     */
    public static void getVerifyCodeApj(Context context, String httpBody, String apjToken, NetObserver<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/get_verify_code_with_token", httpBody, apjToken, callback);
    }

    /**
     * Confirms a verify code through postApjRegisterOrLogin, so the callback gets the register
     * result type. The token is again optional.
     */
    public static void confirmVerifyCodeApj(Context context, String httpBody, String apjAccessToken, NetObserver<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/confirm_verify_code", httpBody, apjAccessToken, callback);
    }

    /**
     * gameRoleID is sent under the key uid. getShareCodeExitObservable builds the same map for the
     * same endpoint but returns the Observable instead of subscribing; this version fixes the
     * dialog flag at false.
     */
    public static void getShareCodeExit(Context context, String gameRoleID, String accessToken, NetObserver<ShareCodeExit> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(gameRoleID));
        params.put("token", nullToEmpty(accessToken));
        Observable<StandardBaseResult<ShareCodeExit>> observable = apiService.getShareCodeExit(signParams(context, params));
        ResultTransformer<ShareCodeExit> transformer = new ResultTransformer<ShareCodeExit>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends token and uid to the requestWithToken endpoint and delivers the transformed result.
     * requestWithTokenAsync sends the same map to the same endpoint without the transformer.
     */
    public static void requestWithToken(Context context, String accessToken, String gameUserId, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(accessToken));
        params.put("uid", nullToEmpty(gameUserId));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.requestWithToken(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    public static void requestWithTokenAsync(Context context, String accessToken, String gameUserId, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(accessToken));
        params.put("uid", nullToEmpty(gameUserId));
        signParams(context, params);
        // No ResultTransformer is applied, so the callback receives each StandardBaseResult
        // envelope itself; NetObserver<Object> accepts it. The threading is set here instead: the
        // work runs on the io scheduler and delivery happens on the Android main thread.
        apiService.requestWithToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Deletes the account on the server (it can be recovered within the configured days).
     */
    public static void deleteAccount(Context context, String uid, String token, String ndid, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        // ndid is always sent with uid and token, as "" when null, and the dialog flag is fixed at
        // true.
        params.put("ndid", nullToEmpty(ndid));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.deleteUser(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Confirms an order by sdkOrderId and invoiceId. No account token is in the map; only the
     * signed base fields go with it.
     */
    public static void confirmOrder(Context context, String sdkOrderId, String invoiceId, NetObserver<ConfirmOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("sdkOrderId", nullToEmpty(sdkOrderId));
        params.put("invoiceId", nullToEmpty(invoiceId));
        Observable<StandardBaseResult<ConfirmOrderBean>> observable = apiService.confirmOrder(signParams(context, params));
        ResultTransformer<ConfirmOrderBean> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Requests an XAccessTokenBean for uid and token. The observer parameter is named noObserver
     * but is subscribed like any callback.
     */
    public static void getXAccessToken(Context context, String uid, String token, NetObserver<XAccessTokenBean> noObserver) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        signParams(context, params);
        Observable<StandardBaseResult<XAccessTokenBean>> observable = apiService.getXAccessToken(params);
        ResultTransformer<XAccessTokenBean> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(noObserver);
    }

    public static void getEventLog(Context context, String uid, String token, String eventsLogged, NetObserver<EventLogGetBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        // eventsLogged is sent as a single string, as "" when null; its content is whatever the
        // caller built.
        params.put("eventsLogged", nullToEmpty(eventsLogged));

        signParams(context, params);
        // No ResultTransformer is used, so the observer receives whatever getEventLog emits. As in
        // requestWithTokenAsync, the request runs on the io scheduler and delivery happens on the
        // Android main thread.
        apiService.getEventLog(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Creates an order from the caller's game order data plus device info. The V2 to V9 variants
     * below build the identical map and differ only in the service method called, so a new field
     * must be added to each variant separately.
     */
    public static void createOrderGateway(Context context, String uid, String gameOrderId,
                                          String gameRoleId, String gameServerId,
                                          String gamePaySuccessUrl, String orderAmount,
                                          String orderCurrency, String productId,
                                          String productName, String accessToken,
                                          String dataSignature, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // context is cast to Activity for DeviceInfoProvider, so any non-Activity Context throws
        // ClassCastException before the request is built. The device info is serialised to JSON
        // and sent as one string.
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        // Amount and currency are strings passed through unchanged, so formatting is the caller's.
        // For example, "0.99" is signed and sent exactly as "0.99".
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        // productQuantity is always "1"; no argument can change it.
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        // dataSignature is sent under the key gameExtraInfo.
        params.put("gameExtraInfo", nullToEmpty(dataSignature));
        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGateway(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Logs in with a ticket for the account given by uid and accessToken. checkLoginTicket sends
     * the same three keys to a different endpoint and yields Object instead of LoginBean.
     */
    public static void loginByTicket(Context context, String uid, String accessToken, String ticket, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        params.put("ticket", nullToEmpty(ticket));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByTicket(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * The first text argument is the target language and is sent as langTo; textFrom is the text
     * itself. Note the order: target first.
     */
    public static void translateText(Context context, String textTo, String textFrom, String userId, NetObserver<TranslationBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // textFrom and textTo are put without nullToEmpty, so a null stays null in the map.
        // buildSign treats such a value as "" when it builds the sign string.
        params.put("textFrom", textFrom);
        params.put("langTo", textTo);

        // translationType carries the translation type from the session, not one chosen by the
        // caller.
        params.put("translationType", SdkSessionManager.getInstance().getTranslationType());
        // userId is optional and left out of both request and sign when empty, unlike the account
        // keys of most other methods.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }


        signParams(context, params);
        Observable<StandardBaseResult<TranslationBean>> observable = apiService.translateText(params);
        ResultTransformer<TranslationBean> transformer = new ResultTransformer<TranslationBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Logs in with only a captcha pair and the signed base fields. Unlike most methods here, the
     * dialog flag comes after the callback in the parameter list.
     */
    public static void loginWithCaptcha(Context context, String captchaKey, String captcha, NetObserver<LoginBean> callback, boolean showDataParseFialDialog) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        // Both captcha keys are skipped when empty, so with no captcha the request carries only
        // timestamp, appId and sign.
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captchaCode", captcha);
        }
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginWithCaptcha(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(showDataParseFialDialog);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends token, ndid and uid to the checkNdidToken endpoint. All three keys are always present,
     * and the result is an untyped Object.
     */
    public static void checkNdidToken(Context context, String accessToken, String ndid, String uid, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("token", nullToEmpty(accessToken));
        params.put("ndid", nullToEmpty(ndid));
        params.put("uid", nullToEmpty(uid));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.checkNdidToken(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Same map as createOrderGateway, including the Activity cast and the fixed productQuantity
     * "1"; only the endpoint createOrderGatewayV2 differs.
     */
    public static void createOrderGatewayV2(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String dataSignature, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(dataSignature));
        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV2(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends the body to the passport verify-code path with no APJ token, so apjAccessToken is
     * never sent.
     */
    public static void passportVerifyCodeApj(Context context, String httpBody, NetObserver<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/passport_verify_code", httpBody, null, callback);
    }

    /**
     * Confirms a login QR code for userId and token. The user id goes under userId here, not uid.
     */
    public static void loginQrcodeConfirm(Context context, String loginQrcode, String userId, String token, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("loginQrcode", nullToEmpty(loginQrcode));
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.loginQrcodeConfirm(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends a password-reset body through postApjRequest with apjToken, which is left out when
     * empty.
     */
    public static void resetPasswordApj(Context context, String httpBody, String apjToken, NetObserver<ApjProxyResultBean<Object>> callback) {
        postApjRequest(context, "/api/user/v1/passport_reset_password", httpBody, apjToken, callback);
    }

    /**
     * Registers through postApjRegisterOrLogin with no APJ token; the callback gets
     * ApjRegisterResultBean.
     */
    public static void passportRegisterApj(Context context, String httpBody, NetObserver<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        postApjRegisterOrLogin(context, "/api/user/v1/passport_register", httpBody, null, callback);
    }

    /**
     * The argument named token is sent under the key inheritCode, and paramUid as uid. No access
     * token is sent.
     */
    public static void inheritLogin(Context context, String paramUid, String token, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(paramUid));
        params.put("inheritCode", nullToEmpty(token));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.inheritLogin(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Shared by the APJ methods whose result is untyped: it wraps a path and a body into one
     * signed request to the apjProxy endpoint. postApjRegisterOrLogin does the same for
     * apjRegisterOrLogin; the two differ only in service method and result type.
     */
    private static void postApjRequest(Context context, String httpPath, String httpBody,
                                       String apjToken, NetObserver<ApjProxyResultBean<Object>> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        LogUtils.debug("requestApjRegister apjHttpPath:" + httpPath);
        LogUtils.debug("requestApjRegister apjHttpBody:" + httpBody);
        // Path and body are sent as plain form values under apjHttpPath and apjHttpBody, and are
        // covered by the sign like any other value.
        params.put("apjHttpPath", nullToEmpty(httpPath));
        params.put("apjHttpBody", nullToEmpty(httpBody));
        // apjAccessToken is added only when non-empty, so null and "" both leave the key out of
        // the request and the sign.
        if (!TextUtils.isEmpty(apjToken)) {
            params.put("apjAccessToken", apjToken);
        }
        signParams(context, params);
        Observable<StandardBaseResult<ApjProxyResultBean<Object>>> observable = apiService.apjProxy(params);
        ResultTransformer<ApjProxyResultBean<Object>> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Same map as createOrderGateway, sent to createOrderGatewayV3. context must be an Activity,
     * and productQuantity stays "1".
     */
    public static void createOrderGatewayV3(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String dataSignature, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(dataSignature));

        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV3(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * V4 has identical fields and the same Activity cast; only the endpoint createOrderGatewayV4
     * differs.
     */
    public static void createOrderGatewayV4(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String dataSignature, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(dataSignature));

        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV4(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Resets the password by phone number and SMS code. All four keys are always sent, and the new
     * password goes as given.
     */
    public static void resetPasswordByPhone(Context context, String phoneNumber, String countryCode, String smsCode, String pwd, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("smsCode", nullToEmpty(smsCode));
        params.put("password", nullToEmpty(pwd));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.resetPasswordByPhone(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Calls the sendPhoneCode endpoint with phoneNumber and countryCode plus an optional captcha
     * pair. The result is an untyped Object.
     */
    public static void loginByShareCodeUnused(Context context, String phoneNumber, String countryCode, String captchaKey, String captcha, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));

        // The captcha keys follow the same rule as in loginByTokenCaptcha: each is present only
        // when non-empty.
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captchaKey", captchaKey);
        }
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captchaCode", captcha);
        }

        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.sendPhoneCode(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Logs in with email and a captcha code. The email is encrypted the same way as in
     * loginByEmail, and the captcha code goes under captcha, not captchaCode.
     */
    public static void loginByEmailCaptcha(Context context, String email, String captcha, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        if (SdkSessionManager.getInstance().getLoginInfo() != null) {
            String appKey = SdkSessionManager.getInstance().getLoginInfo().getAppKey();
            String target = StringUtils.decodeAppKey(appKey);
            // Takes the first 16 characters of the decoded appKey, so a shorter decoded key throws
            // StringIndexOutOfBoundsException here.
            params.put("email", StringUtils.encryptWithKey(nullToEmpty(email), target.substring(0, 16)));
        } else {
            params.put("email", StringUtils.encryptWithDefaultKey(nullToEmpty(email)));
        }
        params.put("captcha", nullToEmpty(captcha));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByEmailCaptcha(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Logs in with credentials from a third-party sign-in. The common fields of thirdInfo are
     * always sent, and the thirdType number chooses which extra keys are added. thirdInfo must not
     * be null, because its getters are called unconditionally.
     */
    public static void loginByThirdInfo(Context context, final int thirdType, ThirdInfo thirdInfo, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        // These five fields are always present, as "" when a getter returns null, so the sign
        // always covers them.
        params.put("thirdId", nullToEmpty(thirdInfo.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(thirdInfo.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(thirdInfo.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(thirdInfo.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(thirdInfo.getThirdAvatar()));
        // thirdCode is sent only when non-empty; the nullToEmpty inside the branch leaves the
        // value unchanged.
        if (!TextUtils.isEmpty(thirdInfo.getThirdCode())) {
            params.put("thirdCode", nullToEmpty(thirdInfo.getThirdCode()));
        }
        // Each type number adds its own keys: 5 adds googleId, 11 appleIdentityToken, 3
        // twitterTokenSecret, 4 lineIdToken, and 23 the three playStation keys below. For example,
        // thirdType 4 sends lineIdToken and none of the others. Any other number sends only the
        // common fields.
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(thirdInfo.getGoogleId()));
        }
        if (thirdType == 11) {
            params.put("appleIdentityToken", nullToEmpty(thirdInfo.getAppleIdToken()));
        }
        if (thirdType == 3) {
            params.put("twitterTokenSecret", nullToEmpty(thirdInfo.getTwitterSecret()));
        }
        if (thirdType == 4) {
            params.put("lineIdToken", nullToEmpty(thirdInfo.getLineIdToken()));
        }
        // Type 23 reads three String entries from getExtra(). A null extra map throws
        // NullPointerException, and a non-String value throws ClassCastException. A missing entry
        // becomes "".
        if (thirdType == 23) {
            params.put("playStationEnvIssId", nullToEmpty(thirdInfo.getExtra().get("playStationEnvIssId")));
            params.put("playStationCode", nullToEmpty(thirdInfo.getExtra().get("playStationCode")));
            params.put("playStationLoginOpId", nullToEmpty(thirdInfo.getExtra().get("playStationLoginOpId")));
        }
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByThirdInfo(signParams(context, params));
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends inheritCode with uid and token and returns an InheritCode result. All three keys are
     * always present, as "" when null.
     */
    public static void getInheritCode(Context context, String uid, String accessToken, String inheritCode, NetObserver<InheritCode> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        params.put("inheritCode", nullToEmpty(inheritCode));
        signParams(context, params);
        Observable<StandardBaseResult<InheritCode>> observable = apiService.getInheritCode(params);
        ResultTransformer<InheritCode> transformer = new ResultTransformer<InheritCode>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Shares its three keys with loginByTicket but calls checkLoginTicket, whose result is
     * untyped. signParams runs inline.
     */
    public static void checkLoginTicket(Context context, String uid, String accessToken, String ticket, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        params.put("ticket", nullToEmpty(ticket));
        Observable<StandardBaseResult<Object>> observable = apiService.checkLoginTicket(signParams(context, params));
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * V8 names its last string parameter gameExtraInfo but sends it under the same gameExtraInfo
     * key that the other variants fill from dataSignature, so every variant fills the same field.
     */
    public static void createOrderGatewayV8(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String gameExtraInfo, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV8(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Uses a default-sized map, since only the signed base fields are sent. The dialog flag is
     * fixed at false.
     */
    public static void getPushState(Context context, NetObserver<PushStateResultBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        signParams(context, params);
        Observable<StandardBaseResult<PushStateResultBean>> observable = apiService.getPushState(params);
        ResultTransformer<PushStateResultBean> transformer = new ResultTransformer<PushStateResultBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends disableNdid under the key of the same name, together with uid and token; all three are
     * always present.
     */
    public static void disableNdid(Context context, String uid, String token, String disableNdid, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("disableNdid", nullToEmpty(disableNdid));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.disableNdid(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * V6 builds the same thirteen payload keys as createOrderGateway, sixteen with the signed
     * fields, and differs only in calling createOrderGatewayV6.
     */
    public static void createOrderGatewayV6(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String dataSignature, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(dataSignature));
        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV6(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Same keys as getDeviceList, sent to the getDeviceListV2 endpoint, with signParams inline.
     */
    public static void getDeviceListV2(Context context, String uid, String token, NetObserver<DeviceList> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        Observable<StandardBaseResult<DeviceList>> observable = apiService.getDeviceListV2(signParams(context, params));
        ResultTransformer<DeviceList> transformer = new ResultTransformer<DeviceList>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * getGuestCodeExistObservable builds the same map for the same endpoint but returns the
     * Observable unsubscribed. This method fixes the dialog flag at false.
     */
    public static void getGuestCodeExist(Context context, String uid, String token, NetObserver<GuestCodeExist> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        Observable<StandardBaseResult<GuestCodeExist>> observable = apiService.getGuestCodeExist(signParams(context, params));
        ResultTransformer<GuestCodeExist> transformer = new ResultTransformer<GuestCodeExist>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * V7, like V5 and V8, takes gameExtraInfo by that name. Otherwise its map is identical to the
     * other gateway variants.
     */
    public static void createOrderGatewayV7(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String gameExtraInfo, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV7(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Reads the ShareCode of the account. createShareCode sends the same two keys, plus optional
     * limits, to another endpoint.
     */
    public static void getShareCode(Context context, String uid, String accessToken, NetObserver<ShareCode> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        signParams(context, params);
        Observable<StandardBaseResult<ShareCode>> observable = apiService.getShareCode(params);
        ResultTransformer<ShareCode> transformer = new ResultTransformer<ShareCode>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * isShowToast is passed to setShowErrorDialog, so the caller chooses the flag. activateCode is
     * sent as given, as "" when null.
     */
    public static void activateCode(Context context, String uid, String token, String activateCode, boolean isShowToast, NetObserver<ActivateCodeResultBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("activateCode", nullToEmpty(activateCode));
        signParams(context, params);
        Observable<StandardBaseResult<ActivateCodeResultBean>> observable = apiService.activateCode(params);
        ResultTransformer<ActivateCodeResultBean> transformer = new ResultTransformer<ActivateCodeResultBean>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * V5 sends the same thirteen payload keys and the three signed fields to createOrderGatewayV5.
     */
    public static void createOrderGatewayV5(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String accessToken,
                                            String gameExtraInfo, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(accessToken));
        params.put("gameExtraInfo", nullToEmpty(gameExtraInfo));

        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV5(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    // Raw request to the given url, returning the response body
    public static Observable<ResponseBody> fetchRawBody(String url) {
        // Nothing is added to the request: no timestamp, appId or sign, and no transformer. The
        // caller gets the body stream as downloadFile emits it and must pick its own schedulers.
        // fetchRawBodyAlt does the same.
        return ApiClient.getInstance().create(UserApiService.class).downloadFile(url);
    }

    /**
     * jsonStr is sent whole as userTokenList; the sign covers it as one string, whatever its
     * format.
     */
    public static void getTokenResults(Context context, String jsonStr, NetObserver<TokenResults> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("userTokenList", nullToEmpty(jsonStr));
        Observable<StandardBaseResult<TokenResults>> observable = apiService.getTokenResults(signParams(context, params));
        ResultTransformer<TokenResults> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Checks a login QR code. Its result type is GuestCodeExist, the same type getGuestCodeExist
     * yields.
     */
    public static void checkLoginQrcode(Context context, String loginQrcode, NetObserver<GuestCodeExist> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("loginQrcode", nullToEmpty(loginQrcode));
        Observable<StandardBaseResult<GuestCodeExist>> observable = apiService.checkLoginQrcode(signParams(context, params));
        ResultTransformer<GuestCodeExist> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Reports a consumed purchase with device info and purchase data. Like the order methods, it
     * casts context to Activity.
     */
    public static void consumeInAppPurchase(Context context, String sdkOrderId, String inAppPurchaseData, String inAppDataSignature, boolean isShowToast, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        // gatewayOrderId is always sent as "", so the key is present in the request while adding
        // nothing to the sign string.
        params.put("gatewayOrderId", "");
        params.put("sdkOrderId", nullToEmpty(sdkOrderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));

        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.consumeInAppPurchase(params);
        ResultTransformer<Object> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Auto-logs in with a saved token and uid. tokenType only picks the endpoint; both branches
     * send the same map and use the same dialog flag.
     */
    public static void loginByTokenType(Context context, String accessToken, String gameUserId, int tokenType, NetObserver<LoginBean> callback, boolean showDataParseFialDialog) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("token", nullToEmpty(accessToken));
        params.put("uid", nullToEmpty(gameUserId));

        // tokenType 18 goes to autoLoginCustom; every other value, including 0 and negatives, goes
        // to autoLogin. tokenType itself is never sent.
        if (tokenType == 18) {
            Observable<StandardBaseResult<LoginBean>> observable = apiService.autoLoginCustom(signParams(context, params));
            ResultTransformer<LoginBean> transformer = new ResultTransformer<>(context);
            transformer.setShowErrorDialog(showDataParseFialDialog);
            observable.compose(transformer).subscribe(callback);
        } else {
            Observable<StandardBaseResult<LoginBean>> observable = apiService.autoLogin(signParams(context, params));
            ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
            transformer.setShowErrorDialog(showDataParseFialDialog);
            observable.compose(transformer).subscribe(callback);
        }
    }

    /**
     * Verifies an in-app purchase by orderId. verifyInAppPurchaseAlt and verifyGooglePurchase
     * build the same four keys and differ only in endpoint.
     */
    public static void verifyInAppPurchase(Context context, String orderId, String inAppPurchaseData, String inAppDataSignature, boolean isShowToast, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.verifyInAppPurchase(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Creates a share code. dateNum is sent as expireTimeFromNow and deviceNum as deviceCountMax,
     * each only when non-empty, so leaving one empty omits that limit from the request.
     */
    public static void createShareCode(Context context, String uid, String accessToken, String dateNum, String deviceNum, NetObserver<ShareCode> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        if (!TextUtils.isEmpty(dateNum)) {
            params.put("expireTimeFromNow", dateNum);
        }
        if (!TextUtils.isEmpty(deviceNum)) {
            params.put("deviceCountMax", deviceNum);
        }
        signParams(context, params);
        Observable<StandardBaseResult<ShareCode>> observable = apiService.createShareCode(params);
        ResultTransformer<ShareCode> transformer = new ResultTransformer<ShareCode>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Looks up a location for ip, sent as clientIp. A null ip is still sent, as "", and the dialog
     * flag is false.
     */
    public static void getIpLocation(Context context, String ip, NetObserver<IpLocationResult> noObserver) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("clientIp", nullToEmpty(ip));
        signParams(context, params);
        Observable<StandardBaseResult<IpLocationResult>> observable = apiService.getIpLocation(params);
        ResultTransformer<IpLocationResult> transformer = new ResultTransformer<IpLocationResult>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(noObserver);
    }

    /**
     * Logs in with only a share code. Unlike the other login calls here, the dialog flag is fixed
     * at false.
     */
    public static void loginByShareCode(Context context, String shareCode, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("shareCode", nullToEmpty(shareCode));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByShareCode(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Sends guest credentials together with third-party sign-in data. The thirdInfo fields and
     * per-type extras are the same as in loginByThirdInfo.
     */
    public static void loginGuestToThird(Context context, String accessToken, String gameUserId, final int thirdType, ThirdInfo thirdInfo, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        // The guest token and uid go under tokenGuest and uidGuest, keys distinct from the token
        // and uid used elsewhere.
        params.put("tokenGuest", nullToEmpty(accessToken));
        params.put("uidGuest", nullToEmpty(gameUserId));
        params.put("thirdType", String.valueOf(thirdType));
        params.put("thirdId", nullToEmpty(thirdInfo.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(thirdInfo.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(thirdInfo.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(thirdInfo.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(thirdInfo.getThirdAvatar()));

        if (!TextUtils.isEmpty(thirdInfo.getThirdCode())) {
            params.put("thirdCode", nullToEmpty(thirdInfo.getThirdCode()));
        }
        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(thirdInfo.getGoogleId()));
        }
        if (thirdType == 11) {
            params.put("appleIdentityToken", nullToEmpty(thirdInfo.getAppleIdToken()));
        }
        if (thirdType == 3) {
            params.put("twitterTokenSecret", nullToEmpty(thirdInfo.getTwitterSecret()));
        }
        if (thirdType == 4) {
            params.put("lineIdToken", nullToEmpty(thirdInfo.getLineIdToken()));
        }
        // Same reads and null handling of getExtra() as in loginByThirdInfo.
        if (thirdType == 23) {
            params.put("playStationEnvIssId", nullToEmpty(thirdInfo.getExtra().get("playStationEnvIssId")));
            params.put("playStationCode", nullToEmpty(thirdInfo.getExtra().get("playStationCode")));
            params.put("playStationLoginOpId", nullToEmpty(thirdInfo.getExtra().get("playStationLoginOpId")));
        }
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginGuestToThird(signParams(context, params));
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Same map as verifyInAppPurchase, sent to verifyInAppPurchaseAlt. context must be an Activity
     * for the device-info cast.
     */
    public static void verifyInAppPurchaseAlt(Context context, String orderId, String inAppPurchaseData, String inAppDataSignature, boolean isShowToast, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.verifyInAppPurchaseAlt(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Returns the signed Observable without a transformer or subscription. The timestamp is fixed
     * when this method runs, so if the caller subscribes much later, the request still carries
     * that earlier time.
     */
    public static Observable<StandardBaseResult<ShareCodeExit>> getShareCodeExitObservable(Context context, String gameRoleID, String accessToken) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(gameRoleID));
        params.put("token", nullToEmpty(accessToken));
        return apiService.getShareCodeExit(signParams(context, params));
    }

    /**
     * Logs out uid and token. The observer, named noObserver, is subscribed as usual, and the
     * dialog flag is false.
     */
    public static void logoutUser(Context context, String uid, String accessToken, final NetObserver<Object> noObserver) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(accessToken));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.logoutUser(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(noObserver);
    }

    /**
     * Takes an Activity, which is passed as the Context to signParams and ResultTransformer. It
     * sends uid and token for a BindUserUID result.
     */
    public static void bindUserUid(final Activity act, String uid, String token, final NetObserver<BindUserUID> noObserver) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        signParams(act, params);
        Observable<StandardBaseResult<BindUserUID>> observable = apiService.bindUserUid(params);
        ResultTransformer<BindUserUID> transformer = new ResultTransformer<>(act);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(noObserver);
    }

    /**
     * serverId is sent with uid and token, and isShowToast sets the dialog flag.
     */
    public static void activateCodeKg(final Context context, String uid, String token, String serverId, boolean isShowToast, final NetObserver<ActivateCodeKg> noObserver) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("serverId", nullToEmpty(serverId));
        signParams(context, params);
        Observable<StandardBaseResult<ActivateCodeKg>> observable = apiService.activateCodeKg(params);
        ResultTransformer<ActivateCodeKg> transformer = new ResultTransformer<ActivateCodeKg>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(noObserver);
    }

    /**
     * deviceCode is sent under the key ndid; no uid or token is included.
     */
    public static void getTokenList(Context context, String deviceCode, NetObserver<TokenList> observer) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("ndid", nullToEmpty(deviceCode));
        signParams(context, params);
        Observable<StandardBaseResult<TokenList>> observable = apiService.getTokenList(params);
        ResultTransformer<TokenList> transformer = new ResultTransformer<TokenList>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(observer);
    }

    /**
     * Sends gResponse under googleCaptchaToken along with type. verifyRecaptchaV2 builds the same
     * map for another endpoint.
     */
    public static void verifyRecaptcha(final Activity context, String gResponse, String type, NetObserver<RecaptchaBean> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(4);
        params.put("googleCaptchaToken", nullToEmpty(gResponse));
        params.put("type", nullToEmpty(type));
        signParams(context, params);
        Observable<StandardBaseResult<RecaptchaBean>> observable = apiService.verifyRecaptcha(params);
        ResultTransformer<RecaptchaBean> transformer = new ResultTransformer<RecaptchaBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * Logs in with a uid and password, both always sent. The dialog flag is fixed at true.
     */
    public static void loginByUidPassword(final Activity context, String uid, String pwd, NetObserver<LoginBean> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("password", nullToEmpty(pwd));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByUidPassword(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * data is sent as roleList, a single string whose format is up to the caller.
     */
    public static void bindUserGameRole(final Activity context, String uid, String token, String data, NetObserver<BindUserGameRole> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("roleList", nullToEmpty(data));
        signParams(context, params);
        Observable<StandardBaseResult<BindUserGameRole>> observable = apiService.bindUserGameRole(params);
        ResultTransformer<BindUserGameRole> transformer = new ResultTransformer<BindUserGameRole>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * Adds token to the keys of loginByUidPassword and calls loginByUidTokenPassword.
     */
    public static void loginByUidTokenPassword(final Activity context, String uid, String token, String pwd, NetObserver<LoginBean> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("password", nullToEmpty(pwd));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByUidTokenPassword(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * Sends uid and token to unbindAccount, with signParams inline and the dialog flag false.
     */
    public static void unbindAccount(Context context, String uid, String token, NetObserver<Object> observer) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        Observable<StandardBaseResult<Object>> observable = apiService.unbindAccount(signParams(context, params));
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(observer);
    }

    /**
     * Binds an email to uid and token. The email is sent as given, without the encryption used by
     * the email login calls.
     */
    public static void bindEmailAccount(final Activity context, String uid, String token, String email, NetObserver<Object> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("email", nullToEmpty(email));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.bindEmailAccount(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * Fetches the platform list with only the signed base fields.
     */
    public static void getPlatformList(Context context, NetObserver<PlatFormBean> observer) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        signParams(context, params);
        Observable<StandardBaseResult<PlatFormBean>> observable = apiService.getPlatformList(params);
        ResultTransformer<PlatFormBean> transformer = new ResultTransformer<PlatFormBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(observer);
    }

    /**
     * Turns null into "" and returns any other string unchanged, including "" and blank ones. This
     * is why most keys above are always present in the request.
     */
    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Same map as verifyRecaptcha, sent to verifyRecaptchaV2.
     */
    public static void verifyRecaptchaV2(final Activity context, String gResponse, String type, NetObserver<RecaptchaBean> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(4);
        params.put("googleCaptchaToken", nullToEmpty(gResponse));
        params.put("type", nullToEmpty(type));
        signParams(context, params);
        Observable<StandardBaseResult<RecaptchaBean>> observable = apiService.verifyRecaptchaV2(params);
        ResultTransformer<RecaptchaBean> transformer = new ResultTransformer<RecaptchaBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * thirdToken is sent as token and thirdUid as uid, with thirdType as decimal text. No
     * thirdInfo fields are involved.
     */
    public static void loginByThird(Context context, int thirdType, String thirdToken, String thirdUid, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(thirdToken));
        params.put("uid", nullToEmpty(thirdUid));

        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByThird(signParams(context, params));
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Like loginByThirdInfo, but the game token goes under token, there is no thirdCode, and only
     * type 5 adds an extra key (googleId). The other type-specific keys are never sent here.
     */
    public static void thirdLoginWithToken(Context context, final int thirdType, String gameToken, ThirdInfo thirdInfo, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("thirdType", String.valueOf(thirdType));
        params.put("token", nullToEmpty(gameToken));

        params.put("thirdId", nullToEmpty(thirdInfo.getThirdId()));
        params.put("thirdAuthToken", nullToEmpty(thirdInfo.getThirdAuthToken()));
        params.put("thirdUsername", nullToEmpty(thirdInfo.getThirdUsername()));
        params.put("thirdEmail", nullToEmpty(thirdInfo.getThirdEmail()));
        params.put("thirdAvatar", nullToEmpty(thirdInfo.getThirdAvatar()));

        if (thirdType == 5) {
            params.put("googleId", nullToEmpty(thirdInfo.getGoogleId()));
        }

        Observable<StandardBaseResult<LoginBean>> observable = apiService.thirdLoginWithToken(signParams(context, params));
        ResultTransformer<LoginBean> transformer = new ResultTransformer<LoginBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * platformId is sent as appIdBind and thirdUid as uidBind, next to the account's uid and
     * token.
     */
    public static void bindThirdAccount(final Activity context, String uid, String token, String platformId, String thirdUid, NetObserver<Object> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("appIdBind", nullToEmpty(platformId));
        params.put("uidBind", nullToEmpty(thirdUid));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.bindThirdAccount(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * V9 calls its access-token parameter token. Its map is the same as createOrderGateway's, sent
     * to createOrderGatewayV9.
     */
    public static void createOrderGatewayV9(Context context, String uid, String gameOrderId,
                                            String gameRoleId, String gameServerId,
                                            String gamePaySuccessUrl, String orderAmount,
                                            String orderCurrency, String productId,
                                            String productName, String token,
                                            String dataSignature, NetObserver<CreateOrderBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(32);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gamePaySuccessUrl", nullToEmpty(gamePaySuccessUrl));
        params.put("orderAmount", nullToEmpty(orderAmount));
        params.put("orderCurrency", nullToEmpty(orderCurrency));
        params.put("productId", nullToEmpty(productId));
        params.put("productName", nullToEmpty(productName));
        params.put("productQuantity", "1");
        params.put("token", nullToEmpty(token));
        params.put("gameExtraInfo", nullToEmpty(dataSignature));

        signParams(context, params);
        Observable<StandardBaseResult<CreateOrderBean>> observable = apiService.createOrderGatewayV9(params);
        ResultTransformer<CreateOrderBean> transformer = new ResultTransformer<CreateOrderBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Confirms an order with a store receipt. payType is sent as decimal text (for example, 3L
     * becomes "3"), and the receipt and its signature go as given.
     */
    public static void confirmOrderWithReceipt(Context context, long payType, String uid, String gameOrderId, String gameRoleId, String gameServerId,
                                               String gatewayOrderId, String accessToken, String receiptSignatureAndroid, String receiptAndroid, NetObserver<ConfirmOrderBean> gResultCallback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("payType", nullToEmpty(String.valueOf(payType)));
        params.put("uid", nullToEmpty(uid));
        params.put("gameOrderId", nullToEmpty(gameOrderId));
        params.put("gameRoleId", nullToEmpty(gameRoleId));
        params.put("gameServerId", nullToEmpty(gameServerId));
        params.put("gatewayOrderId", nullToEmpty(gatewayOrderId));
        params.put("token", nullToEmpty(accessToken));
        params.put("receiptSignatureAndroid", nullToEmpty(receiptSignatureAndroid));
        params.put("receiptAndroid", nullToEmpty(receiptAndroid));
        signParams(context, params);
        Observable<StandardBaseResult<ConfirmOrderBean>> observable = apiService.confirmOrderWithReceipt(params);
        ResultTransformer<ConfirmOrderBean> transformer = new ResultTransformer<ConfirmOrderBean>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(gResultCallback);
    }

    /**
     * 发送邮件验证码
     * @param context  Context
     * @param uid      Uid
     * @param token    Token
     * @param email    邮箱号
     * @param key      captchaKey
     * @param code     captchaCode
     * @param callback Callback
     */
    public static void sendEmailCode(Context context, String uid, String token, String email,
                                     String key,String code,
                                     NetObserver<EmailBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        // Every key here is optional. Email, uid, token and the captcha pair are each added only
        // when non-empty, so a call with all of them empty sends only the signed base fields.
        HashMap<String, String> params = new HashMap<>(8);

        // The email is encrypted as in loginByEmail, but only when non-empty. An empty email is
        // neither encrypted nor sent.
        if (!TextUtils.isEmpty(email)) {
            if (SdkSessionManager.getInstance().getLoginInfo() != null) {
                String appKey = SdkSessionManager.getInstance().getLoginInfo().getAppKey();
                String target = StringUtils.decodeAppKey(appKey);
                params.put("email", StringUtils.encryptWithKey(nullToEmpty(email), target.substring(0, 16)));
            } else {
                params.put("email", StringUtils.encryptWithDefaultKey(nullToEmpty(email)));
            }
        }


        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if (!TextUtils.isEmpty(key)) {
            params.put("captchaKey",key);
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("captchaCode",code);
        }


        signParams(context, params);
        Observable<StandardBaseResult<EmailBean>> observable = apiService.sendEmailCode(params);
        ResultTransformer<EmailBean> transformer = new ResultTransformer<EmailBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Binds an email, confirmed by captcha, to the account. Unlike loginByEmailCaptcha, the email
     * here is sent as given, and captchcode goes under captcha.
     */
    public static void loginByEmailBind(Context context, String gameUId, String gameToken,
                                        String email, String captchcode, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        params.put("uid", nullToEmpty(gameUId));
        params.put("token", nullToEmpty(gameToken));
        params.put("email", nullToEmpty(email));
        params.put("captcha", nullToEmpty(captchcode));
        signParams(context, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.loginByEmailBind(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Asks about a password for an email. The email is encrypted as in loginByEmail before
     * signing, so the same 16-character key rule applies.
     */
    public static void checkEmailPwdExist(Context context, String email,
                                          NetObserver<PwdCheckResultBean> callback) {
        LogUtils.info("checkEmailPwdExist email = " + email);
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(8);

        if (SdkSessionManager.getInstance().getLoginInfo() != null) {
            String appKey = SdkSessionManager.getInstance().getLoginInfo().getAppKey();
            String target = StringUtils.decodeAppKey(appKey);
            params.put("email", StringUtils.encryptWithKey(nullToEmpty(email), target.substring(0, 16)));
        } else {
            params.put("email", StringUtils.encryptWithDefaultKey(nullToEmpty(email)));
        }


        signParams(context, params);
        Observable<StandardBaseResult<PwdCheckResultBean>> observable = apiService.checkEmailPwdExist(params);
        ResultTransformer<PwdCheckResultBean> transformer = new ResultTransformer<PwdCheckResultBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Fetches the country codes with only the signed base fields. The dialog flag is fixed at
     * true.
     */
    public static void getCountryCodes(Context context, NetObserver<CountryCodeBean> observer) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(8);
        signParams(context, params);
        Observable<StandardBaseResult<CountryCodeBean>> observable = apiService.getCountryCodes(params);
        ResultTransformer<CountryCodeBean> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(observer);
    }

    /**
     * Sends phoneNumber and countryCode, both always present, to the checkPhonePwdExist endpoint.
     */
    public static void checkPhonePwdExist(Context context, String phoneNumber, String countryCode
            , NetObserver<PwdCheckResultBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(8);
        params.put("phoneNumber", nullToEmpty(phoneNumber));
        params.put("countryCode", nullToEmpty(countryCode));
        signParams(context, params);
        Observable<StandardBaseResult<PwdCheckResultBean>> observable = apiService.checkPhonePwdExist(params);
        ResultTransformer<PwdCheckResultBean> transformer = new ResultTransformer<PwdCheckResultBean>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Counterpart of postApjRequest that calls apjRegisterOrLogin and types the result as
     * ApjProxyResultBean<ApjRegisterResultBean>. Login, register, reset-email and confirm-code go
     * through it.
     */
    private static void postApjRegisterOrLogin(Context context, String httpPath, String httpBody,
                                               String apjToken, NetObserver<ApjProxyResultBean<ApjRegisterResultBean>> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);

        LogUtils.debug("apjRegisterOrLogin apjHttpPath:" + httpPath);
        LogUtils.debug("apjRegisterOrLogin apjHttpBody:" + httpBody);
        // Uses the same form keys as postApjRequest, so both endpoints receive the same field
        // names.
        params.put("apjHttpPath", nullToEmpty(httpPath));
        params.put("apjHttpBody", nullToEmpty(httpBody));
        if (!TextUtils.isEmpty(apjToken)) {
            params.put("apjAccessToken", apjToken);
        }

        signParams(context, params);
        Observable<StandardBaseResult<ApjProxyResultBean<ApjRegisterResultBean>>> observable = apiService.apjRegisterOrLogin(params);
        ResultTransformer<ApjProxyResultBean<ApjRegisterResultBean>> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 上传设备pushToken
     */
    public static void reportPushToken(Context context, String pushToken, String uid,
                                       String roleId, String serverId, int openPush,
                                       boolean isShowToast,
                                       NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        HashMap<String, String> params = new HashMap<>(16);
        // pushToken, uid, gameRoleId and gameServerId are always present, with roleId and serverId
        // renamed to the game-prefixed keys. openPush is sent as decimal text, for example 1
        // becomes "1".
        params.put("pushToken", nullToEmpty(pushToken));
        params.put("uid", nullToEmpty(uid));
        params.put("gameRoleId", nullToEmpty(roleId));
        params.put("gameServerId", nullToEmpty(serverId));
        params.put("openPush", nullToEmpty(String.valueOf(openPush)));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.reportPushToken(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(
                context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Same four keys as verifyInAppPurchase, sent to verifyGooglePurchase. context must be an
     * Activity.
     */
    public static void verifyGooglePurchase(Context context, String orderId,
                                            String inAppPurchaseData,
                                            String inAppDataSignature, boolean isShowToast,
                                            NetObserver<Object> observer) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.verifyGooglePurchase(params);
        ResultTransformer<Object> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(observer);
    }

    /**
     * Extends the verifyInAppPurchase map with invoiceId and rustorePurchaseToken;
     * inAppPurchaseToken goes under rustorePurchaseToken.
     */
    public static void verifyRustorePurchase(Context context, String orderId,
                                             String inAppPurchaseData,
                                             String inAppDataSignature,
                                             String inAppPurchaseToken,
                                             boolean isShowToast,
                                             NetObserver<Object> observer) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(16);
        params.put("deviceInfo", nullToEmpty(DeviceInfoProvider.getDeviceInfo((Activity) context).toJson()));
        params.put("orderId", nullToEmpty(orderId));
        params.put("inAppPurchaseData", nullToEmpty(inAppPurchaseData));
        params.put("inAppDataSignature", nullToEmpty(inAppDataSignature));
        params.put("invoiceId", nullToEmpty(inAppDataSignature));
        params.put("rustorePurchaseToken", nullToEmpty(inAppPurchaseToken));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.verifyRustorePurchase(params);
        ResultTransformer<Object> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(observer);
    }

    /**
     * Records a third-party order id alone with the signed base fields. isShowToast sets the
     * dialog flag.
     */
    public static void createThirdOrderRecord(Context context, boolean isShowToast,
                                              String thirdOrderId, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(4);
        params.put("thirdOrderId", nullToEmpty(thirdOrderId));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.createThirdOrderRecord(params);
        ResultTransformer<Object> transformer = new ResultTransformer<Object>(
                context);
        transformer.setShowErrorDialog(isShowToast);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Identical to fetchRawBody: an unsigned downloadFile call whose Observable the caller
     * subscribes to.
     */
    public static Observable<ResponseBody> fetchRawBodyAlt(String url) {
        return ApiClient.getInstance().create(UserApiService.class).downloadFile(url);
    }

    /**
     * Returns the signed getGuestCodeExist Observable unsubscribed. The timestamp is taken now,
     * not at subscription.
     */
    public static Observable<StandardBaseResult<GuestCodeExist>> getGuestCodeExistObservable(Context context, String uid,
                                                                                             String token) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>(8);
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        return apiService.getGuestCodeExist(signParams(context, params));
    }

    /**
     * 支付
     */
    public static void payOrder(Context context, int payType, String thirdOrderId, String userId,
                                String token, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        // payType is sent as decimal text, and thirdOrderId, userId and token are always present.
        // The user id goes under userId, not uid.
        Map<String, String> params = new HashMap<>(16);
        params.put("payType", String.valueOf(payType));
        params.put("thirdOrderId", nullToEmpty(thirdOrderId));
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        signParams(context, params);
        Observable<StandardBaseResult<Object>> observable = apiService.payOrder(params);
        ResultTransformer<Object> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 公告列表
     */
    public static void getAnnounce(Context context, int showtimeType, int showType, String userId, String roleId, String serverId, NetObserver<AnnounceList> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        // showtimeType is always sent as decimal text. uid, roleId and serverId are added only
        // when non-empty, so a call without them sends just the two show keys.
        Map<String, String> params = new HashMap<>(16);
        params.put("showtimeType", String.valueOf(showtimeType));

        if (showType == 0) { // 0 requests show types 1 and 2
            params.put("showType", "1,2");
        } else {
            params.put("showType", String.valueOf(showType));
        }

        if (!TextUtils.isEmpty(userId)) {
            params.put("uid", userId);
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put("roleId", roleId);
        }
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverId", serverId);
        }
        signParams(context, params);
        Observable<StandardBaseResult<AnnounceList>> observable = apiService.getAnnounce(params);
        ResultTransformer<AnnounceList> transformer = new ResultTransformer<>(context);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 兑换码使用
     */
    public static void redeemCode(Activity activity, String userId, String token, String roleId, String roleLevel, String roleVip, String serverId, String redeemCode, String extra, NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        // All eight keys are always sent, with roleVip renamed to roleVipLevel. extra is a single
        // string passed through as given.
        Map<String, String> params = new HashMap<>(16);
        params.put("userId", nullToEmpty(userId));
        params.put("token", nullToEmpty(token));
        params.put("roleId", nullToEmpty(roleId));
        params.put("serverId", nullToEmpty(serverId));
        params.put("roleLevel", nullToEmpty(roleLevel));
        params.put("roleVipLevel", nullToEmpty(roleVip));
        params.put("redeemCode", nullToEmpty(redeemCode));
        params.put("extra", nullToEmpty(extra));
        signParams(activity, params);
        Observable<StandardBaseResult<Object>> observable = apiService.redeemCode(params);
        ResultTransformer<Object> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 角色列表
     */
    public static void getRoleList(Activity activity, String userId, String serverId, String token, NetObserver<List<RoleBean>> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        // userId, serverId and token are always present. After the transformer, the callback gets
        // a list of RoleBean.
        Map<String, String> params = new HashMap<>(16);
        params.put("userId", nullToEmpty(userId));
        params.put("serverId", nullToEmpty(serverId));
        params.put("token", nullToEmpty(token));
        signParams(activity, params);
        Observable<StandardBaseResult<List<RoleBean>>> observable = apiService.getRoleList(params);
        ResultTransformer<List<RoleBean>> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 平台隐私协议更新
     */
    public static void updatePrivacy(Activity activity, String uid, String token, String ticket, Map<String, String> userUpdateRequest, NetObserver<UserPrivacyResultBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        params.put("ticket", nullToEmpty(ticket));
        // The caller's map is merged after uid, token and ticket, so an entry with one of those
        // keys replaces them. userUpdateRequest must not be null, and a null key in it would make
        // the key sort in buildSign throw.
        params.putAll(userUpdateRequest);
        // agree is put after the merge, so it is always "1" whatever userUpdateRequest holds. The
        // timestamp, appId and sign added by signParams likewise override caller entries of those
        // names.
        params.put("agree", "1");
        signParams(activity, params);
        Observable<StandardBaseResult<UserPrivacyResultBean>> observable = apiService.updatePrivacy(params);
        ResultTransformer<UserPrivacyResultBean> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 查询当前国家或地区所有政策集合
     */
    public static void getUserPrivacyMap(Activity activity, String countryCode, String countryName, NetObserver<UserPrivacyMap> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        // countryCode and countryName are always sent, and the dialog flag is fixed at true.
        params.put("countryCode", nullToEmpty(countryCode));
        params.put("countryName", nullToEmpty(countryName));
        signParams(activity, params);
        Observable<StandardBaseResult<UserPrivacyMap>> observable = apiService.getUserPrivacyMap(params);
        ResultTransformer<UserPrivacyMap> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * 密码修改
     *
     * @param activity    Activity
     * @param uid         Uid
     * @param token       Token
     * @param passWordNew 新密码
     * @param passWordOld 旧密码
     */
    public static void changePassword(Activity activity, String uid, String token, String passWordNew, String passWordOld, NetObserver<LoginBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uid));
        params.put("token", nullToEmpty(token));
        // The new password goes under password and the old one under passwordOld; both are sent as
        // given.
        params.put("password", nullToEmpty(passWordNew));
        params.put("passwordOld", nullToEmpty(passWordOld));
        signParams(activity, params);
        Observable<StandardBaseResult<LoginBean>> observable = apiService.changePassword(params);
        ResultTransformer<LoginBean> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(true);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Requests a login URL; the result type is PlaystationPlatform.LoginUrlBean, and the dialog
     * flag is false.
     */
    public static void getPlaystationLoginUrl(Activity activity, NetObserver<PlaystationPlatform.LoginUrlBean> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        // The fail and success keys both take the scheme from LoginManager2, so the two always
        // carry the same value.
        params.put("loginUrlFail", LoginManager2.getInstance().getScheme());
        params.put("loginUrlSuccess", LoginManager2.getInstance().getScheme());
        signParams(activity, params);
        Observable<StandardBaseResult<PlaystationPlatform.LoginUrlBean>> observable = apiService.getPlaystationLoginUrl(params);
        ResultTransformer<PlaystationPlatform.LoginUrlBean> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * thirdPartType is sent as appIdBind, the same key that bindThirdAccount and bindTokenAccount
     * use.
     */
    public static void getBindUserConfig(Activity activity, String thirdPartType, NetObserver<BindUserConfig> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("appIdBind", nullToEmpty(thirdPartType));
        signParams(activity, params);
        Observable<StandardBaseResult<BindUserConfig>> observable = apiService.getBindUserConfig(params);
        ResultTransformer<BindUserConfig> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * The origin account's pair goes under uid and token, the bound account's under uidBind and
     * tokenBind, and bindType as appIdBind.
     */
    public static void bindTokenAccount(Activity activity, String uidOrigin, String tokenOrigin,
                                        String bindType, String bindUid, String bindToken,
                                        NetObserver<Object> callback) {
        UserApiService apiService = ApiClient.getInstance().create(UserApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("uid", nullToEmpty(uidOrigin));
        params.put("token", nullToEmpty(tokenOrigin));
        params.put("appIdBind", nullToEmpty(bindType));
        params.put("uidBind", nullToEmpty(bindUid));
        params.put("tokenBind", nullToEmpty(bindToken));
        signParams(activity, params);
        Observable<StandardBaseResult<Object>> observable = apiService.bindTokenAccount(params);
        ResultTransformer<Object> transformer = new ResultTransformer<>(activity);
        transformer.setShowErrorDialog(false);
        observable.compose(transformer).subscribe(callback);
    }

    /**
     * Adds timestamp, appId and sign to params and returns the same map. Anything put after this
     * call is sent unsigned. Calling it twice on one map would sign the first sign value too, so
     * each method calls it once, after its last put.
     */
    private static Map<String, String> signParams(Context context, Map<String, String> params) {
        // The time is Unix seconds plus an offset read from preferences under
        // preference_param_time_d_value. For example, a clock at 1000 s with a stored offset of 30
        // sends "1030". The sent time can differ from the device clock by that stored amount.
        long time = System.currentTimeMillis() / 1000 + PreferenceUtil.getLong(context, "preference_param_time_d_value");
        // timestamp is put before buildSign runs, so the digest covers it.
        params.put("timestamp", time + "");

        // When the session holds login info, it supplies both appId and the key; otherwise both
        // come from ConfigReader, so the pair always comes from one source.
        if (SdkSessionManager.getInstance().getLoginInfo() != null) {
            String gameId = SdkSessionManager.getInstance().getLoginInfo().getAppId();
            String appKey = SdkSessionManager.getInstance().getLoginInfo().getAppKey();
            // The decoded appKey is used whole as the sign key, unlike the email encryption, which
            // takes only its first 16 characters.
            String apiKey = StringUtils.decodeAppKey(appKey);

            params.put("appId", gameId);
            // appId is put before the digest and sign after it, so appId is part of the digest and
            // sign is not.
            params.put("sign", buildSign(context, params, apiKey));
        } else {
            // Without login info, appId and game_key are read from ConfigReader on every request.
            String appId = ConfigReader.getString(context, "appId");
            String gameKey = ConfigReader.getString(context, "game_key");

            params.put("appId", appId);
            params.put("sign", buildSign(context, params, gameKey));
        }
        return params;
    }

    // Concatenates the values ordered by key, appends the key and digests the result
    private static String buildSign(Context context, Map<String, String> params, String gameKey) {
        // Copies the entries into a list so they can be sorted; the HashMap itself keeps no order.
        List<Map.Entry<String, String>> infoIds = new ArrayList<>(params.entrySet());
        // Sorting by key makes the sign independent of HashMap iteration order, so it does not
        // depend on the order of the puts.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {

            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // String.compareTo compares UTF-16 code units case-sensitively, and a shorter
                // prefix sorts first. For example, appId, appIdBind, timestamp, token, uid,
                // uidBind come out in that order. A null key throws NullPointerException here.
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : infoIds) {
            // A null value counts as "", so keys put without nullToEmpty still sign. Only values
            // are appended, with no separator, so key names never enter the string.
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(value);
        }
        // Worked example: with appId "a", timestamp "100" and uid "7", the sorted order appId,
        // timestamp, uid gives "a1007", and with key K the digest input is "a1007K".
        String sign = builder.append(gameKey).toString();
        // StringUtils.digest turns that string into the value signParams stores under sign.
        return StringUtils.digest(sign);
    }
}
