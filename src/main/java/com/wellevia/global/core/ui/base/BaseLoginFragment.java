/*
 * Offers one entry method per login route: email, phone, guest, guest password, third party,
 * migration code, account token and share code. Each public entry first caches its type in the
 * session through cacheLoginMethod. It then opens a platform screen, the recaptcha guest check or
 * a server call. A successful LoginBean goes to LoginFlowHelper.startLoginFlow with the given
 * fragment, and failures go to RecordManager and LoginCallbackDecorator in combinations that
 * differ per route. Third-party login runs in two steps: thirdAuth gets authorization from
 * LoginManager2, then the private thirdLogin exchanges the session's ThirdInfo with the server.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.exception.AppUninstallException;
import com.wellevia.global.base.exception.NativeLoginException;
import com.wellevia.global.base.ui.BaseFragment;
import com.wellevia.global.base.utils.ToastUtil2;
import com.wellevia.global.base.utils.LogUtils;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.manager.SdkSessionManager;
import com.wellevia.global.core.moudle.recaptcha.RecaptchaManager;
import com.wellevia.global.core.moudle.record.RecordManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.core.decorator.LoginCallbackDecorator;
import com.wellevia.global.core.platform.LoginFlowHelper;
import com.wellevia.global.core.platform.LoginPlatform;
import com.wellevia.global.core.ui.ActivityLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.FragmentTokenErrorUI;
import com.wellevia.global.core.utils.ConvertUtil;
import com.wellevia.global.login.LoginManager2;
import com.wellevia.global.login.LoginListener;
import com.wellevia.global.login.ThirdLoginResult;

/**
 * Subclasses inherit these entry methods; the fragment argument is forwarded to startLoginFlow
 * and, for server calls, its toString is used as the observer tag.
 */
public abstract class BaseLoginFragment extends BaseLanguageFragment {
    public static final String TAG = "-----BaseLoginFragment-----";

    /**
     * The type is converted with serverToRecord first, so the session holds the record form rather
     * than the raw server code.
     */
    private static void cacheLoginMethod(int loginType) {
        // Every entry calls this before any screen opens, so the cached value reflects the chosen
        // route even when that flow is later cancelled or fails.
        SdkSessionManager.getInstance().setLastLoginMethod(ConvertUtil.serverToRecord
                (loginType));
    }

    /**
     * 邮箱登录
     */
    public void emailLogin(final Activity activity, final BaseLoginFragment fragment) {
        // 当前选中的登录方式
        cacheLoginMethod(8);
        // Only a success moves on; a failure goes to the decorator with -1 and a cancel is only
        // logged, so neither reaches RecordManager.
        LoginPlatform.showEmailLoginTransparent(activity, new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onLoginFail(Throwable e) {
                LoginCallbackDecorator.recordLoginFailure(-1, "third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onCancel() {
                LogUtils.warn(TAG + "emailLogin onCancel");
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                LogUtils.info(TAG + "emailLogin onSuccess : ");
                // The fixed 8 is passed instead of loginBean.getLoginType(), matching the code
                // cached above.
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, 8);
            }
        });
    }

    /**
     * 手机登录
     */
    public void phoneLogin(final Activity activity, final BaseLoginFragment fragment) {
        // 当前选中的登录方式
        cacheLoginMethod(7);
        // Same shape as emailLogin, with code 7 used both for the cache and for startLoginFlow.
        LoginPlatform.showPhoneLoginTransparent(activity, new NativeLoginResultListener<LoginBean>() {
            @Override
            public void onLoginFail(Throwable e) {
                LoginCallbackDecorator.recordLoginFailure(-1, "third_auth_fail : " + e.getMessage());
            }

            @Override
            public void onCancel() {
                LogUtils.warn(TAG + "phoneLogin onCancel");
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                LogUtils.info(TAG + "phoneLogin onSuccess : ");
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, 7);
            }
        });
    }

    /**
     * 游客登录
     */
    public void guestLogin(final Activity activity, final BaseFragment fragment) {
        // 当前选中的登录方式
        cacheLoginMethod(0);
        // The result arrives on a UIObserver whose tag is the fragment's toString; the true
        // argument is passed to verifyForGuest unchanged.
        RecaptchaManager.verifyForGuest(activity, true, new UIObserver<LoginBean>(activity) {
            @Override
            protected void onError(int code, String msg) {
                LogUtils.error(TAG + " guestLogin fail: code:" + code + "  errorMsg:" + msg);
                // Only -1 also shows the warm-prompt toast; every error code is still recorded and
                // reported below.
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(activity, "global_lib_warm_prompt_hint"));
                }
                // The category is the literal "Guest" rather than a converted type, and the
                // decorator always gets -1 whatever code the server sent.
                RecordManager.getInstance().recordFailure("Guest", "user", code + ":" + msg);
                LoginCallbackDecorator.recordLoginFailure(-1, "third_auth_fail : " + msg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, 0);
                // The flow starts before the success is recorded, and the record uses the type the
                // server returned, converted by serverToRecord.
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
            }

            @Override
            protected String setTag() {
                return fragment.toString();
            }
        });
    }

    /**
     * 游客账号密码登录
     */
    public void guestPasswordLogin(final Activity activity, final BaseFragment fragment) {
        // 当前选中的登录方式
        cacheLoginMethod(26);
        // No recaptcha step here; the guest-password screen reports back through
        // ActivityLoginListener, and a success also passes the fixed 26 to startLoginFlow.
        LoginPlatform.showGuestPasswordLogin(activity, new ActivityLogin.ActivityLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, 26);
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.error(TAG + "code : " + code + " errorMsg : " + msg);
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                // The failure is recorded under type 26, the guest-password type cached above (it
                // was recorded as 13, migration code), and reports code 102 where the other
                // server-call paths report -1.
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(26), "user", code + " : " + msg);
                LoginCallbackDecorator.recordLoginFailure(102, "third_auth_fail : " + msg);
            }

            // A cancel does nothing at all: no log, no record, no decorator call.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 第三方登录成功  请求自身服务器
     */
    private void thirdLogin(final Activity activity, final BaseLoginFragment fragment, final int loginType, ThirdInfo
            thirdInfo) {
        // Repeats the cache thirdAuth already made with the same loginType, so the stored value
        // does not change.
        cacheLoginMethod(loginType);
        // The request carries the server form of loginType, but on success startLoginFlow gets the
        // type from the response, which may differ from the one requested.
        AccountApi.loginByThirdInfo(activity, loginType, thirdInfo, new UIObserver<LoginBean>(activity) {
            @Override
            protected void onError(int code, String msg) {
                LogUtils.warn("---UIObserver---   thirdLogin fail: code:" + code + "  errorMsg:" + msg);
                if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(activity, "global_lib_warm_prompt_hint"));
                }
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(loginType), "user", code + ":" + msg);
                LoginCallbackDecorator.recordLoginFailure(-1, "third_auth_fail : " + msg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, loginBean.getLoginType());
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "user");
            }

            @Override
            protected String setTag() {
                return fragment.toString();
            }
        });
    }

    /**
     * 第三方授权入口
     */
    public void thirdAuth(final Activity activity, final BaseLoginFragment fragment, final int loginType) {
        cacheLoginMethod(loginType);
        // LoginManager2 takes the client form from serverToClient, while caching and recording use
        // the record form from serverToRecord.
        LoginManager2.getInstance().login(activity, ConvertUtil.serverToClient(loginType), new LoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginResult thirdInfo) {
                // Saving must happen first: thirdLogin gets its ThirdInfo from SdkSessionManager
                // rather than from the ThirdLoginResult received here.
                LoginPlatform.saveThirdInfo(ConvertUtil.serverToClient(loginType), thirdInfo);
                thirdLogin(activity, fragment, loginType, SdkSessionManager.getInstance().getThirdInfo());
            }

            @Override
            public void onLoginCancel() {
                LogUtils.warn(TAG + "third onLoginCancel");
                ToastUtil2.showText(ResourceHelper.getString(activity, "global_lib_login_cancel"));
                // A cancel shows a toast and records the fixed text "101:third_auth_cancel", but
                // unlike a failure it never calls recordLoginFailure.
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(loginType), "user", "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                LogUtils.warn(TAG + "third onLoginFail: " + throwable.getMessage());
                // The uninstall hint is used only when it is non-empty; an AppUninstallException
                // with an empty hint is handled by the later branches.
                if (throwable instanceof AppUninstallException && !TextUtils.isEmpty(ConvertUtil.getWeChatUninstallHint(activity, loginType))) {
                    ToastUtil2.showText(ConvertUtil.getWeChatUninstallHint(activity, loginType));
                } else if (throwable instanceof NativeLoginException) {
                    // A NativeLoginException's own message is shown as is; any other error gets
                    // the generic authority-fail text.
                    ToastUtil2.showText(throwable.getMessage());
                } else {
                    ToastUtil2.showText(ResourceHelper.getString(activity, "global_lib_authority_fail"));
                }
                // The failure is recorded with the prefix "102:" and reported to the decorator
                // with code 102.
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(loginType), "user", "102:third_auth_fail : " + throwable.getMessage());
                LoginCallbackDecorator.recordLoginFailure(102, "third_auth_fail : " + throwable.getMessage());
            }
        });
    }

    /**
     * 迁移码登陆
     */
    public void migrationCodeLogin(final Activity activity, final BaseLoginFragment fragment) {
        cacheLoginMethod(13);
        // The true argument goes to showMigrationCodeLogin unchanged. A success passes the fixed
        // 13 to the flow, a failure is recorded under serverToRecord(13) and reported as 102, and
        // a cancel is only logged.
        LoginPlatform.showMigrationCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, 13);
            }

            @Override
            public void onFail(int code, String msg) {
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(13), "user", code + " : " + msg);
                LoginCallbackDecorator.recordLoginFailure(102, "third_auth_fail : " + msg);
            }

            @Override
            public void onCancel() {
                LogUtils.info(TAG + "migrationCode login onCancel.");
            }
        });
    }


    /**
     * 帐号Token登录
     */
    public void tokenLogin(final Activity activity, final BaseFragment fragment, final AccountInfo accountInfo) {
        // The account's own type is cached as the hint for token login, taken from accountInfo.
        cacheLoginMethod(accountInfo.getType());
        // Token, uid and type all come from the stored AccountInfo; the trailing true is passed to
        // loginByTokenType unchanged.
        AccountApi.loginByTokenType(mActivity, accountInfo.getToken(), accountInfo.getUid(), accountInfo.getType(), new UIObserver<LoginBean>(mActivity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onError(int code, String msg) {
                LogUtils.warn("---UIObserver---   tokenLogin error: code:" + code + "errorMsg:" + msg);
                // Code 20001 opens FragmentTokenErrorUI with the account type under "login_type",
                // and -1 shows the warm prompt; in both cases the error is still recorded, under
                // the "token" category instead of "user".
                if (code == 20001) {
                    /*token 错误，跳转到 token 错误页面*/
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", accountInfo.getType());
                    switchFragment(FragmentTokenErrorUI.class, bundle, 1);
                } else if (code == -1) {
                    ToastUtil2.show(ResourceHelper.getString(mActivity, "global_lib_warm_prompt_hint"));
                }
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(accountInfo.getType()), "token", code + ":" + msg);
                LoginCallbackDecorator.recordLoginFailure(-1, "third_auth_fail : " + msg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow(mActivity, fragment, loginBean, loginBean.getLoginType());
                // Successes on this path are also recorded under "token", with the type taken from
                // the response.
                RecordManager.getInstance().recordSuccess(ConvertUtil.serverToRecord(loginBean.getLoginType()), loginBean.getUid(), "token");
            }
        }, true);
    }

    /**
     * 分享码登录
     */
    public void shareCodeLogin(final Activity activity, final BaseLoginFragment fragment) {
        cacheLoginMethod(18);
        // Reuses the migration-code listener interface, with 18 in the cache, the flow start and
        // the failure record; cancel is only logged.
        LoginPlatform.showShareCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                LoginFlowHelper.startLoginFlow(activity, fragment, loginBean, 18);
            }

            @Override
            public void onFail(int code, String msg) {
                RecordManager.getInstance().recordFailure(ConvertUtil.serverToRecord(18), "user", code + " : " + msg);
                LoginCallbackDecorator.recordLoginFailure(102, "third_auth_fail : " + msg);
            }

            @Override
            public void onCancel() {
                LogUtils.info(TAG + "shareCodeLogin login onCancel.");
            }
        });
    }

}
