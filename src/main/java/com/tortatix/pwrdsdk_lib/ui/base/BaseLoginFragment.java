/*
 * Runs the SDK's login flows from a fragment: guest, phone, migration-code and third-party logins
 * start through AccountApi, LoginManager or ThirdLoginManager. On success each one goes to
 * processServerOnSuccess with a numeric server login type. Third-party login has two steps:
 * thirdAuth gets the provider's credentials and saves them, then thirdLogin sends SdkManager's
 * ThirdInfo to the server. Failures are logged and recorded through RecordManager. On success, a
 * deleted account is sent to the recovery fragment; otherwise the login is saved and the UI
 * closes.
 */
package com.tortatix.pwrdsdk_lib.ui.base;

import sdk.base.common.util.Logger;
import sdk.base.common.util.ToastUtil;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.db.DbManager;
import com.tortatix.pwrdsdk_lib.helper.LoginManager;
import com.tortatix.pwrdsdk_lib.helper.LoginSaver;
import com.tortatix.pwrdsdk_lib.moudle.record.RecordManager;
import com.tortatix.pwrdsdk_lib.net.AccountApi;
import com.tortatix.pwrdsdk_lib.net.response.observer.LoginCallback;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.ui.ActivityMigrationCodeLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountRecovery;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.utils.ConvertUtil;
import com.tortatix.pwrdsdk_login.ThirdLoginInfo;
import com.tortatix.pwrdsdk_login.ThirdLoginListener;
import com.tortatix.pwrdsdk_login.ThirdLoginManager;

import sdk.base.common.res.ResourceUtil;

public abstract class BaseLoginFragment extends BaseLanguageFragment {

    public static final String TAG = "-----BaseLoginFragment-----";

    /**
     * The callback tag is the fragment's toString(), which ties the request to this fragment.
     */
    public void guestLogin(Activity activity, Fragment fragment) {
        AccountApi.guestLogin(activity, new LoginCallback<LoginBean>(activity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger.error("---UIObserver---   guestLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                // Only code -1 shows a toast here, but every error is recorded as a failure under
                // the "ge" record type.
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(activity, "global_lib_warm_prompt_hint"));
                }
                RecordManager.getInstance().recordLoginFail("ge", "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // Guest logins are handled as server type 0.
                processServerOnSuccess(activity, loginBean, 0);
            }

        }, true);
    }

    public void phoneLogin(Activity activity) {
        LoginManager.startPhoneLogin(activity, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onCancel() {
                Logger.error(TAG + "phoneLogin onCancel");
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger.debug(TAG + "phoneLogin onSuccess : ");
                // Phone logins use type 7, which processServerOnSuccess leaves out of success
                // recording.
                processServerOnSuccess(activity, loginBean, 7);
            }
        });
    }

    public void migrationCodeLogin(Activity activity) {
        LoginManager.startMigrationCodeLogin(activity, true, new ActivityMigrationCodeLogin.MCodeLoginListener() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                // Type 13 makes processServerOnSuccess clear the local database before the new
                // login is saved.
                processServerOnSuccess(activity, loginBean, 13);
            }

            @Override
            public void onCancel() {
                Logger.debug(TAG + "migrationCode login onCancel.");
            }

            @Override
            public void onFail(int code, String msg) {
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecordType(13), "user", code + " : " + msg);
            }
        });
    }

    /**
     * serverLoginType uses the server's numbering; ConvertUtil maps it to the provider type for
     * ThirdLoginManager and to the record type for failure records.
     */
    public void thirdAuth(final Activity activity, final Fragment fragment,  final int serverLoginType) {
        ThirdLoginManager.getInstance().login(activity, ConvertUtil.serverToLoginType(serverLoginType), new ThirdLoginListener() {
            @Override
            public void onLoginSuccess(ThirdLoginInfo loginInfo) {
                // thirdLogin takes its ThirdInfo from SdkManager rather than from loginInfo, so
                // this save happens before that call.
                LoginManager.saveThirdLoginInfo(ConvertUtil.serverToLoginType(serverLoginType), loginInfo);
                thirdLogin(activity, fragment, serverLoginType, SdkManager.getInstance().getThirdInfo());
            }

            @Override
            public void onLoginCancel() {
                Logger.error(TAG + "third onLoginCancel");
                ToastUtil.show(ResourceUtil.getString(activity, "global_lib_login_cancel"));
                // Cancel and provider failure are recorded with fixed codes 101 and 102, which
                // keeps them apart from server error codes.
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecordType(serverLoginType), "user", "101:third_auth_cancel");
            }

            @Override
            public void onLoginFail(@NonNull Throwable e) {
                Logger.error(TAG + "third onLoginFail: " + e.getMessage());
                ToastUtil.show(ResourceUtil.getString(activity, "global_lib_authority_fail"));
                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecordType(serverLoginType), "user", "102:third_auth_fail : " + e.getMessage());
            }
        });
    }

    private void thirdLogin(final Activity activity, final Fragment fragment, final int loginType, ThirdInfo thirdInfo) {
        AccountApi.thirdLogin(activity, loginType, thirdInfo, new LoginCallback<LoginBean>(activity) {
            @Override
            protected String setTag() {
                return fragment.toString();
            }

            @Override
            protected void onError(int errorCode, String errorMsg) {
                Logger.error("---UIObserver---   thirdLogin fail: code:" + errorCode + "  errorMsg:" + errorMsg);
                if (errorCode == -1) {
                    ToastUtil.show(ResourceUtil.getString(activity, "global_lib_warm_prompt_hint"));
                }

                RecordManager.getInstance().recordLoginFail(ConvertUtil.serverToRecordType(loginType), "user", errorCode + ":" + errorMsg);
            }

            @Override
            protected void onSuccess(LoginBean loginBean) {
                // Success uses the login type the server reports in the bean, not the loginType
                // that was requested.
                processServerOnSuccess(activity, loginBean, loginBean.getLoginType());
            }
        });
    }

    /**
     * Migration-code logins (13) clear DbManager first. If the server marks the account as
     * client-deleted (1), the expiry message, uid and token go in a bundle to
     * FragmentAccountRecovery, and nothing is saved or recorded. Otherwise the success is
     * recorded, except for phone logins (7), the login is saved and finishSelf closes the screen.
     */
    private void processServerOnSuccess(Activity activity, LoginBean loginBean, int loginType) {
        if (loginType == 13) {
            DbManager.getInstance().clear();
        }

        if (loginBean.getClientDeleted() == 1) {
            Bundle b = new Bundle();
            b.putString("recovery_account_hint_text",
                    loginBean.getRecoverExpireMessage());
            b.putString("recovery_account_uid", loginBean.getUid());
            b.putString("recovery_account_token", loginBean.getToken());
            b.putBoolean("recovery_account_from_ui", true);

            switchFragment(FragmentAccountRecovery.class, b);
        } else {
            if (loginType != 7) {
                RecordManager.getInstance().recordLoginSuccess(ConvertUtil.serverToRecordType(loginType), loginBean.getUid(), "user");
            }
            // The login is saved before finishSelf, so it is stored before the screen closes.
            LoginSaver.saveLogin(activity, loginBean);
            finishSelf();
        }
    }
}
