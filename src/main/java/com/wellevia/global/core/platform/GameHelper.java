/*
 * Each static call checks what it needs, starts one piece of SDK flow and routes the outcome.
 * Login calls (phone, guest, third-party) end in LoginFlowHelper or in the session's login
 * callback. Account calls first need a logged-in user from SdkSessionManager; without one they
 * fail the given callback at once with code 104 and the global_lib_authority_fail text, and
 * nothing is sent. Requests go through AccountApi or RecaptchaManager with anonymous GameObserver
 * subclasses tagged by the context string. Client names are turned into server types by
 * ConvertUtil.clientToServer before LoginPlatform sees them.
 */
package com.wellevia.global.core.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.TokenList;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.db.AccountDbManager;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityUserCenter;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentTitleWebView;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.core.utils.GlobalDeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The game-mode calls of GlobalSDKGamePlatform, run on the SDK's login, bind and account code.
 * Logins report through the login callback set at init; the other calls report through the
 * callback they are given. Third-party names are the client names of ConvertUtil (e.g.
 * "facebook"). Every context must be an Activity.
 */
public class GameHelper {

    private static final String TAG = "---GameHelper---";

    /**
     * Opens the phone login screen; a signed-in account runs the post-login flow.
     */
    public static void loginByMobilePhone(final Context context) {
        // The listener handles only success and cancel; a cancel is reported to the session's
        // login callback.
        LoginPlatform.showPhoneLogin(context, new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // 7 is the phone login type, as on the login screen.
                LoginFlowHelper.startLoginFlow((Activity) context, null, loginBean, 7);
            }

            @Override
            public void onCancel() {
                SdkSessionManager.getInstance().getLoginCallback().onLoginCancel();
            }
        });
    }

    /**
     * No logged-in user is needed and no callback is taken here; the outcome is handled inside
     * LoginPlatform.thirdLogin.
     */
    public static void thirdLogin(Context context, String thirdName) {
        LoginPlatform.thirdLogin(context, ConvertUtil.clientToServer(thirdName));
    }

    /**
     * Signs in with the third party and asks the server which user it is linked to. Needs a
     * logged-in user, whose token goes with the request.
     */
    public static void checkThirdUser(Context context, String thirdName, IGlobalSdkAPICallback.ICheckThirdUserCallback callback) {
        // Without a user, the callback fails at once and no third-party sign-in starts.
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            LogUtils.warn(TAG + "checkThirdUser : userInfo is null");
            callback.onCheckFail(104, ResourceHelper.getString(context, "global_lib_authority_fail"));
            return;
        }
        LoginPlatform.checkThirdUser(context, ConvertUtil.clientToServer(thirdName), callback);
    }

    /**
     * Deletes the logged-in account on the server. On success the account leaves the device and
     * the logout callback gets "delete_user", as on the delete screen; a failure goes to the
     * callback.
     */
    public static void deleteAccount(final Context context, final IGlobalSdkAPICallback.IDelAccountCallback callback) {
        // Captured as final so that onSuccess deletes the same uid that was sent, even if the
        // session user changes in the meantime.
        final UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.warn(TAG + "deleteAccount : userInfo is null");
            callback.onFail(104, ResourceHelper.getString(context, "global_lib_authority_fail"));
            return;
        }
        AccountApi.deleteAccount(context, userInfo.getUid(), userInfo.getToken(),
                GlobalDeviceUtil.getDeviceId(context), new GameObserver<Object>(context) {
            @Override
            protected void onSuccess(Object data) {
                // Order: the user is marked deleted, the stored account is dropped, login info is
                // cleared, and only then is the logout listener told; the given callback is not
                // called on success.
                SdkSessionManager.getInstance().setUserDeleted(true);
                AccountDbManager.getInstance().deleteAccountByUid(userInfo.getUid());
                SdkSessionManager.getInstance().clearLoginInfo();
                // A null listener means the deletion completes without any notice to the game.
                if (SdkSessionManager.getInstance().getLogoutListener() != null) {
                    SdkSessionManager.getInstance().getLogoutListener().onLogoutSuccess("delete_user");
                }
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.warn(TAG + "deleteAccount fail: code:" + code + " errorMsg:" + msg);
                callback.onFail(code, msg);
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * Opens the phone register screen for the logged-in account; the account the server returns
     * replaces the session user and the stored account.
     */
    public static void bindMobilePhone(final Context context, final IGlobalSdkAPICallback.IThirdBindCallback callback) {
        // Same guard as the other account calls: no session user means an immediate failure, and
        // the register screen is not opened.
        if (SdkSessionManager.getInstance().getUserInfo() == null) {
            LogUtils.warn(TAG + "bindMobilePhone : userInfo is null");
            callback.onBindFail(104, ResourceHelper.getString(context, "global_lib_authority_fail"));
            return;
        }
        LoginPlatform.showPhoneRegister(context, new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // No uid check here, unlike ThirdBindObserver; the returned account is stored as
                // it is.
                SdkSessionManager.getInstance().setUserInfo(loginBean);
                AccountDbManager.getInstance().updateLogin(loginBean);
                // 7 is the server type of a phone account.
                callback.onBindSuccess(String.valueOf(7), loginBean.getUid());
            }

            @Override
            public void onCancel() {
                // Closing the register screen is reported as a bind failure with code 101 and the
                // text "third_auth_cancel".
                callback.onBindFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * Signs in with the third party and links it to the logged-in account.
     */
    public static void bindThird(Context context, String thirdName, IGlobalSdkAPICallback.IThirdBindCallback callback) {
        UserInfo userInfo = SdkSessionManager.getInstance().getUserInfo();
        if (userInfo == null) {
            LogUtils.warn(TAG + "bindThird : userInfo is null");
            callback.onBindFail(104, ResourceHelper.getString(context, "global_lib_authority_fail"));
            return;
        }
        // The session user's token and uid go with the bind, and the result reaches the given
        // callback through LoginPlatform.
        LoginPlatform.thirdBind(context, ConvertUtil.clientToServer(thirdName), userInfo.getToken(), userInfo.getUid(), callback);
    }

    /**
     * Guest login behind the captcha check, as the login screen's guest button does.
     */
    public static void guestLogin(final Context context) {
        // The login callback is not checked for null on the failure path, so it must have been set
        // at init.
        RecaptchaManager.verifyForGuest((Activity) context, true, new GameObserver<LoginBean>(context) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow((Activity) mContext, null, loginBean, 0);
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.warn(TAG + "guestLogin fail: code:" + code + " errorMsg:" + msg);
                // A failure goes to the login callback with the device tag, as in
                // GameThirdLoginObserver.
                SdkSessionManager.getInstance().getLoginCallback().onLoginFail(code, msg,
                        SdkSessionManager.getInstance().getDeviceTag());
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * Creates a new guest in place of the given account (uid and token). The guest becomes the
     * only stored account and the logout callback gets "new_guest"; the callback gets the guest's
     * uid and the device id.
     */
    public static void newGuestLogin(Context context, String uid, String token, final IGlobalSdkAPICallback.INewGuestLoginCallback callback) {
        // verifyForNewGuest takes the token before the uid (they were passed swapped).
        RecaptchaManager.verifyForNewGuest((Activity) context, token, uid, true, new GameObserver<LoginBean>(context) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // switchToGuest replaces the session and stored account first; the callback is
                // told afterwards, with the device id read at that moment.
                LoginFlowHelper.switchToGuest(mContext, loginBean);
                callback.onNewGuestSuccess(loginBean.getUid(), GlobalDeviceUtil.getDeviceId(mContext));
            }

            @Override
            protected void onError(int code, String msg) {
                // The callback has no failure method, so a failure is only logged.
                LogUtils.warn(TAG + "newGuestLogin fail: code:" + code + " errorMsg:" + msg);
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    /**
     * Shows the terms consent screen. The screen cannot be left without agreeing, so only onAgree
     * is reported.
     */
    public static void openPrivacyTips(Context context, final IGlobalSdkAPICallback.IPrivacyCallback callback) {
        LoginNavigator.showLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
            @Override
            public void onAgreed() {
                // The game's callback sees only onAgree, forwarded from onAgreed.
                callback.onAgree();
            }
        });
    }

    /**
     * Opens the user terms page (the legal page of the user center).
     */
    public static void openTerms(Context context) {
        // No result is reported for this page; it opens inside ActivityUserCenter like the user
        // center's own pages.
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentTitleWebView.WEBVIEW_SHOW_TYPE, FragmentTitleWebView.USER_PROTOCOL_VIEW);
        context.startActivity(ActivityUserCenter.getIntent(context, FragmentTitleWebView.class, bundle));
    }

    /**
     * Asks the server for the accounts this device has logged in with, newest first.
     */
    public static void getDeviceTokens(Context context, final IGlobalSdkAPICallback.IGetDeviceTokenCallback callback) {
        AccountApi.getTokenList(context, GlobalDeviceUtil.getDeviceId(context), new GameObserver<TokenList>(context) {
            @Override
            protected void onSuccess(TokenList tokenList) {
                // A null list answer gives an empty list, so onGetSuccess is still called rather
                // than onGetFail. The order comes from sortByTimeDesc, and each entry is turned
                // into the public DeviceToken type.
                List<DeviceToken> list = new ArrayList<>();
                if (tokenList != null) {
                    for (TokenList.Token token : tokenList.sortByTimeDesc()) {
                        list.add(token.toDeviceToken());
                    }
                }
                callback.onGetSuccess(list);
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.warn(TAG + "getDeviceTokens fail: code:" + code + " errorMsg:" + msg);
                // The code and message are only logged, since onGetFail takes no arguments.
                callback.onGetFail();
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }
}
