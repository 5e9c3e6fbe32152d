/*
 * Gates account requests behind a reCAPTCHA check and hands the resulting captcha key and code to
 * the matching AccountApi call. Each public verifyFor* method wraps verifyCaptcha with its own
 * VerifyCallback. verifyCaptcha skips verification for request types missing from enabledApis, and
 * fails when the server-supplied Google config lacks either site key. Otherwise it starts a
 * reCAPTCHA v3 client, and RecaptchaVerifyListener handles its success. RecaptchaTokenListener,
 * SafetyNetObserver and CaptchaTokenObserver continue the flow and report through
 * callBackOnSuccess or callBackOnFailure, which dismiss the shared loading dialog before invoking
 * the callback.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.recaptcha.Recaptcha;
import com.wellevia.global.base.net.observer.NetObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.DialogUtil;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.base.utils.StringUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdAccountConfigBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RecaptchaManager {

    private static final String TAG = "---RecaptchaManager---";

    /**
     * Source-retained, so it only marks int parameters for tooling. Its constants are the values
     * looked up in enabledApis and later sent to the server as the verification type.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int PHONE = 1;
        int EMAIL = 2;
        int GUEST = 3;
        int NEWGUEST = 4;
    }

    /**
     * Starts empty, so until setEnabledApis is called every type bypasses verification.
     */
    private static List<Integer> enabledApis = new ArrayList<>();
    /**
     * One static slot shared by all flows, holding only the most recently shown dialog.
     */
    private static LoadingDialog loadingDialog;

    public static void setEnabledApis(List<Integer> list) {
        // A null list is ignored and the previous list is kept. A non-null list is stored by
        // reference, not copied.
        if (list != null) {
            enabledApis = list;
        }
    }

    private static void verifyCaptcha(final Activity activity, @Type final int type, boolean showLoading, VerifyCallback callback) {
        // A disabled type succeeds immediately with an empty key and code, so the follow-up
        // account request still runs.
        if (!enabledApis.contains(type)) {
            LogUtils.d(TAG + "current api not open Recaptcha");
            callBackOnSuccess("", "", callback, showLoading);
            return;
        }
        ThirdAccountConfigBean.GoogleConfig googleConfig = LoginManager2.getInstance().getThirdAccountConfig().getGoogleConfig();
        // Both site keys are required here, although only the v3 key starts this stage; the v2 key
        // is carried along for a possible second challenge.
        if (googleConfig == null || TextUtils.isEmpty(googleConfig.getCaptchaClientKeyV2()) || TextUtils.isEmpty(googleConfig.getCaptchaClientKeyV3())) {
            LogUtils.e(TAG + "GoogleConfig server not config");
            // Reports the failure straight to the callback, without the callBackOnFailure log and
            // without touching the loading dialog, which this call has not shown yet.
            callback.onFailed("-1", "server not config");
            return;
        }

        LogUtils.d(TAG + "start verifyWithRecaptcha");
        if (showLoading) {
            loadingDialog = DialogUtil.showLoading(activity);
        }

        //1. 解码
        String siteKeyV2 = StringUtils.decode(googleConfig.getCaptchaClientKeyV2());
        String siteKeyV3 = StringUtils.decode(googleConfig.getCaptchaClientKeyV3());
        //2. verifyWithRecaptcha v3
        Recaptcha.getTasksClient(activity.getApplication(), siteKeyV3)
                .addOnSuccessListener(activity, new RecaptchaVerifyListener(activity, type, callback, showLoading, siteKeyV2))
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Play services errors carry a status code, which becomes the error code;
                        // any other exception reports "-1".
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // An error occurred when communicating with the
                            // reCAPTCHA service. Refer to the status code to
                            // handle the error appropriately.
                            callBackOnFailure(String.valueOf(apiException.getStatusCode()),
                                    apiException.getMessage(),
                                    callback,
                                    showLoading);
                        } else {
                            // A different, unknown type of error occurred.
                            callBackOnFailure("-1",
                                    e.getMessage(),
                                    callback,
                                    showLoading);
                        }
                    }
                });
    }

    /**
     * Requests a phone verification code once the captcha passes. Any failure reaches the observer
     * as an Exception whose message includes the description.
     */
    public static void verifyForPhone(final Activity activity, final String countryCode, final String phone,
                                      boolean showLoading, final UIObserver<Object> observer) {
        verifyCaptcha(activity, Type.PHONE, showLoading, new VerifyCallback() {
            @Override
            public void onVerified(String key, String code) {
                // The send-code call takes the phone number first, then the country code.
                AccountApi.loginByShareCodeUnused(activity, phone, countryCode, key, code, observer);
            }

            @Override
            public void onFailed(String errorCode, String description) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + description));
            }
        });
    }

    /**
     * Sends an email code for the given app and user once the captcha passes, with the same
     * failure wrapping as the phone flow.
     */
    public static void verifyForEmail(final Activity activity, final String appId, final String uid,
                                      final String email, boolean showLoading, final UIObserver observer) {
        verifyCaptcha(activity, Type.EMAIL, showLoading, new VerifyCallback() {
            @Override
            public void onVerified(String key, String code) {
                AccountApi.sendEmailCode(activity, appId, uid, email, key, code, observer);
            }

            @Override
            public void onFailed(String errorCode, String description) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + description));
            }
        });
    }

    /**
     * Performs guest login with the captcha result, and forwards showLoading to the login call as
     * well.
     */
    public static void verifyForGuest(final Activity activity, final boolean showLoading, final NetObserver<LoginBean> observer) {
        verifyCaptcha(activity, Type.GUEST, showLoading, new VerifyCallback() {
            @Override
            public void onVerified(String key, String code) {
                AccountApi.loginWithCaptcha(activity, key, code, observer, showLoading);
            }

            @Override
            public void onFailed(String errorCode, String description) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + description));
            }
        });
    }

    /**
     * 新游客登录接口
     *
     * @param token    凭证 (passed on as the access token)
     * @param uid      uid
     * @param observer 回调
     */
    public static void verifyForNewGuest(final Activity activity, final String token, final String uid, final boolean showLoading, final NetObserver<LoginBean> observer) {
        verifyCaptcha(activity, Type.NEWGUEST, showLoading, new VerifyCallback() {
            @Override
            public void onVerified(String key, String code) {
                AccountApi.loginByTokenCaptcha(activity, token, uid, key, code, observer);
            }

            @Override
            public void onFailed(String errorCode, String description) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + description));
            }
        });
    }

    public interface VerifyCallback {
        void onVerified(String key, String code);

        void onFailed(String errorCode, String description);
    }

    /**
     * Dismisses the shared dialog only when this flow asked for one, then reports the key and
     * code. Both are empty when verification was skipped.
     */
    public static void callBackOnSuccess(String key, String code, VerifyCallback callback, boolean showLoading) {
        if (showLoading && loadingDialog != null) DialogUtil.dismiss(loadingDialog);
        callback.onVerified(key, code);
    }

    /**
     * Logs the failure and dismisses the dialog under the same rule as callBackOnSuccess, then
     * reports the error code and description.
     */
    public static void callBackOnFailure(String errCode, String desc, VerifyCallback callback, boolean showLoading) {
        LogUtils.e(TAG + "callBackOnFailure: code:" + errCode + " message:" + desc);
        if (showLoading && loadingDialog != null) DialogUtil.dismiss(loadingDialog);
        callback.onFailed(errCode, desc);
    }
}
