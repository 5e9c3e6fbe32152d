/*
 * Opens the SDK's native login, registration, guest-password and migration-code screens, and runs
 * the third-party sign-in, bind and check flows. Each screen launcher puts its result listener
 * into the SdkSessionManager singleton or the static loginListener field. It then fills a Bundle
 * with flags and starts the activity that hosts the chosen fragment. The third-party methods
 * authenticate through LoginManager2, store the returned credentials in the session with
 * saveThirdInfo, and read them back for an AccountApi request whose observer reports the outcome.
 * Cancel is reported as 101 with "third_auth_cancel" and failure as 102 with "third_auth_fail".
 */
package com.wellevia.global.core.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.apj.ApjRegisterResultBean;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.CheckThirdUserObserver;
import com.wellevia.global.core.net.observer.GameThirdLoginObserver;
import com.wellevia.global.core.net.observer.ThirdBindObserver;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityPhone;
import com.wellevia.global.core.ui.FragmentEmailLoginMain;
import com.wellevia.global.core.ui.FragmentGuestPasswordReset;
import com.wellevia.global.core.ui.FragmentLoginGuestPassword;
import com.wellevia.global.core.ui.FragmentLoginShareCode;
import com.wellevia.global.core.ui.FragmentMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentPhoneLoginMain;
import com.wellevia.global.core.ui.apj.FragmentAPJLoginMain;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginListener;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.ThirdLoginResult;

public class LoginPlatform {

    /**
     * Opens ActivityPhone on the email fragment (type 8) in register mode (isLogin false) with a
     * transparent background.
     */
    public static void showEmailRegister(Context context, NativeLoginResultListener<LoginBean> listener) {
        launchPhoneActivity(context, false, 8, true, listener);
    }

    /**
     * Email login screen without transparency; it differs from showEmailLoginTransparent only in
     * that flag.
     */
    public static void showEmailLogin(Context context, NativeLoginResultListener<LoginBean> listener) {
        launchPhoneActivity(context, true, 8, false, listener);
    }

    public static void showEmailLoginTransparent(Context context, NativeLoginResultListener<LoginBean> listener) {
        launchPhoneActivity(context, true, 8, true, listener);
    }

    /**
     * The phone methods mirror the email ones above, with fragment type 7 and the same isLogin and
     * transparency combinations.
     */
    public static void showPhoneRegister(Context context, NativeLoginResultListener<LoginBean> listener) {
        launchPhoneActivity(context, false, 7, true, listener);
    }

    public static void showPhoneLogin(Context context, NativeLoginResultListener<LoginBean> listener) {
        launchPhoneActivity(context, true, 7, false, listener);
    }

    public static void showPhoneLoginTransparent(Context context, NativeLoginResultListener<LoginBean> listener) {
        launchPhoneActivity(context, true, 7, true, listener);
    }

    /**
     * The listener is stored in the session before startActivity is called. showMigrationCodeLogin
     * does the same with FragmentMigrationCodeLogin in place of FragmentLoginShareCode.
     */
    public static void showShareCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        SdkSessionManager.getInstance().setMCodeLoginListener(listener);
        Bundle bundle = new Bundle();
        // This launcher writes transparency under "is_transparent", while the ActivityPhone
        // launchers use "activity_phone_transparent_key".
        bundle.putBoolean("is_transparent", isTransparent);
        Intent intent = ActivityMigrationCodeLogin.getIntent(context, FragmentLoginShareCode.class, bundle);
        context.startActivity(intent);
    }

    /**
     * Uses the same Bundle layout as launchPhoneActivity, but always opens FragmentAPJLoginMain
     * and takes a listener typed for ApjRegisterResultBean.
     */
    private static void launchApjActivity(Context context, boolean isLogin, boolean isTransparent, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        SdkSessionManager.getInstance().setNativeLoginListener(listener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        bundle.putBoolean("fragment_phone_is_login", isLogin);
        context.startActivity(ActivityPhone.getIntent(context, FragmentAPJLoginMain.class, bundle));
    }

    /**
     * Shared by the six email and phone entry points. fragmentType picks the fragment, isLogin and
     * isTransparent travel in the Bundle, and the listener goes to the session singleton rather
     * than into the Intent.
     */
    private static void launchPhoneActivity(Context context, boolean isLogin, int fragmentType, boolean isTransparent, NativeLoginResultListener<LoginBean> nativeLoginResultListener) {
        SdkSessionManager.getInstance().setNativeLoginListener(nativeLoginResultListener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("activity_phone_transparent_key", isTransparent);
        bundle.putBoolean("fragment_phone_is_login", isLogin);

        Intent intent = null;
        // 7 selects the phone fragment and 8 the email fragment. Any other value, e.g. 0, falls to
        // default and also opens the phone fragment, so intent is never null at startActivity.
        switch (fragmentType) {
            case 7:
                intent = ActivityPhone.getIntent(context, FragmentPhoneLoginMain.class, bundle);
                break;
            case 8:
                intent = ActivityPhone.getIntent(context, FragmentEmailLoginMain.class, bundle);
                break;
            default:
                intent = ActivityPhone.getIntent(context, FragmentPhoneLoginMain.class, bundle);
                break;
        }

        context.startActivity(intent);
    }

    /**
     * Stores the listener in the static loginListener field instead of the session, and
     * getLoginListener returns it. showGuestPasswordReset writes the same field, so whichever of
     * the two runs later wins.
     */
    public static void showGuestPasswordLogin(Context context, ActivityLogin.ActivityLoginListener listener) {
        loginListener = listener;
        Bundle bundle = new Bundle();
        // Always transparent; unlike the phone and email launchers, the caller cannot choose.
        bundle.putBoolean("is_transparent", true);
        Intent intent = ActivityLogin.getIntent(context, FragmentLoginGuestPassword.class, bundle);
        context.startActivity(intent);
    }
    public static void showGuestPasswordReset(Context context, ActivityLogin.ActivityLoginListener listener) {
        loginListener = listener;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_transparent", true);
        Intent intent = ActivityLogin.getIntent(context, FragmentGuestPasswordReset.class, bundle);
        context.startActivity(intent);
    }

    /**
     * Passes isLogin true, while showApjRegister passes false; both open a transparent screen.
     */
    public static void startApjRegister(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        launchApjActivity(context, true, true, listener);
    }

    public static void showApjRegister(Context context, NativeLoginResultListener<ApjRegisterResultBean> listener) {
        launchApjActivity(context, false, true, listener);
    }

    public static void showMigrationCodeLogin(Context context, boolean isTransparent, ActivityMigrationCodeLogin.MCodeLoginListener listener) {
        SdkSessionManager.getInstance().setMCodeLoginListener(listener);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_transparent", isTransparent);
        Intent intent = ActivityMigrationCodeLogin.getIntent(context, FragmentMigrationCodeLogin.class, bundle);
        context.startActivity(intent);
    }


    /**
     * Null until showGuestPasswordLogin or showGuestPasswordReset runs; each call overwrites it,
     * and nothing here clears it.
     */
    private static ActivityLogin.ActivityLoginListener loginListener;

    public static ActivityLogin.ActivityLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * Copies every credential field from the third-party result into a new ThirdInfo and hands it
     * to the session. The callers below pass thirdType as the client-side type from
     * ConvertUtil.serverToClient.
     */
    public static void saveThirdInfo(String thirdType, ThirdLoginResult thirdLoginResult) {
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdType(thirdType);
        thirdInfo.setThirdId(thirdLoginResult.getThirdId());
        thirdInfo.setThirdAuthToken(thirdLoginResult.getThirdToken());
        thirdInfo.setThirdUsername(thirdLoginResult.getThirdName());
        thirdInfo.setThirdEmail(thirdLoginResult.getThirdEmail());
        thirdInfo.setThirdAvatar(thirdLoginResult.getThirdAvatar());
        thirdInfo.setGoogleId(thirdLoginResult.getGoogleId());
        thirdInfo.setAppleIdToken(thirdLoginResult.getAppleIdToken());
        thirdInfo.setTwitterSecret(thirdLoginResult.getTwitterSecret());
        thirdInfo.setLineIdToken(thirdLoginResult.getLineIdToken());
        thirdInfo.setThirdCode(thirdLoginResult.getThirdCode());
        thirdInfo.setExtra(thirdLoginResult.getExtra());
        SdkSessionManager.getInstance().setThirdInfo(thirdInfo);
    }

    /**
     * loginType is the server-side code. It is converted with serverToClient for LoginManager2 and
     * saveThirdInfo, but sent unconverted to AccountApi and GameThirdLoginObserver.
     */
    public static void thirdLogin(final Context context, final int loginType) {
        LoginManager2.getInstance().login(context, ConvertUtil.serverToClient(loginType), new LoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginResult thirdLoginResult) {
                // Must run before the request below, which reads the credentials back from the
                // session rather than from thirdLoginResult.
                saveThirdInfo(ConvertUtil.serverToClient(loginType), thirdLoginResult);
                AccountApi.loginByThirdInfo(context, loginType, SdkSessionManager.getInstance().getThirdInfo(),
                        new GameThirdLoginObserver(context, loginType));
            }

            @Override
            public void onLoginCancel() {
                // Cancel and failure both go to the session's login callback. The journey recorder
                // also logs each one as a login failure, with the channel converted by
                // serverToRecord.
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
                RecordManager.getJourneyRecorder().recordLoginFail(ConvertUtil.serverToRecord(loginType), "user", "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                // The hint toast appears only for AppUninstallException, and only when ConvertUtil
                // returns a non-empty hint for this login type. The failure callback fires either
                // way.
                if ((throwable instanceof AppUninstallException) && !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(context, loginType))) {
                    ToastUtil2.show(ConvertUtil.getWeChatUninstallHint(context, loginType));
                }
                SdkSessionManager.getInstance().getLoginCallback().onLoginFail(102,
                        "third_auth_fail",
                        SdkSessionManager.getInstance().getDeviceTag());
                // The recorded reason appends the throwable's message after the code and tag.
                RecordManager.getJourneyRecorder().recordLoginFail(ConvertUtil.serverToRecord(loginType), "user", "102:third_auth_fail : " + throwable.getMessage());
            }
        });
    }

    /**
     * Follows the same shape as thirdLogin, but authenticates with LoginManager2.bind. It then
     * attaches the third-party account through AccountApi.loginGuestToThird, together with
     * assistPhone and assistChannelCode. Outcomes reach only mThirdAssistCallback, not the session
     * login callback or the journey recorder.
     */
    public static void thirdBind(final Context context, final int loginType, final String assistPhone, final String assistChannelCode, final IGlobalSdkAPICallback.IThirdBindCallback mThirdAssistCallback) {
        LoginManager2.getInstance().bind(context, ConvertUtil.serverToClient(loginType), new LoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginResult thirdLoginResult) {
                saveThirdInfo(ConvertUtil.serverToClient(loginType), thirdLoginResult);
                AccountApi.loginGuestToThird(context, assistPhone, assistChannelCode, loginType, SdkSessionManager.getInstance().getThirdInfo(),
                        new ThirdBindObserver(context, mThirdAssistCallback));
            }

            @Override
            public void onLoginCancel() {
                mThirdAssistCallback.onBindFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                LogUtils.debug("---ThirdAssistPlatform---三方认证失败");
                if ((throwable instanceof AppUninstallException) && !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(context, loginType))) {
                    ToastUtil2.show(ConvertUtil.getWeChatUninstallHint(context, loginType));
                }
                mThirdAssistCallback.onBindFail(102, "third_auth_fail");
            }
        });
    }

    /**
     * Authenticates like thirdLogin, then sends the session user's current token with the saved
     * third-party credentials through thirdLoginWithToken. CheckThirdUserObserver reports the
     * server's answer to mThirdVerifyCallback.
     */
    public static void checkThirdUser(final Context context, final int loginType, final IGlobalSdkAPICallback.ICheckThirdUserCallback mThirdVerifyCallback) {
        LoginManager2.getInstance().login(context, ConvertUtil.serverToClient(loginType), new LoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginResult thirdLoginResult) {
                saveThirdInfo(ConvertUtil.serverToClient(loginType), thirdLoginResult);
                AccountApi.thirdLoginWithToken(context, loginType, SdkSessionManager.getInstance().getUserInfo().getToken(), SdkSessionManager.getInstance().getThirdInfo(),
                        new CheckThirdUserObserver(context, mThirdVerifyCallback));
            }

            @Override
            public void onLoginCancel() {
                // Cancel and failure use the same 101 and 102 codes as thirdBind, but through
                // onCheckFail.
                mThirdVerifyCallback.onCheckFail(101, "third_auth_cancel");
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                if ((throwable instanceof AppUninstallException) && !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(context, loginType))) {
                    ToastUtil2.show(ConvertUtil.getWeChatUninstallHint(context, loginType));
                }
                mThirdVerifyCallback.onCheckFail(102, "third_auth_fail");
            }
        });
    }
}
